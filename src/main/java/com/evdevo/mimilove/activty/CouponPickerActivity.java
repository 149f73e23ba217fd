/*
 * Lets the user choose a coupon for the current cart of one merchant. The meruserid and userid
 * extras select the cart. Each time the screen resumes, UIHelper totals that cart and lists its
 * goods, this is posted as JSON to "appapi/getcouponlistbyjson", and the returned coupons replace
 * the adapter's rows. When the adapter's listener reports position 0, the coupon's ids, amount,
 * goods id, name and type are returned with result code 7777 and the screen closes.
 */
package com.evdevo.mimilove.activty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.CouponPickerAdapter;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.utils.UIHelper;
import com.evdevo.mimilove.vo.Cart;
import com.evdevo.mimilove.vo.Coupon;
import com.evdevo.mimilove.vo.HotGoods;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponPickerActivity extends BaseActivity {
    private CouponPickerAdapter adapter;
    /**
     * Both ids default to 0 when the launching intent lacks the extra; they are read once in
     * onCreate and reused on every reload.
     */
    private int userid=0;
    private int meruserid=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_couponlistpicker);
        initHeader(R.string.title_couponpicker);

        RecyclerView listview = findViewById(R.id.listview);

        Intent intent= getIntent();
        meruserid=intent.getIntExtra("meruserid",0);
        userid=intent.getIntExtra("userid",0);

        listview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        adapter = new CouponPickerAdapter(CouponPickerActivity.this);
        listview.setAdapter(adapter);
        adapter.setAdapterListener(new CouponPickerAdapter.AdapterListener(){
            @Override
            public void done(Coupon coupon, int position) {
                // Only a callback with position 0 returns a coupon; any other position leaves the
                // screen open.
                if(position==0){
                    // A fresh Intent is used, so only the coupon fields go back to the caller, not
                    // the launching extras.
                    Intent intent=new Intent();
                    intent.putExtra("usercouponid",coupon.getUsercouponid());
                    intent.putExtra("couponid",coupon.getId());
                    intent.putExtra("couponamt",coupon.getAmt());
                    intent.putExtra("hotgoodsid",coupon.getHotgoodsid());
                    intent.putExtra("couponname",coupon.getName());
                    intent.putExtra("coupontypeid",coupon.getCoupontype());
                    setResult(7777,intent);
                    app.screenManager.popActivity();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the coupon list is
        // fetched again whenever the screen returns to the foreground.
        loadcouponlistbyjson();
    }

    public void loadcouponlistbyjson(){
        // If anything in the try block throws, the error is printed and the request is still sent
        // with whatever fields were put before the failure.
        JSONObject params=new JSONObject();
        try{
             UIHelper uiHelper=new UIHelper(this);
             //把购物车的商品汇总一下
            Cart countcart=uiHelper.saleCount(this,0,meruserid,userid);
            JSONArray carts=new JSONArray();
            List<HotGoods> carlists=new ArrayList<>();
              // Replaces the empty list created on the line above with the goods UIHelper finds
              // for this user and merchant.
              carlists=uiHelper.getHotgoodsList(this,userid,meruserid);
              params.put("meruserid",meruserid);
              params.put("userid",userid);
              // The cart totals go in top-level fields; the per-goods details go in the "list"
              // array built below.
              params.put("packfee",countcart.getSumpackfee());
              params.put("salecount",countcart.getSumsalecount());
              params.put("sumamt",countcart.getSumprice());
            // Each goods entry becomes an object with its id, name, new price and sale count.
            for (HotGoods cart:carlists){
                    JSONObject item=new JSONObject();
                    item.put("hotgoodsid",cart.getId());
                    item.put("name",cart.getName());
                    item.put("price",cart.getNew_price());
                    item.put("salecount",cart.getSalecount());
                    carts.put(item);
            }
              params.put("list",carts);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        requestdatabyjson("appapi/getcouponlistbyjson",params.toString(),new HttpCallbackListener(){
            @Override
            public void onFinish(JSONObject jsonObject) {
                try {
                    org.json.JSONArray list=jsonObject.getJSONArray("list");
                    List<Coupon> couponlist=new ArrayList<>();
                    // Every coupon needs all ten keys; one missing key throws JSONException, so
                    // the clear and set below are skipped and the previous rows stay.
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject couponobject=list.getJSONObject(i);
                        Coupon coupon=new Coupon();
                        coupon.setName(AndroidUtils.trim(couponobject.getString("name")));
                        coupon.setCoupontype(couponobject.getInt("coupontypeid"));
                        coupon.setTips(AndroidUtils.trim(couponobject.getString("tips")));
                        coupon.setAmt(couponobject.getDouble("amt"));
                        coupon.setUsercouponid(couponobject.getInt("usercouponid"));
                        coupon.setHotgoodsid(couponobject.getInt("hotgoodsid"));
                        coupon.setStartamt(couponobject.getDouble("startamt"));
                        coupon.setHotgoodsname(AndroidUtils.trim(couponobject.getString("hotgoodsname")));
                        coupon.setCoupontypename(couponobject.getString("coupontypename"));
                        coupon.setId(couponobject.getInt("id"));
                        couponlist.add(coupon);
                    }
                    // Reached only after the whole reply parsed, so the old rows are dropped only
                    // when a complete new list is ready.
                    adapter.clearData();
                    adapter.setListData(couponlist);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


}
