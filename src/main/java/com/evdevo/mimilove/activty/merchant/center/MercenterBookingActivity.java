/*
 * Shows the merchant's bookings in a pager with four status tabs, whose pages come from
 * MerBookingFragmentAdapter.
 */
package com.evdevo.mimilove.activty.merchant.center;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.merchant.MerBookingFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class MercenterBookingActivity extends BaseActivity {

    private List           names        = null;
    private TabLayout      tabLayout    = null;
    private ViewPager      viewPager    = null;
    private MerBookingFragmentAdapter     adapter      = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.page_center_mer_booking);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        adapter   = new MerBookingFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The tab layout is linked to the pager before initData builds the tab names and they are
        // handed to the adapter. The header is set last.
        tabLayout.setupWithViewPager(viewPager);

        initData();
        adapter.setList(names);
        initHeader(R.string.title_mer_booking);
    }

    /**
     * Labels in the order given to the adapter: awaiting confirmation, confirmed, cancelled,
     * no-show.
     */
    private void initData(){
        names = new ArrayList();
        names.add("待确认");
        names.add("已确认");
        names.add("已取消");
        names.add("已爽约");
    }

}
