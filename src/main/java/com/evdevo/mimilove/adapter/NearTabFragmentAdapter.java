/*
 * Feeds a ViewPager with one NearTabFragment per entry of a JSON class list. Each page's title
 * comes from the entry's n field, and its id field is passed to the fragment as the classid
 * argument.
 */
package com.evdevo.mimilove.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evdevo.mimilove.fragment.index.NearTabFragment;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 商家附近
 */
public class NearTabFragmentAdapter extends FragmentPagerAdapter {

    private JSONArray classlist=new JSONArray();

    public NearTabFragmentAdapter(FragmentManager fm) {
        super(fm);
    }
    /**
     * Stores the caller's array by reference, so later changes to that array show up here too.
     */
    public void setList(JSONArray classlist){
        this.classlist=classlist;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        NearTabFragment fragment=new NearTabFragment();
        Bundle bundle=new Bundle();
        // If the entry lacks an int id, the error is printed and the fragment is returned without
        // arguments.
        try {
            bundle.putInt("classid",classlist.getJSONObject(position).getInt("id"));
            fragment.setArguments(bundle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return classlist.length();
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // A missing n field yields an empty title instead of an exception.
        try {
            return classlist.getJSONObject(position).getString("n");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
