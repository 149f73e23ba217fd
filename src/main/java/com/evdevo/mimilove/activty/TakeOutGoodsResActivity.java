/*
 * Shows one take-out order. The order id arrives as an intent extra. onCreate sets up the header,
 * the history icon and a one-column goods list. loadtakeout then fetches the order from
 * appapi/querytakeout and writes the merchant, payment and code fields into the layout. The goods
 * rows from the same response go to ProductOrderPreviewAdapter. Both refresh gestures are switched
 * off, so the screen shows what that request returned and does not reload or page on a swipe.
 */
package com.evdevo.mimilove.activty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.my.center.MyTakeOutActivity;
import com.evdevo.mimilove.adapter.ProductOrderPreviewAdapter;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HotGoods;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class TakeOutGoodsResActivity extends BaseActivity {
    private ProductOrderPreviewAdapter adapter = null;
    private SmartRefreshLayout smartRefreshLayout = null;
    private String causerid = "";
    /**
     * Read from the "takeoutid" extra with a default of 0, so 0 means the extra was absent or
     * zero.
     */
    private int takeoutid = 0;//外卖ID
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_takeout_res);
        initHeader(R.string.title_takeout);
        // The history icon is optional in the layout, so the listener is set only when the view
        // exists; tapping it opens MyTakeOutActivity.
        ImageView img_his = (ImageView) findViewById(R.id.img_his);
        if(img_his != null){
            img_his.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TakeOutGoodsResActivity.this, MyTakeOutActivity.class);
                    startActivity(intent);
                }
            });
        }
        // The two payment lines and the order code get copytoclip before their text is known;
        // loadtakeout fills that text in later.
        copytoclip(R.id.tv_weixinpay);
        copytoclip(R.id.tv_alipay);
        copytoclip(R.id.tv_takeoutcode);
        takeoutid = getIntent().getIntExtra("takeoutid",0);
        // Without a valid id the method returns here, so no request is made and the list, adapter
        // and refresh layout are not set up.
        if(takeoutid == 0){
            showShortToastAndBack("系统异常");
            return;
        }
        loadtakeout(takeoutid);
        RecyclerView rec_listview = (RecyclerView) findViewById(R.id.listview);
        // One span in vertical orientation, so the goods show as a single column.
        StaggeredGridLayoutManager mStaggeredLayoutManager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);
        rec_listview.setLayoutManager(mStaggeredLayoutManager);
        adapter = new ProductOrderPreviewAdapter(this);
        rec_listview.setAdapter(adapter);
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        // Refresh and load-more are both turned off, so the list holds only the rows of the one
        // querytakeout response.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);
    }

    /**
     * 查询外卖详情
     */
    public void loadtakeout(int takeoutid){
        // Sends the takeout id as a form field to appapi/querytakeout. When the cached user has an
        // empty id, nothing is requested and nothing is shown to the user.
        Appuser appuser = AndroidUtils.getUserCache();
        if(AndroidUtils.isNotEmpty(appuser.getId())){
            FormBody requestBody = new FormBody.Builder()
                    .add("takeoutid",""+takeoutid)
                    .build();
            requestdatabyparams("appapi/querytakeout",requestBody,new HttpCallbackListener(){
                @Override
                public void onFinish(JSONObject response) {
                    // getString and getJSONArray throw when a key is missing, and the exception is
                    // only printed. Views set before the failing key keep their new values, while
                    // the list stays as it was.
                    try{
                        String weixinpaypic = AndroidUtils.trim(response.getString("weixinpaypic"));
                        String alipaypic = AndroidUtils.trim(response.getString("alipaypic"));
                        String weixin = AndroidUtils.trim(response.getString("weixin"));
                        String alipay = AndroidUtils.trim(response.getString("alipay"));
                        setImage(R.id.img_weixinpic,weixinpaypic);
                        setImage(R.id.img_alipaypic,alipaypic);
                        // Each account gets its label in front, e.g. weixin "abc" shows as
                        // "微信:abc".
                        setTextContent(R.id.tv_weixinpay,"微信:" + weixin);
                        setTextContent(R.id.tv_alipay,"支付宝:" + alipay);
                        String mername = AndroidUtils.trim(response.getString("mername"));
                        String meraddress = AndroidUtils.trim(response.getString("meraddress"));
                        String mertel = AndroidUtils.trim(response.getString("mertel"));
                        String mermobile = AndroidUtils.trim(response.getString("mermobile"));
                        String takeoutcode = AndroidUtils.trim(response.getString("takeoutcode"));
                        String merphoto = AndroidUtils.trim(response.getString("merphoto"));
                        String remark = AndroidUtils.trim(response.getString("remark"));
                        setImage(R.id.merphoto,merphoto);
                        // Landline and mobile share one view, joined by a space: "A" and "B" show
                        // as "A B".
                        setTextContent(R.id.tv_mobile,mertel + " " + mermobile);
                        setTextContent(R.id.tv_remark,remark);
                        setTextContent(R.id.tv_mer_name,mername);
                        setTextContent(R.id.tv_address,"地址：" + meraddress);
                        setTextContent(R.id.tv_takeoutcode,takeoutcode);
                        JSONArray jsonArray = response.getJSONArray("list");
                        List<HotGoods> goodsList = new ArrayList<>();
                        HotGoods goods = null;
                        // Each row becomes a HotGoods with hotgoodsid as its id and price as
                        // new_price, plus name, pic and salecount; no other fields are set.
                        for(int i = 0; i < jsonArray.length(); i++){
                            JSONObject line = jsonArray.getJSONObject(i);
                            goods = new HotGoods();
                            goods.setId(AndroidUtils.intdefault0(line.getInt("hotgoodsid")));
                            goods.setName(AndroidUtils.trim(line.getString("name")));
                            goods.setPic(AndroidUtils.trim(line.getString("pic")));
                            goods.setNew_price(AndroidUtils.trim(line.getString("price")));
                            goods.setSalecount(AndroidUtils.intdefault0(line.getInt("salecount")));
                            goodsList.add(goods);
                        }
                        adapter.setListData(goodsList);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
