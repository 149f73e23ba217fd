/*
 * Shows the merchant's coupons in a pager with three status tabs. The tab names are given to
 * MerCouponFragmentAdapter after the tab layout has been linked to the pager, and the header is
 * set last.
 */
package com.evdevo.mimilove.activty.merchant.center;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.merchant.MerCouponFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class MercenterCouponActivity extends BaseActivity {

    private List                          names        = null;
    private TabLayout                     tabLayout    = null;
    private ViewPager                     viewPager    = null;
    private MerCouponFragmentAdapter adapter      = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.page_center_mercoupon);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        adapter   = new MerCouponFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        initData();
        // The names list is built by initData just above, so it exists before this call.
        adapter.setList(names);

        initHeader(R.string.title_mer_coupon);
    }

    /**
     * Labels in tab order: awaiting listing, listed, voided.
     */
    private void initData(){
        names = new ArrayList();
        names.add("待上架");
        names.add("已上架");
        names.add("作废");
    }

}
