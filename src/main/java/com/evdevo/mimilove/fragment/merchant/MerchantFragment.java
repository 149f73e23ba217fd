/*
 * Hosts the merchant page: a tab strip over a pager whose pages come from MerchantFragmentAdapter,
 * with three tab titles built once in onCreate and handed to the adapter when the view is created.
 */
package com.evdevo.mimilove.fragment.merchant;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.MerchantFragmentAdapter;
import com.evdevo.mimilove.fragment.BaseFragment;
import com.evdevo.mimilove.view.FragmentVideoViewpager;

import java.util.ArrayList;
import java.util.List;

public class MerchantFragment extends BaseFragment {

    TabLayout tabLayout;
    FragmentVideoViewpager viewPager;
    private MerchantFragmentAdapter adapter;
    private List<String> names;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the titles here so they already exist when onCreateView passes them to the
        // adapter.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.merchant_fragment, container, false);
        tabLayout = view.findViewById(R.id.merchant_tab_layout);
        viewPager = view.findViewById(R.id.merchant_view_pager);
        // Uses the child fragment manager because the pager's pages are nested inside this
        // fragment.
        adapter = new MerchantFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setNestedScrollingEnabled(false);

        // Three titles are passed, for works, coupons and merchant information.
        adapter.setList(names);
        return view;
    }

    private void initData() {


        names = new ArrayList<>();
        names.add("作品");
        names.add("优惠券");
        names.add("商户信息");

    }

}
