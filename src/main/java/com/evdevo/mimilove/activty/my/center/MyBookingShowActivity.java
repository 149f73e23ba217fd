/*
 * Shows one booking's details. The booking id comes from the launching intent and is posted to the
 * booking endpoint. The response's "list" array becomes goods rows in the adapter, and its
 * top-level fields fill the header text, the user photo and a red total line. Pull-to-refresh and
 * load-more are both turned off, so the data is fetched once, from onCreate. Any missing or
 * mistyped key ends the callback in the catch block, and fields after that key stay unfilled.
 */
package com.evdevo.mimilove.activty.my.center;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.ProductOrderPreviewAdapter;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.HotGoods;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyBookingShowActivity extends BaseActivity {
    private ProductOrderPreviewAdapter adapter = null;
    private SmartRefreshLayout smartRefreshLayout = null;
    /**
     * Holds the "bookingid" intent extra, or 0 when that extra is absent; a 0 is still sent to the
     * server as "0".
     */
    private int bookingid = 0 ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_hotgoodsbookshow);
        initHeader(R.string.title_hotgoodsbookshow);
        RecyclerView iconListView = (RecyclerView) findViewById(R.id.listview);
        // A staggered grid with one vertical column lays the items out as a plain vertical list.
        iconListView.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL));
        Intent i = getIntent();
        bookingid = i.getIntExtra("bookingid",0);
        AndroidUtils.getUserCache();
        adapter = new ProductOrderPreviewAdapter(this);
        iconListView.setAdapter(adapter);

        smartRefreshLayout = (SmartRefreshLayout)findViewById(R.id.smartRefreshLayout);
        // Both gestures are off because loadBooking fetches the whole booking in one request, so
        // there is nothing to page or reload.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);
        loadBooking();
    }

    public void loadBooking(){
        AndroidUtils.getUserCache();
        // The id is sent as its decimal text, e.g. 42 becomes "42".
        FormBody formbody = new FormBody.Builder()
                .add("bookingid", bookingid+"")
                .build();
        requestdatabyparams("appapi/merbooking",formbody, new HttpCallbackListener() {
            @Override
            public void onFinish(JSONObject result) {

                // getJSONArray, getString and getInt throw JSONException when a key is missing or
                // has the wrong type; the catch below absorbs it.
                try {
                    List<HotGoods> listData = new ArrayList<>();
                    JSONArray jsonArrays = result.getJSONArray("list");
                    loggerinfo("list length=" + jsonArrays.length());
                    // A new list is built on each response, and the adapter only receives it after
                    // every row parsed, so one bad row leaves the list unchanged.
                    for (int j = 0; j < jsonArrays.length(); j++) {
                        JSONObject data = jsonArrays.getJSONObject(j);
                        HotGoods bookingGoods = new HotGoods();
                        bookingGoods.setId(AndroidUtils.intdefault0(data.getInt("hotgoodsid")));
                        bookingGoods.setName(AndroidUtils.trim(data.getString("name")));
                        bookingGoods.setPic(AndroidUtils.trim(data.getString("pic")));
                        bookingGoods.setNew_price(AndroidUtils.trim(data.getString("price")));
                        bookingGoods.setSalecount(AndroidUtils.intdefault0(data.getInt("salecount")));
                        listData.add(bookingGoods);
                    }
                    // The goods list is handed over before the header fields are read, so a
                    // missing header key still leaves the list on screen.
                    adapter.setListData(listData);
                    //刷新界面，显示预订列表信息
                    final String userphoto = AndroidUtils.trim(result.getString("photo"));//用户头像
                    final String bookingname = AndroidUtils.trim(result.getString("mername"));//预订人姓名
                    final String bookingtime = AndroidUtils.trim(result.getString("bookingtime"));//预订时间
                    final String mobile = AndroidUtils.trim(result.getString("mobile"));//预订人手机
                    final String remark = AndroidUtils.trim(result.getString("remark"));//预订留言
                    final String sumamt = AndroidUtils.trim(result.getString("sumamt"));//合计
                    setTextContent(R.id.tv_bookingtime,bookingtime);
                    setTextContent(R.id.tv_username,bookingname);
                    setTextContent(R.id.tv_mobile,mobile);
                    setTextContent(R.id.tv_remark,remark);
                    setImage(R.id.userphoto,userphoto);
                    //优惠的合计
                    TextView pricesumview = (TextView)findViewById(R.id.price_sum_view);
                    // The trimmed server total gets a yuan prefix, e.g. sumamt "58.00" shows as
                    // "合计￥58.00".
                    pricesumview.setText("合计￥"+sumamt);
                    pricesumview.setTextColor(getResources().getColor(R.color.redcolor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
