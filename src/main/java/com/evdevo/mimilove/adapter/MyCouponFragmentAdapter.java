/*
 * Pages MyUserCouponFragment instances, one for each name in the list. Each fragment receives its
 * position and the user id set through setUserid, stored as "meruserid". The names list drives
 * only the page count and the titles.
 */
package com.evdevo.mimilove.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evdevo.mimilove.fragment.MyUserCouponFragment;

import java.util.ArrayList;
import java.util.List;

public class MyCouponFragmentAdapter extends FragmentPagerAdapter {

    private List<String> names=new ArrayList<>();
    private String userid;
    /**
     * Takes effect only for pages created after the call. Fragments built earlier keep the id that
     * was current when getItem ran, which is null before the first call.
     */
    public void setUserid(String userid) {
        this.userid = userid;
    }

    public MyCouponFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setList(List<String> list){
        names.clear();
        names.addAll(list);
        this.notifyDataSetChanged();

    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment=null;
        fragment=new MyUserCouponFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position",position);
        bundle.putString("meruserid", this.userid);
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
        // Same rule as the other pagers: null becomes empty, and a title over 15 characters keeps
        // 15 plus "...".
        if(title.length()>15)  title=title.substring(0,15)+"...";
        return title;
    }
}
