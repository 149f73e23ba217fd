/*
 * Pages a ViewPager with one MercenterTakeoutFragment per name given to setList, which replaces
 * the names and refreshes the pager. Each page is told its index through the "position" argument,
 * and its tab title is the matching name, shortened when long.
 */
package com.evdevo.mimilove.adapter.merchant;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evdevo.mimilove.fragment.merchant.MercenterTakeoutFragment;

import java.util.ArrayList;
import java.util.List;

public class MerTakeoutFragmentAdapter extends FragmentPagerAdapter {

    private List<String> names = new ArrayList<>();

    public MerTakeoutFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setList(List<String> list) {
        names.clear();
        names.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is made for each call, and its only state is the "position" argument.
        Fragment fragment = new MercenterTakeoutFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = names.get(position);
        if (title == null) title = "";
        else if (title.length() > 15) {
            title = title.substring(0, 15) + "...";
        }
        return title;
    }
}
