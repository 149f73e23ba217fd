/*
 * Shows one merchant's goods list and that merchant's payment details; the merchant id is taken
 * from the "userid" extra. `loadUserData` fills the WeChat and Alipay picture and text views from
 * "appapi/causerinfo". `handlerequest` pages through "appapi/hotgoodslistbytakeoutflag" using a
 * shared `pageno`. Pull-to-refresh is disabled, so after the first page only load-more fetches
 * goods. Tapping an item opens TakeOutGoodsActivity with the goods id and merchant id. The history
 * icon opens MyTakeOutActivity.
 */
package com.evdevo.mimilove.activty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.my.center.MyTakeOutActivity;
import com.evdevo.mimilove.adapter.TakeoutHotGoodsAdapter;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HotGoods;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*商户的外卖业务点餐*/
public class TakeOutFromUserActivity extends BaseActivity {
    /**
     * Replaced with a fresh list on each response, so it holds only the most recent page, never
     * the accumulated goods.
     */
    private List<HotGoods>hotGoodsList = new ArrayList<>();
    private TakeoutHotGoodsAdapter adapter  = null;
    private SmartRefreshLayout smartRefreshLayout = null;
    /**
     * Page number for the next goods request. It is incremented after every successful parse,
     * including empty pages.
     */
    private int pageno = 1;
    /**
     * Merchant id from the launching intent. It is sent with both requests and forwarded with each
     * tapped item.
     */
    String causerid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_mer_takeoutfromuser);
        initHeader(R.string.title_takeoutfromuser);
        RecyclerView listview= findViewById(R.id.listview);
        listview.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL));
        causerid = AndroidUtils.trim(getIntent().getStringExtra("userid"));

        adapter = new TakeoutHotGoodsAdapter(this);
        listview.setAdapter(adapter);

        adapter.setListener(new TakeoutHotGoodsAdapter.HotGoodsListener() {
            @Override
            public void done(HotGoods hotGoods, int position) {
                Intent intent = new Intent(TakeOutFromUserActivity.this, TakeOutGoodsActivity.class);
                intent.putExtra("goodsid",hotGoods.getId());
                intent.putExtra("causerid",causerid);
                startActivity(intent);
            }
        });


        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        // With refresh disabled, load-more (model 11) is the only user-triggered fetch after the
        // initial one.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                handlerequest(11);
            }
        });
        ImageView img_his = findViewById(R.id.img_his);

        // The layout may not contain the history icon, so the listener is attached only when the
        // view exists.
        if(img_his!=null){
            img_his.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TakeOutFromUserActivity.this, MyTakeOutActivity.class);
                    startActivity(intent);
                }
            });
        }

        // The payment-info request and the first goods request are sent independently; neither
        // waits for the other. The initial goods request uses model 12, so its callback calls
        // finishRefresh.
        loadUserData();
        handlerequest(12);
        // `copytoclip` is applied to the two account text views that `loadUserData` fills once its
        // response arrives.
        copytoclip(R.id.tv_weixinpay);
        copytoclip(R.id.tv_alipay);

    }


    public void loadUserData(){
        final Appuser loginuser = AndroidUtils.getUserCache();
        // Sends the merchant id together with the logged-in user's id from the user cache.
        requestdatabyparams("appapi/causerinfo", new FormBody.Builder()
                .add("causerid",""+causerid)
                .add("userid",loginuser.getId())
                .build(), new HttpCallbackListener() {
            @Override
            public void onFinish(final JSONObject jsonObject) {
                try {
                    String weixinpaypic = AndroidUtils.trim(jsonObject.getString("weixinpaypic"));
                    String alipaypic  = AndroidUtils.trim(jsonObject.getString("alipaypic"));
                    String weixinpay  = AndroidUtils.trim(jsonObject.getString("weixin"));
                    String alipay  = AndroidUtils.trim(jsonObject.getString("alipay"));

                    setImage(R.id.img_weixinpic,weixinpaypic);
                    setImage(R.id.img_alipaypic,alipaypic);
                    // The account values get fixed display prefixes before being shown.
                    setTextContent(R.id.tv_weixinpay,"微信:" + weixinpay);
                    setTextContent(R.id.tv_alipay,"支付宝:" + alipay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }});
    }



    public void handlerequest(final int model){
        requestdatabyparams("appapi/hotgoodslistbytakeoutflag", new FormBody.Builder()
                .add("causerid",causerid)
                .add("pageno",""+pageno)
                .build(), new HttpCallbackListener() {
            @Override
            public void onFinish(final JSONObject jsonObject) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    // Reset before the length check, so an empty page also empties this field; the
                    // adapter is not touched in that case.
                    hotGoodsList = new ArrayList<>();
                    if(jsonArray.length()>0){
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jobj = jsonArray.getJSONObject(i);
                            HotGoods hotGoods = new HotGoods();
                            hotGoods.setId(AndroidUtils.intdefault0(jobj.getInt("id")));
                            hotGoods.setName(AndroidUtils.trim(jobj.getString("name")));
                            hotGoods.setNew_price(AndroidUtils.trim(jobj.getString("new_price")));
                            hotGoods.setOld_price(AndroidUtils.trim(jobj.getString("old_price")));
                            hotGoods.setFlag(AndroidUtils.intdefault0(jobj.getInt("flag")));
                            hotGoods.setPic(AndroidUtils.trim(jobj.getString("pic")));
                            hotGoods.setTakeoutflag(AndroidUtils.intdefault0(jobj.getInt("takeoutflag")));
                            hotGoodsList.add(hotGoods);
                        }
                        adapter.setListData(hotGoodsList);
                    }

                    // Model 11 finishes load-more and model 12 finishes refresh. If parsing
                    // throws, neither indicator is finished and `pageno` is not advanced.
                    if(model==11){
                        smartRefreshLayout.finishLoadMore();

                    }
                    if(model==12){
                        smartRefreshLayout.finishRefresh();
                    }
                    // The page number advances even when the page was empty. For example, if page
                    // 3 returns nothing, the next load-more asks for page 4.
                    pageno++;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }});
    }
}
