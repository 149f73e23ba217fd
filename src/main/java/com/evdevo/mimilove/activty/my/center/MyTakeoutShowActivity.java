/*
 * Shows one takeout order. The "takeoutid" intent extra is posted to the takeout endpoint. The
 * goods in "list" fill the adapter, and the top-level fields fill the address, contact, time,
 * remark, delivery and packing fees, coupon line, user photo and a red total. Refresh and
 * load-more are turned off, so the order is fetched once, from onCreate. A missing or mistyped key
 * jumps to the catch block and leaves the later fields unfilled.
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

public class MyTakeoutShowActivity extends BaseActivity {
    private ProductOrderPreviewAdapter adapter = null;
    private SmartRefreshLayout smartRefreshLayout = null;
    /**
     * Holds the "takeoutid" intent extra, or 0 when it is absent; that 0 is still posted.
     */
    private int takeoutid = 0 ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_hotgoodsordershow);
        initHeader(R.string.title_hotgoodsordershow);
        RecyclerView iconListView = (RecyclerView) findViewById(R.id.listview);
        iconListView.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL));
        Intent i = getIntent();
        takeoutid = i.getIntExtra("takeoutid",0);
        AndroidUtils.getUserCache();
        adapter = new ProductOrderPreviewAdapter(this);
        iconListView.setAdapter(adapter);

        smartRefreshLayout = (SmartRefreshLayout)findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);
        loadBooking();
    }

    /**
     * Despite its name, this method posts takeoutid to the takeout endpoint.
     */
    public void loadBooking(){
        AndroidUtils.getUserCache();
        FormBody formbody = new FormBody.Builder()
                .add("takeoutid", takeoutid+"")
                .build();
        requestdatabyparams("appapi/mytakeout",formbody, new HttpCallbackListener() {
            @Override
            public void onFinish(JSONObject result) {
                try {
                    List<HotGoods> listData = new ArrayList<>();
                    // A missing "list" throws straight into the catch block, so nothing on the
                    // page is filled.
                    JSONArray jsonArrays = result.getJSONArray("list");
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
                    // The adapter receives the list only after every row parsed; a bad row leaves
                    // the list unchanged.
                    adapter.setListData(listData);
                    //刷新界面，显示外卖订单信息
                    final String userphoto = AndroidUtils.trim(result.getString("photo"));//用户头像
                    final String takeoutname = AndroidUtils.trim(result.getString("mername"));//预定人姓名
                    final String mobile = AndroidUtils.trim(result.getString("mobile"));//预定人手机

                    final String couponname = AndroidUtils.trim(result.getString("couponname"));//优惠券信息
                    final String couponamt = AndroidUtils.trim(result.getString("couponamt"));//优惠券价值
                    // The total and both fees go through getPriceStr, while the names, address,
                    // remark and time are only trimmed.
                    final String lastamt = AndroidUtils.getPriceStr(result.getString("lastamt"));//合计
                    final String takeoutfee = AndroidUtils.getPriceStr(result.getString("takeoutfee"));//外卖费
                    final String packfee= AndroidUtils.getPriceStr(result.getString("packfee"));//包装费
                    // The result is not kept, but getString still throws if the key is absent,
                    // which skips everything after it.
                    AndroidUtils.getPriceStr(result.getString("coupontypename"));
                    final String address= AndroidUtils.trim(result.getString("address"));//地址
                    final String contact= AndroidUtils.trim(result.getString("contact"));//联系人
                    // Address and contact are set before the remaining lookups, so they stay on
                    // screen even if a later key is missing.
                    setTextContent(R.id.alladdress,address);
                    setTextContent(R.id.tv_contact,contact);
                    AndroidUtils.trim(result.getString("sumamt"));
                    final String remark = AndroidUtils.trim(result.getString("remark"));//外卖备注
                    final String takeouttime = AndroidUtils.trim(result.getString("takeouttime"));//外卖时间
                    setTextContent(R.id.tv_takeouttime,takeouttime);
                    setTextContent(R.id.tv_username,takeoutname);
                    setTextContent(R.id.tv_mobile,mobile);
                    setTextContent(R.id.tv_remark,remark);
                    setTextContent(R.id.tv_takeoutfee,takeoutfee);
                    setTextContent(R.id.tv_packfee,packfee);
                    // The value is not used, but getInt throws when "coupontypeid" is missing or
                    // not numeric. That skips the coupon line, photo and total.
                    AndroidUtils.intdefault0(result.getInt("coupontypeid"));
                    // couponamt is formatted here rather than when it was read. For a name "满减"
                    // and amount "5", the text is "满减(优惠" + getPriceStr("5") + ")".
                    setTextContent(R.id.tv_coupon_name,couponname+"(优惠"+AndroidUtils.getPriceStr(couponamt)+")");
                    setImage(R.id.userphoto,userphoto);
                    //优惠的合计
                    TextView pricesumview = (TextView)findViewById(R.id.price_sum_view);
                    // No currency sign is added here; whatever getPriceStr produced follows "合计"
                    // directly.
                    pricesumview.setText("合计"+lastamt);
                    pricesumview.setTextColor(getResources().getColor(R.color.redcolor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
