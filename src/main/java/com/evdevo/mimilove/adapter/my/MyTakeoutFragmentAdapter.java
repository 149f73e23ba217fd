/*
 * Backs a ViewPager of takeout tabs, with one MyTakeoutFragment for each title. Each fragment gets
 * its tab index as the "position" argument. setList replaces the titles and refreshes, and titles
 * over 15 characters are shortened.
 */
package com.evdevo.mimilove.adapter.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evdevo.mimilove.fragment.my.MyTakeoutFragment;

import java.util.ArrayList;
import java.util.List;

public class MyTakeoutFragmentAdapter extends FragmentPagerAdapter {
    private List<String> names = new ArrayList<>();

    public MyTakeoutFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setList(List<String> names) {
        this.names.clear();
        this.names.addAll(names);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int i) {
        // A fresh fragment is made on each call, and FragmentPagerAdapter asks for one only when
        // none exists yet for that position.
        Fragment f = new MyTakeoutFragment();
        Bundle b = new Bundle();
        b.putInt("position", i);
        f.setArguments(b);
        return f;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String name = names.get(position);
        if (name == null) {
            name = "";
        } else {
            // A 16-character title is cut to 15 characters plus "...", and a null title becomes
            // empty.
            if (name.length() > 15) {
                name = name.substring(0, 15) + "...";
            }
        }
        return name;
    }

}
