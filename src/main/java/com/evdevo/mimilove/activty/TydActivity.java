/*
 * Shows a paged two-column grid of recommended goods from appapi/indextuijian, with
 * pull-to-refresh and load-more. Each request sends the fixed class id, the cached adcode and the
 * page number kept in paimingpageno. Each response becomes HotGoods rows appended to
 * IndexHotgoodsAdapter. Refresh clears the grid and resets the page to 1 before loading; load-more
 * asks for the stored page. If the first page comes back empty, the list is hidden and an image is
 * shown that opens LoginActivity when tapped.
 */
package com.evdevo.mimilove.activty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.IndexHotgoodsAdapter;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.HotGoods;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TydActivity extends BaseActivity {
    private RecyclerView index_rec_view = null;
    private IndexHotgoodsAdapter adapter = null;
    private RefreshLayout smartRefreshLayout = null;
    /**
     * Maps a class id to the next page to request; the only key put in it is classid, starting at
     * 1.
     */
    private Map<Integer,Integer > paimingpageno = new HashMap<Integer,Integer>();
    /**
     * Sent as the classid form field and used as the only key of paimingpageno.
     */
    private int classid = 99998;
    private ImageView mernodata = null;
    private RelativeLayout refreshrl = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tyd);
        initHeader(R.string.title_tyd);
        //最近热门推荐
        index_rec_view = (RecyclerView) findViewById(R.id.index_rec_view);
        refreshrl = (RelativeLayout) findViewById(R.id.refreshrl);
        mernodata = (ImageView) findViewById(R.id.mernodata);
        mernodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TydActivity.this,LoginActivity.class);
                startActivity(intent);
            }
        });
        // The page must be in the map before the first loadindextuijian, which reads it with get
        // and unboxes it to an int.
        paimingpageno.put(classid,1);
        smartRefreshLayout = (RefreshLayout) findViewById(R.id.smartRefreshLayout);
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        index_rec_view.setLayoutManager(mLayoutManager);
        adapter = new IndexHotgoodsAdapter(TydActivity.this);
        adapter.setHasStableIds(true);
        index_rec_view.setAdapter(adapter);
        // The first load uses the refresh type, so its reply finishes the refresh indicator.
        loadindextuijian(12);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The grid is emptied and the page reset before the request. The page-1 reply
                // therefore lands in an empty grid, and later pages count from 2 again.
                adapter.clearData();
                paimingpageno.put(classid,1);
                adapter.notifyDataSetChanged();
                loadindextuijian(12);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The indicator is finished when the page arrives, so the page is not asked for
                // twice.
                loadindextuijian(11);
            }
        });
    }

    /**
     * 加载推荐商品
     * @param refreshtype 11为加载更多，12为刷新
     */
    public void loadindextuijian(int refreshtype){
        String adcode = AndroidUtils.getLocation("adcode");
        // pageno is captured for the callback, where it drops stale replies and drives the
        // empty-state check. Example: page 3 is requested and a refresh then resets the map to 1;
        // the page-3 reply sees 3 != 1 and adds nothing.
        int pageno = paimingpageno.get(classid);
        FormBody requestBody = new FormBody.Builder()
                .add("classid",""+this.classid)
                .add("adcode",adcode)
                .add("pageno",""+pageno)
                .build();
        requestdatabyparams("appapi/indextuijian",requestBody,new HttpCallbackListener(){
            @Override
            public void onFinish(JSONObject response) {
                try{
                    HotGoods goods = null;
                    List<HotGoods> goodslist = new ArrayList<HotGoods>();
                    JSONArray jsonArray = response.getJSONArray("list");
                    // Each row maps id, pic, coupon, userid (as pubuserid), zpsj, tyd, name,
                    // mername, both prices and thumbnums. A missing key throws, and the whole page
                    // is left out of the grid.
                    for(int i = 0; i < jsonArray.length(); i++){
                        JSONObject line = jsonArray.getJSONObject(i);
                        goods = new HotGoods();
                        goods.setId(AndroidUtils.intdefault0(line.getInt("id")));
                        goods.setPic(AndroidUtils.trim(line.getString("pic")));
                        goods.setCoupon(AndroidUtils.intdefault0(line.getInt("coupon")));
                        goods.setPubuserid(AndroidUtils.intdefault0(line.getInt("userid")));
                        goods.setZpsj(AndroidUtils.intdefault0(line.getInt("zpsj")));
                        goods.setTyd(AndroidUtils.intdefault0(line.getInt("tyd")));
                        goods.setName(AndroidUtils.trim(line.getString("name")));
                        goods.setMername(AndroidUtils.trim(line.getString("mername")));
                        goods.setOld_price(AndroidUtils.trim(line.getString("old_price")));
                        goods.setNew_price(AndroidUtils.trim(line.getString("new_price")));
                        goods.setThumbnums(AndroidUtils.trim(line.getString("thumbnums")));
                        goodslist.add(goods);
                    }
                    // The page advances only when rows came back, so an empty page is asked for
                    // again on the next load-more. A reply for a page the screen has moved past
                    // (a refresh or an earlier reply came first) adds nothing.
                    if(goodslist.size() > 0 && pageno == paimingpageno.get(classid)){
                        // Example: page 2 returns 10 rows; they are appended and the map moves to
                        // 3.
                        adapter.setListData(goodslist);
                        //自增1
                        paimingpageno.put(classid,pageno+1);
                    }
                    // Only the indicator that started this load is finished: 11 ends load-more, 12
                    // ends refresh.
                    if(refreshtype == 11){
                        smartRefreshLayout.finishLoadMore();
                    }
                    if(refreshtype == 12){
                        smartRefreshLayout.finishRefresh();
                    }
                    // The empty image replaces the list only when page 1 is empty. An empty later
                    // page, e.g. page 4 with no rows, keeps the grid visible.
                    if(pageno == 1 && goodslist.size() == 0){
                        mernodata.setVisibility(View.VISIBLE);
                        refreshrl.setVisibility(View.GONE);
                    }else{
                        mernodata.setVisibility(View.GONE);
                        refreshrl.setVisibility(View.VISIBLE);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
