/*
 * Shows search results for the keyword passed in the "keywords" extra: a two-column goods grid
 * that loads page by page, and a horizontal strip of matching merchants. onCreate starts both
 * requests through loadvideolist and loadMerchant, each sending the keyword and the stored
 * location code "adcode" as form parameters. The refresh layout's load-more gesture also runs
 * loadvideolist, and videopageno is the page counter those calls share. Tapping a merchant opens
 * MerchantActivity with its id in the "userid" extra.
 */
package com.evdevo.mimilove.activty.serach;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.merchant.MerchantActivity;
import com.evdevo.mimilove.adapter.IndexHotgoodsAdapter;
import com.evdevo.mimilove.adapter.SearchMerchantAdapter;
import com.evdevo.mimilove.listener.CommonAdapterListener;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.HotGoods;
import com.evdevo.mimilove.vo.HttpCallbackListener;
import com.evdevo.mimilove.vo.Merchant;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchListActivity extends BaseActivity {
    private RecyclerView listview;

    private IndexHotgoodsAdapter adapter;
  /**
   * Keyword used by both requests; onCreate replaces it with the intent extra.
   */
  private String keywords ="";
  /**
   * Container of the merchant strip, shown only when the merchant search returns at least one
   * entry.
   */
  private HorizontalScrollView rl_merchant;
  private RecyclerView merchantlistview;
  private  SearchMerchantAdapter searchMerchantAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchlist);
        listview = (RecyclerView) findViewById(R.id.listview);
        listview.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new IndexHotgoodsAdapter(this);
        // Stable ids are turned on before the adapter is attached, as RecyclerView requires.
        adapter.setHasStableIds(true);
        listview.setAdapter(adapter);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
      keywords = getIntent().getStringExtra("keywords");
     // Results title with the keyword in quotes; initHeader applies it at the end of onCreate.
     String title ="搜索'"+keywords+"'结果";
        // Pull-down refresh is off, so the grid only grows through load-more.
        smartRefreshLayout.setEnableRefresh(false);//是否启用下拉刷新功能
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Each load-more asks for the page currently held in videopageno.
                loadvideolist(keywords);
            }
        });

       // The first page is requested right away, with videopageno at 1.
       loadvideolist(keywords);

        loadMerchant(keywords);

        rl_merchant = findViewById(R.id.rl_merchant);
        RecyclerView merchantlistview =(RecyclerView)findViewById(R.id.merchantlistview);
        //获取LinearLayoutManager实例，需要传入上下文context
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        //设置布局管理器
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//方向为横向
        merchantlistview.setLayoutManager(linearLayoutManager);

        searchMerchantAdapter = new SearchMerchantAdapter(this);
        merchantlistview.setAdapter(searchMerchantAdapter);
        searchMerchantAdapter.setCommonAdapterListener(new CommonAdapterListener() {
            @Override
            public void done(Object data, int mark1, int mark2) {
                // The adapter hands back the tapped Merchant as data; the two marks are not used,
                // and a null item is ignored.
                Merchant m =(Merchant) data;
                if(m !=null){
                    Intent intent = new Intent(SearchListActivity.this, MerchantActivity.class);
                    // userid is sent as a string built from the merchant's numeric id.
                    intent.putExtra("userid",""+m.getUserid());
                    startActivity(intent);
                }
            }
        });

      initHeader(title);
    }


    /**
     * Posts the location code and keyword to the merchant search and fills the strip from the
     * reply's "list" array; any exception is only printed, leaving the strip as it was.
     */
    public void loadMerchant(String serachword) {
        String adcode = AndroidUtils.getLocation("adcode");
        FormBody.Builder fb = new FormBody.Builder();
        FormBody formBody = fb.add("adcode", adcode).add("keywords", serachword).build();
        requestdatabyparams("appapi/indexmerchantserach", formBody, new HttpCallbackListener() {
            @Override
            public void onFinish(JSONObject jsonobj) {
                try {
                    List<Merchant> list = new ArrayList<>();
                    JSONArray jsonArray = jsonobj.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jobj = jsonArray.getJSONObject(i);
                        Merchant h = new Merchant();
                        // Each entry's id, name and photo map to the Merchant's userid,
                        // merchantname and userphoto.
                        h.setUserid((AndroidUtils.intdefault0(jobj.getInt("id"))));
                        h.setMerchantname(AndroidUtils.trim(jobj.getString("name")));
                        h.setUserphoto(AndroidUtils.trim(jobj.getString("photo")));
                        list.add(h);
                    }
                    // An empty result hides the strip, so an empty row isn't shown.
                    if (list.size() > 0) {
                        searchMerchantAdapter.setListData(list);
                      rl_merchant.setVisibility(View.VISIBLE);
                    }else{
                        rl_merchant.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * Next goods page to ask for; it starts at 1 and advances only after a page that contains
     * items, so after two non-empty pages it is 3, and an empty page is asked for again on the
     * next load-more.
     */
    int videopageno = 1;
    public void loadvideolist(String serachword) {
        String adcode = AndroidUtils.getLocation("adcode");
        FormBody.Builder fb = new FormBody.Builder();
        // Form order is keywords, adcode, pageno; pageno goes as its decimal string, such as "2"
        // for the second page.
        FormBody formBody = fb.add("keywords", serachword).add("adcode", adcode).add("pageno", videopageno + "").build();
        requestdatabyparams("appapi/indexhotgoodsserach", formBody, new HttpCallbackListener() {
            @Override
            public void onFinish(JSONObject jsonobj) {
                try {
                    List<HotGoods> list = new ArrayList<>();
                    JSONArray jsonArray = jsonobj.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jobj = jsonArray.getJSONObject(i);
                        HotGoods h = new HotGoods();
                        // Numeric fields pass through intdefault0 and text fields through trim
                        // before reaching HotGoods; the reply's userid becomes pubuserid.
                        h.setId(AndroidUtils.intdefault0(jobj.getInt("id")));
                        h.setPic(AndroidUtils.trim(jobj.getString("pic")));
                        h.setCoupon(AndroidUtils.intdefault0(jobj.getInt("coupon")));
                        h.setPubuserid(AndroidUtils.intdefault0(jobj.getInt("userid")));
                        h.setName(AndroidUtils.trim(jobj.getString("name")));
                        h.setMername(AndroidUtils.trim(jobj.getString("mername")));
                        h.setNew_price(AndroidUtils.trim(jobj.getString("new_price")));
                        h.setOld_price(AndroidUtils.trim(jobj.getString("old_price")));
                        h.setThumbnums(AndroidUtils.trim(jobj.getString("thumbnums")));
                        list.add(h);
                    }
                    // A page with items goes to the adapter and moves the counter on; an empty
                    // page leaves both untouched.
                    if (list.size() > 0) {
                      adapter.setListData(list);
                        videopageno += 1;
                    }
                    // Both loading indicators are closed once the page is handled, whether it had
                    // items or not.
                    smartRefreshLayout.finishLoadMore();
                    smartRefreshLayout.finishRefresh();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }




}
