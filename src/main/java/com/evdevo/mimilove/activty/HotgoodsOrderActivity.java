/*
 * Takeout ordering for one shop: pages of takeout goods fill the goods list while a side list
 * shows their classes, and picked goods go into a local cart that must reach the shop's minimum
 * amount before HotgoodsOrderPreviewActivity opens. onCreate reads the shop id and minimum,
 * empties the user's cart and wires three inputs: adapter actions (1 adds a unit, 4 opens the
 * goods page), class row taps that scroll to the class's first goods, and load-more pulls that
 * fetch the next page. handlerequest appends each non-empty page to hotGoodsList, rebuilds the
 * class list from it and advances pageno. firstGoodsOfClass depends on hotGoodsList holding every
 * loaded goods in load order.
 */
package com.evdevo.mimilove.activty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.LeftAdapter;
import com.evdevo.mimilove.adapter.TakeoutHotGoodsAdapter;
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

/*商户的外卖点餐：按商品分类选择外卖商品放入购物车。
  It stays under HotgoodsOrderPreviewActivity, which closes both after ordering.*/
public class HotgoodsOrderActivity extends BaseActivity {
    /**
     * Every goods loaded so far across pages, in load order; the class list and firstGoodsOfClass
     * both read it.
     */
    private List<HotGoods> hotGoodsList = new ArrayList<>();
    private TakeoutHotGoodsAdapter adapter = null;
    private SmartRefreshLayout smartRefreshLayout = null;
    /**
     * Kept as a field so class taps can call scrollToPositionWithOffset on it.
     */
    private LinearLayoutManager layoutManager = null;
    private ListView classlistview = null;
    private UIHelper uiHelper = new UIHelper(this);
    private String causerid = "";
    private int meruserid = 0;
    private int userid = 0;
    /**
     * Compared with the cart's summed price at checkout.
     */
    private double takeoutamt = 0;
    /**
     * Next page to request, starting at 1; it only advances after a page returns goods, so an
     * empty page is asked for again on the next pull.
     */
    private int pageno = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_hotgoodsorder);
        initHeader(R.string.title_takeout);
        causerid = AndroidUtils.trim(getIntent().getStringExtra("userid"));
        meruserid = AndroidUtils.parseInt(causerid);
        // The minimum order amount; 0 when the shop has none.
        takeoutamt = getIntent().getDoubleExtra("takeoutamt", 0);
        // A shop id of 0 is refused before the cart is cleared or any request is sent.
        if(meruserid==0){
            showShortToastAndBack("系统异常");
            return;
        }
        userid = AndroidUtils.parseInt(AndroidUtils.getUserCache().getId());
        // One cart per visit: rows left from another shop or from booking would mix into this one.
        uiHelper.clearCart(this, userid);

        RecyclerView listview = findViewById(R.id.listview);
        layoutManager = new LinearLayoutManager(this);
        listview.setLayoutManager(layoutManager);
        adapter = new TakeoutHotGoodsAdapter(this);
        adapter.setListener(new TakeoutHotGoodsAdapter.HotGoodsListener() {
            @Override
            public void done(HotGoods hotGoods, int flag) {
                if(flag==1){
                    addCart(hotGoods);
                }else if(flag==4){
                    Intent intent = new Intent(HotgoodsOrderActivity.this, HotGoodsActivity.class);
                    intent.putExtra("hotgoodsid", hotGoods.getId());
                    intent.putExtra("userid", meruserid);
                    startActivity(intent);
                }
            }
        });
        listview.setAdapter(adapter);

        // A class row jumps to the first goods of that class.
        classlistview = findViewById(R.id.subclasslistview);
        classlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Offset 0 puts that goods at the top of the visible list.
                layoutManager.scrollToPositionWithOffset(firstGoodsOfClass(position), 0);
            }
        });

        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        // Pull-down refresh is off; only pulling up for more pages loads data.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                handlerequest();
            }
        });

        findViewById(R.id.selected_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cart sumcart = uiHelper.saleCount(HotgoodsOrderActivity.this, 0, meruserid, userid);
                if(sumcart.getSumsalecount()==0){
                    showShortToast("请选择商品");
                    return;
                }
                // With takeoutamt 20 and a cart total of 18.5 the toast shows the minimum and the
                // preview does not open; a total of exactly 20 passes.
                if(sumcart.getSumprice()<takeoutamt){
                    showShortToast("满"+AndroidUtils.getPriceStr(""+takeoutamt)+"元起送");
                    return;
                }
                Intent intent = new Intent(HotgoodsOrderActivity.this, HotgoodsOrderPreviewActivity.class);
                intent.putExtra("meruserid", meruserid);
                startActivity(intent);
            }
        });
        // Loads page 1.
        handlerequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initCartButtom();
    }

    //商户的外卖商品，分页加载
    public void handlerequest(){
        requestdatabyparams("appapi/hotgoodslistbytakeoutflag", new FormBody.Builder()
                .add("causerid", causerid)
                .add("pageno", ""+pageno)
                .build(), new HttpCallbackListener() {
            @Override
            public void onFinish(JSONObject jsonObject) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    List<HotGoods> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jobj = jsonArray.getJSONObject(i);
                        HotGoods hotGoods = new HotGoods();
                        hotGoods.setId(AndroidUtils.intdefault0(jobj.getInt("id")));
                        hotGoods.setName(AndroidUtils.trim(jobj.getString("name")));
                        hotGoods.setNew_price(AndroidUtils.trim(jobj.getString("new_price")));
                        hotGoods.setOld_price(AndroidUtils.trim(jobj.getString("old_price")));
                        hotGoods.setPic(AndroidUtils.trim(jobj.getString("pic")));
                        hotGoods.setTakeoutflag(AndroidUtils.intdefault0(jobj.getInt("takeoutflag")));
                        // Cart and class menu keys; a shop without them gets no pack fee and one unnamed class.
                        hotGoods.setPackfee(AndroidUtils.intdefaultStr(jobj.optString("packfee"), "0"));
                        hotGoods.setUserclassid(jobj.optInt("userclassid"));
                        hotGoods.setUserclassname(AndroidUtils.trim(jobj.optString("userhotgoodsclassname")));
                        list.add(hotGoods);
                    }
                    if(list.size()>0){
                        // hotGoodsList gathers every page, while the adapter is handed only this
                        // page's list.
                        hotGoodsList.addAll(list);
                        adapter.setListData(list);
                        // A new LeftAdapter over the whole gathered list on each page, so classes
                        // first seen on later pages appear too.
                        classlistview.setAdapter(new LeftAdapter(HotgoodsOrderActivity.this, hotGoodsList));
                        pageno++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called on every reply that reaches onFinish, including empty or malformed ones,
                // so the load-more spinner always stops.
                smartRefreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * LeftAdapter lists each (class name, class id) pair once, in order of first appearance; this
     * finds the goods where the pair at that row first appears.
     */
    private int firstGoodsOfClass(int position){
        // Keys join class id and class name, e.g. 3 and "饮品" give "3饮品". With classes A, A, B, C
        // and position 2, A is recorded at goods 0 and B at goods 2, and goods 3 is returned
        // because seen already holds two keys.
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < hotGoodsList.size(); i++) {
            String key = hotGoodsList.get(i).getUserclassid()+hotGoodsList.get(i).getUserclassname();
            if(!seen.contains(key)){
                // Checked before adding, so the goods returned is the first one whose new key
                // would be number position, counting from 0.
                if(seen.size()==position) return i;
                seen.add(key);
            }
        }
        // A row beyond the known classes scrolls to the top.
        return 0;
    }

    //加入购物车，已有则数量加1
    private void addCart(HotGoods hotGoods){
        List<Cart> carts = uiHelper.getCartList(this, userid, meruserid, hotGoods.getId());
        Cart cart = new Cart();
        cart.setHotGoodsId(hotGoods.getId());
        cart.setName(hotGoods.getName());
        cart.setPic(hotGoods.getPic());
        cart.setPrice(Double.parseDouble(hotGoods.getNew_price()));
        // The pack fee must also parse as a number, or Double.parseDouble throws.
        cart.setPackfee(Double.parseDouble(hotGoods.getPackfee()));
        // One unit more than the existing row's count, or 1 on the first add.
        cart.setSaleCount(carts.size()>0 ? carts.get(0).getSaleCount()+1 : 1);
        cart.setUserid(userid);
        cart.setMeruserid(meruserid);
        uiHelper.getQueryIdCart(this, cart, hotGoods.getId(), userid, meruserid);
        initCartButtom();
    }

    private void initCartButtom(){
        // Same totals the checkout click checks, so the bar and the minimum test agree.
        Cart sumcart = uiHelper.saleCount(this, 0, meruserid, userid);
        setTextContent(R.id.tv_nums, "已选"+sumcart.getSumsalecount()+"件");
        setTextContent(R.id.price_sum_view, "合计￥"+AndroidUtils.convert(sumcart.getSumprice()));
    }
}
