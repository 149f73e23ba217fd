/*
 * Supplies the index screen's top tabs, whose titles come from setList and whose count equals the
 * number of titles. Tab 0 is a TuijianFragment and tabs 1 and 2 each get a CitywideTabFragment;
 * any later index gets null.
 */
package com.evdevo.mimilove.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evdevo.mimilove.fragment.BaseFragment;
import com.evdevo.mimilove.fragment.index.CitywideTabFragment;
import com.evdevo.mimilove.fragment.index.TuijianFragment;

import java.util.ArrayList;
import java.util.List;

public class IndexTopTabFragmentAdapter extends FragmentPagerAdapter {
    private List<String> names=new ArrayList<>();


    public IndexTopTabFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void  setList(List<String> list){
       this.names.clear();
       this.names.addAll(list);
       notifyDataSetChanged();
    }
    @Override
    public Fragment getItem(int i) {
        BaseFragment fragment = null;
        // Two tabs use CitywideTabFragment, but each gets its own instance.
        switch (i){
            case 0:
                fragment=new TuijianFragment();
                break;
            case 1:
                fragment=new CitywideTabFragment();
                break;
            case 2:
                fragment=new CitywideTabFragment();
                break;
                default:break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles over 15 characters are cut to 15 plus ..., so a 20-character title shows as 18
        // characters; a null title shows as empty.
        String title=names.get(position);
        if (title==null){
            title="";
        }else if (title.length()>15){
            title=title.substring(0,15)+"...";
        }
        return title;
    }
}
