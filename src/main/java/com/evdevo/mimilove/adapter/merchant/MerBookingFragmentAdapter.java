/*
 * Drives a ViewPager of MercenterBooksFragment pages, one per title in names. The titles decide
 * the page count and the tab text, and each page gets only its index. setList swaps in a new title
 * list and notifies the pager.
 */
package com.evdevo.mimilove.adapter.merchant;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evdevo.mimilove.fragment.merchant.MercenterBooksFragment;

import java.util.ArrayList;
import java.util.List;

public class MerBookingFragmentAdapter extends FragmentPagerAdapter {

    private List<String> names = new ArrayList<>();
    public MerBookingFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setList(List<String> _list){
       this.names.clear();
        this.names.addAll(_list);
       notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a fresh page and passes its index under "position", from which the
        // fragment must pick its own bookings.
        Fragment mercenterBooksFragment = new MercenterBooksFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position",position);
        mercenterBooksFragment.setArguments(bundle);
        return mercenterBooksFragment;
    }

    @Override
    public int getCount() {
        return names.size();

    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = names.get(position);
        if (title == null) {
            title = "";

        } else {
            // A long title is cut to 15 characters plus "...", so a 16-character title becomes 18;
            // a null title yields an empty tab label.
            if (title.length() > 15) {
                title = title.substring(0, 15) + "...";

            }
        }

        return title;

    }
}
