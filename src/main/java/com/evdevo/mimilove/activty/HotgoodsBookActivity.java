/*
 * Lets a user pick bookable goods of one shop into a local cart and go on to
 * HotgoodsBookPreviewActivity. onCreate reads the shop id, empties the user's cart, sets up the
 * goods list and the checkout bar, then loads the shop's goods, of which only rows with orderflag
 * 1 are listed. Adapter action 1 adds one unit to the cart and action 4 opens the goods page. The
 * cart is kept through UIHelper by user id and shop id, and initCartButtom reads its totals back
 * after each add and on every resume.
 */
package com.evdevo.mimilove.activty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.BookingHotGoodsAdapter;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.utils.UIHelper;
import com.evdevo.mimilove.vo.Cart;
import com.evdevo.mimilove.vo.HotGoods;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*商户的预约业务：选择可预约商品放入购物车*/
public class HotgoodsBookActivity extends BaseActivity {
    /**
     * Created in onCreate; loadHotgoods fills it.
     */
    private BookingHotGoodsAdapter adapter = null;
    private UIHelper uiHelper = new UIHelper(this);
    /**
     * The shop id as text for the request; meruserid holds the same value parsed, and 0 there
     * stops the screen in onCreate.
     */
    private String causerid = "";
    private int meruserid = 0;
    /**
     * The logged-in user's id from the user cache; together with meruserid it selects this visit's
     * cart rows.
     */
    private int userid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_hotgoodsbook);
        initHeader("预约");
        // The shop id arrives as the "userid" extra; the cart and the preview use it as an int.
        causerid = AndroidUtils.trim(getIntent().getStringExtra("userid"));
        meruserid = AndroidUtils.parseInt(causerid);
        // A shop id of 0 is refused before the cart is cleared or any request is sent.
        if(meruserid==0){
            showShortToastAndBack("系统异常");
            return;
        }
        userid = AndroidUtils.parseInt(AndroidUtils.getUserCache().getId());
        // One cart per visit: rows left from another shop or from takeout would mix into this one.
        uiHelper.clearCart(this, userid);

        RecyclerView listview = findViewById(R.id.listview);
        listview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        adapter = new BookingHotGoodsAdapter(this);
        adapter.setListener(new BookingHotGoodsAdapter.HotGoodsListener() {
            @Override
            public void done(HotGoods hotGoods, int action) {
                if(action==1){
                    addCart(hotGoods);
                }else if(action==4){
                    Intent intent = new Intent(HotgoodsBookActivity.this, HotGoodsActivity.class);
                    intent.putExtra("hotgoodsid", hotGoods.getId());
                    intent.putExtra("userid", meruserid);
                    startActivity(intent);
                }
            }
        });
        listview.setAdapter(adapter);

        findViewById(R.id.selected_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checkout needs at least one unit; there is no minimum amount for booking, unlike
                // takeout.
                if(uiHelper.saleCount(HotgoodsBookActivity.this, 0, meruserid, userid).getSumsalecount()==0){
                    showShortToast("请选择商品");
                    return;
                }
                Intent intent = new Intent(HotgoodsBookActivity.this, HotgoodsBookPreviewActivity.class);
                // The preview receives the shop id as an int extra.
                intent.putExtra("meruserid", meruserid);
                startActivity(intent);
            }
        });
        loadHotgoods();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the totals again whenever the screen comes to the front, including the first start
        // after onCreate.
        initCartButtom();
    }

    /**
     * The shop's on-shelf goods (the same list as the shop page), keeping the bookable ones.
     */
    public void loadHotgoods(){
        // flag=1 travels in the URL while causerid goes in the form body.
        requestdatabyparams("appapi/merhotgoodslistbyord?flag=1", new FormBody.Builder()
                .add("causerid", causerid)
                .build(), new HttpCallbackListener() {
            @Override
            public void onFinish(JSONObject jsonObject) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    List<HotGoods> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jobj = jsonArray.getJSONObject(i);
                        // A row lacking any field read here throws JSONException, which is caught
                        // below and drops the whole reply.
                        if(AndroidUtils.intdefault0(jobj.getInt("orderflag"))!=1){
                            continue;
                        }
                        HotGoods hotGoods = new HotGoods();
                        hotGoods.setId(AndroidUtils.intdefault0(jobj.getInt("id")));
                        hotGoods.setName(AndroidUtils.trim(jobj.getString("name")));
                        hotGoods.setNew_price(AndroidUtils.trim(jobj.getString("new_price")));
                        hotGoods.setOld_price(AndroidUtils.trim(jobj.getString("old_price")));
                        hotGoods.setPic(AndroidUtils.trim(jobj.getString("pic")));
                        hotGoods.setOrderflag(1);
                        list.add(hotGoods);
                    }
                    // An empty result leaves whatever the adapter already showed.
                    if(list.size()>0){
                        adapter.setListData(list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //加入购物车，已有则数量加1
    private void addCart(HotGoods hotGoods){
        // Existing rows for this goods, user and shop; the first row's count plus 1 becomes the
        // new count, e.g. 2 in the cart gives 3.
        List<Cart> carts = uiHelper.getCartList(this, userid, meruserid, hotGoods.getId());
        Cart cart = new Cart();
        cart.setHotGoodsId(hotGoods.getId());
        cart.setName(hotGoods.getName());
        cart.setPic(hotGoods.getPic());
        // new_price must parse as a number, or Double.parseDouble throws NumberFormatException.
        cart.setPrice(Double.parseDouble(hotGoods.getNew_price()));
        cart.setSaleCount(carts.size()>0 ? carts.get(0).getSaleCount()+1 : 1);
        cart.setUserid(userid);
        cart.setMeruserid(meruserid);
        // Handed to UIHelper with the goods, user and shop ids that identify the row.
        uiHelper.getQueryIdCart(this, cart, hotGoods.getId(), userid, meruserid);
        initCartButtom();
    }

    private void initCartButtom(){
        Cart sumcart = uiHelper.saleCount(this, 0, meruserid, userid);
        setTextContent(R.id.tv_nums, "已选"+sumcart.getSumsalecount()+"件");
        // AndroidUtils.convert formats the summed price for the bar.
        setTextContent(R.id.price_sum_view, "合计￥"+AndroidUtils.convert(sumcart.getSumprice()));
    }
}
