/*
 * Feeds a ViewPager with MercouponFragment pages, one per entry in names, and uses the entries as
 * tab labels. setList replaces them all and refreshes the pager count.
 */
package com.evdevo.mimilove.adapter.merchant;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evdevo.mimilove.fragment.merchant.MercouponFragment;

import java.util.ArrayList;
import java.util.List;

public class MerCouponFragmentAdapter extends FragmentPagerAdapter {

    private List<String> names = new ArrayList<>();
    public MerCouponFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setList(List<String> _list){
       this.names.clear();
        this.names.addAll(_list);
       notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // A new page is built on each call and is told only its index, through the "position"
        // argument.
        Fragment couponFragment = new MercouponFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position",position);
        couponFragment.setArguments(bundle);
        return couponFragment;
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
            // A title longer than 15 characters is cut to 15 plus "...", so 30 characters become
            // 18; null becomes "".
            if (title.length() > 15) {
                title = title.substring(0, 15) + "...";

            }
        }

        return title;

    }
}
