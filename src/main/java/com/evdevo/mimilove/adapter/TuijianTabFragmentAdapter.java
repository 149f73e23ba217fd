/*
 * Feeds a ViewPager with one IndexHotGoodsTabFragment per entry of a JSON array of categories.
 * Each entry's "id" becomes the fragment's classid argument and its "n" becomes the tab title.
 */
package com.evdevo.mimilove.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evdevo.mimilove.fragment.index.IndexHotGoodsTabFragment;

import org.json.JSONArray;
import org.json.JSONException;

public class TuijianTabFragmentAdapter extends FragmentPagerAdapter {
    private JSONArray classlist = new JSONArray();
    public TuijianTabFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Replaces the array and refreshes, so getCount follows the new length.
     */
    public void setList(JSONArray list){
        this.classlist = list;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        IndexHotGoodsTabFragment fragment = new IndexHotGoodsTabFragment();
        Bundle bundle = new Bundle();
        try {
            bundle.putInt("classid", classlist.getJSONObject(position).getInt("id"));
            fragment.setArguments(bundle);
        } catch (JSONException e) {
            // A malformed entry still yields a fragment, but one without a classid argument.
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
        try {
            return classlist.getJSONObject(position).getString("n");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A malformed entry gives an empty tab title.
        return "";
    }
}
