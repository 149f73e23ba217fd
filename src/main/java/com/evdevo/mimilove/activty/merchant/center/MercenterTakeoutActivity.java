/*
 * Sets up the merchant takeout-order screen: a ViewPager backed by MerTakeoutFragmentAdapter and
 * linked to a TabLayout, with a fixed list of five order-status labels handed to the adapter.
 */
package com.evdevo.mimilove.activty.merchant.center;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.merchant.MerTakeoutFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现外卖订单设置
 */

public class MercenterTakeoutActivity extends BaseActivity {

    /**
     * 数据中心
     */
    private List names = null;
    /**
     * tablelayout
     */
    private TabLayout tabLayout = null;
    /**
     * 展示的view pager
     */
    private ViewPager viewPager = null;
    /**
     * 适配器
     */
    private MerTakeoutFragmentAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置基本的layout组件
        setContentView(R.layout.page_center_mer_takeout);
        this.tabLayout = (TabLayout) this.findViewById(R.id.tab_layout);
        this.viewPager = (ViewPager) this.findViewById(R.id.view_pager);
        // The adapter uses the support fragment manager and is attached to the pager before its
        // list is filled; setList receives the names only after initData has built them.
        this.adapter = new MerTakeoutFragmentAdapter(this.getSupportFragmentManager());
        this.viewPager.setAdapter(this.adapter);
        //设置tablayout
        this.tabLayout.setupWithViewPager(this.viewPager);
        this.initData();
        this.adapter.setList(this.names);
        this.initHeader(R.string.title_mer_takeout);
    }
    /**
     * 初始化数据
     */
    private void initData(){
        // Five labels in fixed order: awaiting confirmation, not delivered, cancelled, no-show,
        // delivered.
        this.names = new ArrayList();
        this.names.add("待确认");
        this.names.add("未配送");
        this.names.add("已取消");
        this.names.add("已爽约");
        this.names.add("已配送");
    }
}
