/*
 * A booking screen whose ViewPager, driven by MyBookingFragmentAdapter, is linked to a TabLayout.
 * The adapter is then given four status titles: pending, confirmed, cancelled and no-show.
 */
package com.evdevo.mimilove.activty.my.center;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.my.MyBookingFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyBookingActivity extends BaseActivity {

    /**
     * A raw list holding the four tab titles; it stays null until initData runs.
     */
    private List names = null;
    private TabLayout tabLayout = null;
    private ViewPager viewPager = null;
    private MyBookingFragmentAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_center_my_booking);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        adapter = new MyBookingFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Links the tabs to the pager, so taps on the tabs and swipes on the pager stay in step.
        tabLayout.setupWithViewPager(viewPager);
        initData();
        // initData has to run first; otherwise names is still null when it is handed to the
        // adapter.
        adapter.setList(names);
        this.initHeader(R.string.title_my_booking);
    }

    private void initData() {
        names = new ArrayList();
        names.add("待确认");
        names.add("已确认");
        names.add("已取消");
        names.add("已爽约");
    }
}
