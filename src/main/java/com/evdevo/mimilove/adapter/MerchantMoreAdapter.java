/*
 * Pages MerchantMoreFragment instances, one for each name in the list. Each fragment receives its
 * position and the user id given to the constructor. The names set only the page count and the
 * titles.
 */
package com.evdevo.mimilove.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evdevo.mimilove.fragment.MerchantMoreFragment;

import java.util.ArrayList;
import java.util.List;

public class MerchantMoreAdapter extends FragmentPagerAdapter {

    private List<String> names=new ArrayList<>();
    private String userid;

    public MerchantMoreAdapter(FragmentManager fm, String userid) {
        super(fm);
        this.userid=userid;
    }

    /**
     * Replaces rather than appends, so the page count always equals the size of the newest list.
     */
    public void setList(List<String> list){
        names.clear();
        names.addAll(list);
        this.notifyDataSetChanged();

    }
    @Override
    public Fragment getItem(int position) {
        Fragment fragment=new MerchantMoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userid", this.userid);
        bundle.putInt("position",position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title=names.get(position);
        if(title==null) title="";
        // Same title rule as the other pagers: null becomes empty, and anything over 15 characters
        // is cut to 15 plus "...".
        if(title.length()>15)  title=title.substring(0,15)+"...";

        return title;
    }
}
