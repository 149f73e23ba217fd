/*
 * Shows the coupons of the user named in the launching intent as three tabs. A ViewPager backed by
 * MyCouponFragmentAdapter supplies the pages, TabLayout mirrors it, and the tab titles are handed
 * to the adapter once initData has built them.
 */
package com.evdevo.mimilove.activty.my.center;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.MyCouponFragmentAdapter;
import com.evdevo.mimilove.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

public class MycouponActivity extends BaseActivity {

    /**
     * Tab titles in tab order; null until initData fills it during onCreate.
     */
    private List names = null;
    private TabLayout tabLayout = null;
    private ViewPager viewPager = null;

    private String userid= "";
    private MyCouponFragmentAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_center_mycoupon);

        // Trimming the extra gives an empty string rather than a crash path when the intent
        // carries no "userid".
        userid= AndroidUtils.trim(getIntent().getStringExtra("userid"));
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        adapter =new MyCouponFragmentAdapter(getSupportFragmentManager());
        // The id is set before the adapter is attached, so pages built for the pager can read it.
        adapter.setUserid(userid);
        viewPager.setAdapter(adapter);//给ViewPager设置适配器
        tabLayout.setupWithViewPager(viewPager);
        initData();
        // initData must run first, or the adapter would receive the null field instead of the
        // three titles.
        adapter.setList(names);
        initHeader(R.string.title_my_coupon);
    }

    private void initData() {
        names = new ArrayList<>();
        names.add("未使用");
        names.add("已使用");
        names.add("已过期");
    }
}
