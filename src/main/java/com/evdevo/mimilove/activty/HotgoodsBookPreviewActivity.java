/*
 * Shows the cart's hot goods for one merchant and submits them as a booking with a chosen time and
 * phone number. onCreate reads the merchant id from the launching intent and loads the current
 * user's cart lines through UIHelper into a one-column list. It then sets up the time picker,
 * totals the cart into a Cart for the bottom price bar, and fetches the merchant's name and
 * picture. The submit button builds one JSON object from the form fields, the cart totals and each
 * HotGoods line, and posts it. On any reply it clears the cart and opens MyBookingActivity.
 */
package com.evdevo.mimilove.activty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.my.center.MyBookingActivity;
import com.evdevo.mimilove.adapter.ProductOrderPreviewAdapter;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.utils.UIHelper;
import com.evdevo.mimilove.view.CustomDatePicker;
import com.evdevo.mimilove.view.DateFormatUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.Cart;
import com.evdevo.mimilove.vo.HotGoods;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotgoodsBookPreviewActivity extends BaseActivity{

    /**
     * Replaced in onCreate by the cart lines from UIHelper. The same list backs the adapter and is
     * written into the booking's list array, so the screen and the request carry the same lines.
     */
    private List<HotGoods> hotGoodsList = new ArrayList<HotGoods>();
    private ProductOrderPreviewAdapter adapter = null;
    private SmartRefreshLayout smartRefreshLayout = null;
    private TextView selected_view = null;
    /**
     * Merchant id from the intent extra, 0 when the extra is absent; it is sent unchanged to both
     * requests.
     */
    private int meruserid = 0;

    String mobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_hotgoodsbookpreview);
        initHeader(R.string.title_hotgoodsbookpreview);
        final RecyclerView listView = (RecyclerView) findViewById(R.id.listview);
        // A staggered grid with a single span lays the cart lines out as a plain vertical list.
        listView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        Intent intent = this.getIntent();
        this.meruserid = intent.getIntExtra("meruserid", 0);
        // Parsed from the cached user's id string and kept final so the click and reply callbacks
        // below can read it.
        final int userid = AndroidUtils.parseInt(AndroidUtils.getUserCache().getId());
        this.adapter = new ProductOrderPreviewAdapter(this);
        listView.setAdapter(this.adapter);
        final UIHelper uiHelper = new UIHelper(this);
        this.hotGoodsList = uiHelper.getHotgoodsList(this, userid, meruserid);
        this.adapter.setListData(this.hotGoodsList);
        this.smartRefreshLayout =  this.findViewById(R.id.smartRefreshLayout);
        // Refresh and load more are both off, since the list is filled once here from the local
        // cart.
        this.smartRefreshLayout.setEnableRefresh(false);
        this.smartRefreshLayout.setEnableLoadMore(false);

        // Must run before the booking-time row can be clicked, because it assigns mTimerPicker and
        // mTvSelectedTime, which the listener below uses.
        initTimerPicker();
        final RelativeLayout rl_line_bookingtime = findViewById(R.id.rl_line_bookingtime);
        rl_line_bookingtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at whatever time the text view shows, so reopening it starts
                // from the last chosen time.
                mTimerPicker.show(mTvSelectedTime.getText().toString());
            }
        });

        // Computed once. The bar total and the salecount and sumamt sent on submit all come from
        // this one snapshot.
        final Cart sumcart = uiHelper.saleCount(this, 0, this.meruserid, userid);
        this.initCartButtom(sumcart);
        loadUserData();
        this.selected_view = (TextView) findViewById(R.id.selected_view);
        if(this.selected_view!=null){
            //提交预约
            this.selected_view.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    JSONObject params = new JSONObject();
                    try {
                        // The checks run in order and each returns early with a toast, so nothing
                        // is posted until both the time and the mobile are filled.
                        final String bookingtime = getTextValue(R.id.tv_bookingtime);
                        if(AndroidUtils.isEmpty(bookingtime)){
                            showShortToast("请输入预约时间");
                            return;
                        }

                        final String mobile = getTextValue(R.id.tv_mobile);
                        if(AndroidUtils.isEmpty(mobile)){
                            showShortToast("请输入手机号码");
                            return;
                        }
                        JSONArray listarray = new JSONArray();
                        params.put("bookingtime", bookingtime);
                        params.put("mobile", mobile);
                        params.put("meruserid",meruserid);
                        params.put("userid",userid);
                        params.put("salecount",sumcart.getSumsalecount());
                        params.put("sumamt", sumcart.getSumprice());
                        // Unlike the time and the mobile, the remark is not checked before
                        // sending.
                        params.put("remark", AndroidUtils.trim(getTextValue(R.id.tv_remark)));
                        // Each cart line becomes one list entry holding its id, name, new_price as
                        // the price, and its count.
                        for(HotGoods bean : hotGoodsList){
                            JSONObject temp = new JSONObject();
                            temp.put("hotgoodsid",bean.getId());
                            temp.put("name",bean.getName());
                            temp.put("price",bean.getNew_price());
                            temp.put("salecount",bean.getSalecount());
                            listarray.put(temp);
                        }
                        //商品列表
                        params.put("list",listarray);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // The reply callback never reads result, so any finished reply clears the cart
                    // and opens the booking list.
                    requestdatabyjson("appapi/bookingpreviewdone",params.toString(),new HttpCallbackListener() {
                        @Override
                        public void onFinish(JSONObject result) {
                            try{
                                //清空购物车，跳转到待预约页面
                                uiHelper.clearCart(HotgoodsBookPreviewActivity.this,userid);
                                Intent intent = new Intent(HotgoodsBookPreviewActivity.this, MyBookingActivity.class);
                                startActivity(intent);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }
    }


    //时间选择器
    private CustomDatePicker mTimerPicker;
    private TextView mTvSelectedTime;
    /**
     * 初始化时间选择器
     */
    private void initTimerPicker() {


        mTvSelectedTime  = findViewById(R.id.tv_bookingtime);
        // The picker's upper bound is the current time plus this fixed millisecond offset; its
        // lower bound is the current time.
        long endTime = System.currentTimeMillis() + 889032704L;

        String endTimestr = DateFormatUtils.long2Str(endTime,true);
        // 获取当前时间
        String tstr = DateFormatUtils.long2Str(System.currentTimeMillis(),true);

        // Prefills tv_bookingtime with the current time, which is the field the submit check
        // reads.
        mTvSelectedTime.setText(tstr);

        // The bounds are passed as strings in the same long2Str(..., true) format that the
        // callback writes back into the field.
        mTimerPicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // 时间回调
                mTvSelectedTime.setText(DateFormatUtils.long2Str(timestamp, true));
            }
        }, tstr, endTimestr);

        mTimerPicker.setCancelable(true); // 允许点击屏幕或物理返回键关闭
        mTimerPicker.setCanShowPreciseTime(true);// 显示时和分
        mTimerPicker.setScrollLoop(true);// 允许循环滚动
        mTimerPicker.setCanShowAnim(true); // 允许淡入淡出动画
    }


    private void initCartButtom(Cart cart){
        TextView priceview = (TextView)findViewById(R.id.price_sum_view);
        // Shows only the goods total rounded by convert; no packing or delivery fee is added on
        // this screen.
        priceview.setText("合计￥"+convert(cart.getSumprice()));
        priceview.setTextColor(getResources().getColor(R.color.redcolor));
    }

    /**
     * Rounds to two decimals through cents. For example, 12.345 becomes 1234.5, which rounds to
     * 1235 and gives 12.35. Math.round clamps to the long range for very large values.
     */
    static double convert(double f)
    {
        long l = Math.round(f * 100);
        return l / 100.00;
    }
    public void loadUserData(){
        Appuser cuser = AndroidUtils.getUserCache();
        FormBody formBody = new FormBody.Builder()
                .add("causerid",""+this.meruserid)
                .add("userid",cuser.getId())
                .build();
        requestdatabyparams("appapi/causerinfo",formBody,new HttpCallbackListener(){
            @Override
            public void onFinish(JSONObject result) {
                try{
                    // Reads banner for the picture, where the order preview reads photo. A missing
                    // key makes getString throw, which skips the name and picture updates.
                    String photo = AndroidUtils.trim(result.getString("banner"));
                    String name = AndroidUtils.trim(result.getString("name"));
                    AndroidUtils.trim(result.getString("mobile"));
                    setTextContent(R.id.tv_username,name);
                    setImage(R.id.userphoto,photo);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

}
