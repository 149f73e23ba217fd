/*
 * Hosts a tab strip bound to a ViewPager for takeout orders. Four status labels are built in
 * initData and handed to MyTakeoutFragmentAdapter after the pager and tabs are linked.
 */
package com.evdevo.mimilove.activty.my.center;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.my.MyTakeoutFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyTakeOutActivity extends BaseActivity {
    /**
     * Raw list of tab labels, filled only by initData.
     */
    private List names = null;
    private TabLayout tabLayout = null;
    private ViewPager viewPager =null;
    private MyTakeoutFragmentAdapter adapter = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_center_my_takeout);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        //为TabLayout添加tab名称
        adapter = new MyTakeoutFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        initData();
        adapter.setList(names);
        initHeader(R.string.title_my_takeout);
    }

    private void initData() {
        names = new ArrayList();
        // The insertion order sets the tab order: pending confirmation, confirmed, cancelled and
        // no-show.
        names.add("待确认");
        names.add("已确认");
        names.add("已取消");
        names.add("已爽约");
    }
}
