/*
 * Supplies the pages and titles for the top tabs of the nearby screen: the page count follows the
 * names list, and position 0 builds a NearFragment.
 */
package com.evdevo.mimilove.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evdevo.mimilove.fragment.index.NearFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家附近
 */
public class NearTopTabFragmentAdapter extends FragmentPagerAdapter {

    private List<String> names=new ArrayList<>();

    public NearTopTabFragmentAdapter(FragmentManager fm) {
        super(fm);
    }
    /**
     * Copies the given names, so later changes to the caller's list don't alter the tabs.
     */
    public void setList(List<String> l){
        this.names.clear();
        this.names.addAll(l);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Only case 0 assigns f; any other position returns null.
        Fragment f=null;
        switch (position) {
            case 0:
                f = new NearFragment();
                break;
        }
        return f;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Null titles become empty and titles over 15 characters are cut; a 20-character name
        // shows its first 15 characters plus "...".
        String s=names.get(position);
        if(s==null) s="";
        else if(s.length()>15) s=s.substring(0, 15)+"...";
        return s;
    }
}
