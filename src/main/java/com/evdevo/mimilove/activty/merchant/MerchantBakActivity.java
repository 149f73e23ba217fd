/*
 * Builds a three-tab merchant page inside a MerchantNestedScrollView, with ViewPager pages
 * supplied by MerchantFragmentAdapter and a TabLayout bound to the pager. A scroll listener
 * compares the tab strip's top on screen with the status bar height plus the page header height.
 * It switches the scroll view's setNeedScroll flag at that boundary.
 */
package com.evdevo.mimilove.activty.merchant;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.widget.RelativeLayout;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.MerchantFragmentAdapter;
import com.evdevo.mimilove.utils.ScreenUtil;
import com.evdevo.mimilove.view.MerchantNestedScrollView;

import java.util.ArrayList;
import java.util.List;

public class MerchantBakActivity extends BaseActivity {

    TabLayout tabLayout;
    ViewPager viewPager;

    private List<String> names;
    private MerchantFragmentAdapter adapter;

    private MerchantNestedScrollView merchantnestedscrollview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchant);
        // Must run before adapter.setList below, which receives names; called later, setList would
        // be given null.
        initData();
        tabLayout = (TabLayout) findViewById(R.id.merchant_tab_layout);
        viewPager = (ViewPager) findViewById(R.id.merchant_view_pager);
        merchantnestedscrollview = (MerchantNestedScrollView) findViewById(R.id.merchantnestedscrollview);

        adapter = new MerchantFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        adapter.setList(names);

        // 设置页面标题以及返回动作
        initHeader(0);
        final int statusBarHeight = ScreenUtil.getStatusBarHeight(this);
        RelativeLayout pageheadarea = (RelativeLayout) findViewById(R.id.rlpageheadarea);
        // Measured once here and captured by the listener, so later changes to the header's size
        // are not seen.
        final int headHeight = ScreenUtil.getMeasureHeight(pageheadarea);
        this.merchantnestedscrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int[] xy = new int[2];
                tabLayout.getLocationOnScreen(xy);
                int y = xy[1];
                Log.v("onScrollChange", "-" + xy);
                // Example: a 60 px status bar and a 120 px header give 180; tabs at y = 170 pass
                // false, and tabs at y = 200 pass true.
                if (y < statusBarHeight + headHeight) { // 当到达 tabbar 后，允许滑动
                    merchantnestedscrollview.setNeedScroll(false);
                } else {
                    merchantnestedscrollview.setNeedScroll(true);
                }
            }
        });
    }



    /**
     * Tab titles in page order: works, coupons and merchant info.
     */
    private void initData() {
        names = new ArrayList<>();
        names.add("作品");
        names.add("优惠券");
        names.add("商户信息");
    }

}
