/*
 * Shows the merchant's hot goods in a pager with three status tabs and offers an add button that
 * opens MercenterHotGoodsAddActivity. The pager and tab layout are linked first. Then initData
 * builds the labels that go to HotGoodsFragmentAdapter, and the header is set after that.
 */
package com.evdevo.mimilove.activty.merchant.center;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.merchant.HotGoodsFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class MercenterHotGoodsActivity extends BaseActivity  {

    private List           names        = null;
    private TabLayout      tabLayout    = null;
    private ViewPager      viewPager    = null;
    private HotGoodsFragmentAdapter adapter      = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.page_center_hotgoods);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        adapter   = new HotGoodsFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        initData();
        adapter.setList(names);
        initHeader(R.string.title_mer_hotgoods);
        // The add button may be absent from the layout. When present, it starts the add screen
        // with the from_right and from_left animations.
        ImageView img_add = (ImageView)findViewById(R.id.img_add);
        if (img_add!=null){
            img_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent(MercenterHotGoodsActivity.this,MercenterHotGoodsAddActivity.class);
                    startActivity(intent1);
                    overridePendingTransition(R.anim.from_right, R.anim.from_left);
                }
            });
        }

    }

    /**
     * Labels in tab order: awaiting listing, listed, voided.
     */
    private void initData(){
        names = new ArrayList();
        names.add("待上架");
        names.add("已上架");
        names.add("已作废");
    }

}
