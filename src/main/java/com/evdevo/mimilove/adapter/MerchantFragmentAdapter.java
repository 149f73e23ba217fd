/*
 * Pages merchant tabs. The page count and titles come from the names list, while the position
 * fixes the fragment type: MerchantTabVideoFragment at 0, MerchantTabYouhuiFragment at 1, and
 * MerchantTabDetailFragment at every later position. Each fragment receives its tab name as the
 * "name" argument.
 */
package com.evdevo.mimilove.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evdevo.mimilove.fragment.merchant.MerchantTabDetailFragment;
import com.evdevo.mimilove.fragment.merchant.MerchantTabVideoFragment;
import com.evdevo.mimilove.fragment.merchant.MerchantTabYouhuiFragment;

import java.util.ArrayList;
import java.util.List;

public class MerchantFragmentAdapter extends FragmentPagerAdapter {
    private List<String> names=new ArrayList<>();
    public MerchantFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Replaces the names and refreshes, so the tab count follows the new list.
     */
    public void setList(List<String> list){
        names.clear();
        names.addAll(list);
        this.notifyDataSetChanged();

    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment=null;
        if(position==0){
            fragment=new MerchantTabVideoFragment();
        }else{
            if(position==1){
                fragment=new MerchantTabYouhuiFragment();
            }else{
                fragment=new MerchantTabDetailFragment();
            }
        }
         Bundle bundle = new Bundle();
         // The position must be below names.size(), which holds while the pager asks only for
         // positions below getCount.
         bundle.putString("name",names.get(position));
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
        // A title longer than 15 characters is cut to its first 15 plus "...". For example, a
        // 20-character name shows 15 characters and three dots. A null name shows as empty.
        if(title.length()>15)  title=title.substring(0,15)+"...";
        return title;
    }
}
