/*
 * Shows the cart's hot goods for one merchant as a takeout order and submits it with an address,
 * an optional coupon and fees. onCreate reads the merchant id, starts loadUserData, fills the list
 * from the local cart and wires the address picker. The merchant reply stores takeoutfee, builds
 * sumcart, draws the bottom bar and only then calls loadcouponlistbyjson, so sumcart stays null
 * until that reply arrives. onActivityResult takes a picked address or coupon and recomputes the
 * total and the saving. Checkout posts everything, and on a positive id it pops two screens,
 * clears the cart and opens the result page.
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
import com.evdevo.mimilove.adapter.ProductOrderPreviewAdapter;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.utils.UIHelper;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.Cart;
import com.evdevo.mimilove.vo.HotGoods;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotgoodsOrderPreviewActivity extends BaseActivity{

    private List<HotGoods> hotGoodsList = new ArrayList<HotGoods>();
    private ProductOrderPreviewAdapter adapter = null;
    private SmartRefreshLayout smartRefreshLayout = null;
    private TextView selected_view = null;
    private int meruserid = 0;
    /**
     * Stays -1 until loadUserData's reply sets it. A reply value of 0 or below stops that callback
     * before sumcart is built.
     */
    private  double takeoutfee = -1;
    private int userid = 0;
    /**
     * The money saved by the chosen coupon, sent as couponamt at checkout; it stays 0 until a
     * coupon is picked.
     */
    private double couponsumamt = 0;
    /**
     * Created when the field is initialised, with this activity as its context, before onCreate
     * runs.
     */
    private UIHelper uiHelper = new UIHelper(this);

    /**
     * Number of coupons returned by the server; the coupon row becomes clickable only when this is
     * above 0.
     */
    int couponlength = 0;

    String mobile = "";
    String label = "";
    String contact = "";
    String room = "";
    String alladdress = "";
    String addressid = "";
    int couponid = 0;
    /**
     * The picked coupon value rounded to cents. For type 3 it is a rating divided by 10 into a
     * factor; for other types it is a money amount taken off the total.
     */
    double couponamt = 0;
    int usercouponid = 0;
    String couponname = "";
    int coupontypeid = 0;
    /**
     * Id of the goods line that a per-line discount coupon was last applied to, with 0 meaning
     * none. A later coupon of another kind reloads the list from the cart.
     */
    int hotgoodsid = 0;
    /**
     * Assigned only in loadUserData's reply; checkout, coupon loading and onActivityResult all
     * read it.
     */
    private Cart sumcart;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_hotgoodsorderpreview);

        final RecyclerView listView = (RecyclerView) findViewById(R.id.listview);
         listView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        Intent intent = this.getIntent();
        this.meruserid = intent.getIntExtra("meruserid", 0);
        // The request body takes the user id straight from the cache, not from this.userid, which
        // is only assigned further down.
        loadUserData();
        initHeader(R.string.title_hotgoodsorderpreview);

        this.userid = AndroidUtils.parseInt(AndroidUtils.getUserCache().getId());

        this.adapter = new ProductOrderPreviewAdapter(this);
        listView.setAdapter(this.adapter);

        this.hotGoodsList = uiHelper.getHotgoodsList(this, this.userid, meruserid);
        this.adapter.setListData(hotGoodsList);

        this.smartRefreshLayout =  this.findViewById(R.id.smartRefreshLayout);
        this.smartRefreshLayout.setEnableRefresh(false);
        this.smartRefreshLayout.setEnableLoadMore(false);

        final RelativeLayout addresspicker = findViewById(R.id.addresspicker);

        addresspicker.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(HotgoodsOrderPreviewActivity.this, com.evdevo.mimilove.activty.my.center.MyAddressPickerActivity.class);
                // Request code 9988 is matched in onActivityResult together with a result code of
                // the same value.
                startActivityForResult(intent,9988);
            }
        });


        this.selected_view = (TextView) findViewById(R.id.selected_view);
        if(this.selected_view!=null){
            //结账动作
            this.selected_view.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    JSONObject param = new JSONObject();
                    try {
                        JSONArray listarray = new JSONArray();
                        loggerinfo("contact:"+contact+",alladdress:"+alladdress+",mobile:"+mobile);
                        // All three fields are filled only by a 9988 result. If any is empty, the
                        // picker is opened again instead of sending the order.
                        if(AndroidUtils.isEmpty(contact) || AndroidUtils.isEmpty(alladdress) || AndroidUtils.isEmpty(mobile)){
                            showShortToast("请选择地址");
                            Intent intent = new Intent();
                            intent.setClass(HotgoodsOrderPreviewActivity.this, com.evdevo.mimilove.activty.my.center.MyAddressPickerActivity.class);
                            startActivityForResult(intent,9988);
                            return;
                        }
                        param.put("contact", contact);
                        param.put("alladdress", alladdress);
                        param.put("mobile", mobile);
                        param.put("meruserid",meruserid);
                        param.put("userid",userid);
                        param.put("couponid",couponid);
                        param.put("usercouponid",usercouponid);
                        // takeoutfee and the coupon saving go as last computed. sumamt, packfee
                        // and salecount are the cart's own sums, not the discounted total shown in
                        // the bar.
                        param.put("takeoutfee",takeoutfee);
                        param.put("couponamt",couponsumamt);//优惠券折扣金额
                        param.put("couponname",couponname);
                        param.put("packfee",sumcart.getSumpackfee());
                        param.put("salecount",sumcart.getSumsalecount());
                        param.put("sumamt", sumcart.getSumprice());
                        param.put("remark", AndroidUtils.trim(getTextValue(R.id.tv_remark)));
                        for(HotGoods bean : hotGoodsList){
                            JSONObject temp = new JSONObject();
                            temp.put("hotgoodsid",bean.getId());
                            temp.put("name",bean.getName());
                            temp.put("price",bean.getNew_price());
                            temp.put("packfee",bean.getPackfee());
                            temp.put("salecount",bean.getSalecount());
                            listarray.put(temp);
                        }
                        //商品列表
                        param.put("list",listarray);

                    }catch (Exception e){
                        // The cart sums are not there before the shop's info has loaded with a
                        // delivery fee, so no order is sent without its amounts and goods.
                        e.printStackTrace();
                        return;
                    }
                    //向后台提交信息
                    requestdatabyjson("appapi/takeoutorderpreviewdone",param.toString(),new HttpCallbackListener() {
                        @Override
                        public void onFinish(JSONObject result) {
                            try{
                                // The server's new order id. A value of 0 or less only shows a
                                // toast, leaving the cart and the screen stack as they are.
                                int id = result.getInt("id");
                                if(id>0){
                                    // Two screens are popped from the app's screen stack before
                                    // the cart is cleared and the result page starts.
                                    app.screenManager.popActivity();//关闭orderpreviewactivity
                                    app.screenManager.popActivity();
                                    uiHelper.clearCart(HotgoodsOrderPreviewActivity.this,userid);//清理 购物车
                                    //跳转到下单结果页面
                                    Intent intent = new Intent(HotgoodsOrderPreviewActivity.this, com.evdevo.mimilove.activty.TakeOutGoodsResActivity.class);
                                    intent.putExtra("takeoutid",id);
                                    startActivity(intent);
                                }else{
                                    showShortToast("系统异常，请重试[6]");
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }
    }

    //加载优惠券
    public void loadcouponlistbyjson(){
        // Posts the merchant, the user, the cart sums and the lines so the server can return the
        // coupons that apply. It reads sumcart, so it is called from loadUserData's reply after
        // sumcart is built.
        JSONObject param = new JSONObject();
        try{
            JSONArray listarray = new JSONArray();
            param.put("meruserid",this.meruserid);
            param.put("userid",this.userid);
            param.put("packfee",sumcart.getSumpackfee());
            param.put("salecount",sumcart.getSumsalecount());
            param.put("sumamt", sumcart.getSumprice());
            for(HotGoods bean : hotGoodsList){
                JSONObject temp = new JSONObject();
                temp.put("hotgoodsid",bean.getId());
                temp.put("name",bean.getName());
                temp.put("price",bean.getNew_price());
                temp.put("salecount",bean.getSalecount());
                listarray.put(temp);
            }
            //商品列表
            param.put("list",listarray);

        }catch (Exception e){
            e.printStackTrace();
        }
        requestdatabyjson("appapi/getcouponlistbyjson",param.toString(),new HttpCallbackListener() {
            @Override
            public void onFinish(JSONObject result) {
                try{
                    JSONArray listarray = result.getJSONArray("list");
                    couponlength = listarray.length();
                    final TextView tv = (TextView)findViewById(R.id.tv_coupon_name);
                    // With no usable coupons the row keeps its text and gets no click listener, so
                    // the coupon picker cannot be opened.
                    if(tv!=null && couponlength >0){
                        tv.setText(couponlength+"张可用");

                        final RelativeLayout coupon_layout = findViewById(R.id.coupon_layout);
                        coupon_layout.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.setClass(HotgoodsOrderPreviewActivity.this, CouponPickerActivity.class);
                                intent.putExtra("userid",userid);
                                intent.putExtra("meruserid",meruserid);
                                // Code 7777 pairs with the coupon branch of onActivityResult;
                                // userid and meruserid are passed along so the picker can use
                                // them.
                                startActivityForResult(intent,7777);
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must equal 9988. Any other result, such as a
        // cancel, leaves the address untouched.
        if(requestCode== 9988 && resultCode==9988){
            this.addressid = AndroidUtils.trim(data.getStringExtra("addressid"));
            this.alladdress = AndroidUtils.trim(data.getStringExtra("alladdress"));
            this.room = AndroidUtils.trim(data.getStringExtra("room"));
            this.label = AndroidUtils.intdefaultStr(data.getStringExtra("label"),"地址");
            this.mobile = AndroidUtils.trim(data.getStringExtra("mobile"));
            this.contact = AndroidUtils.trim(data.getStringExtra("contact"));
            setTextContent(R.id.alladdress,this.alladdress);
            setTextContent(R.id.addresslabel,this.label);
            setTextContent(R.id.contact,this.contact+"/"+this.mobile);
            setTextContent(R.id.room,this.room);
        }
        else if(requestCode== 7777&&resultCode==7777){
            this.couponid = data.getIntExtra("couponid",0);
            this.couponamt = convert(data.getDoubleExtra("couponamt",0));
            this.usercouponid = data.getIntExtra("usercouponid",0);
            this.coupontypeid = data.getIntExtra("coupontypeid",0);
            this.couponname = AndroidUtils.trim(data.getStringExtra("couponname"));
            // This local value is the goods line the picked coupon is tied to. It differs from the
            // field this.hotgoodsid, which holds the line an earlier coupon was applied to.
            int hotgoodsid = data.getIntExtra("hotgoodsid",0);

            final TextView priceview = (TextView)findViewById(R.id.price_sum_view);
            double fee = 0;
            TextView packfeeview = (TextView)findViewById(R.id.tv_packfee);
            TextView takeout = (TextView)findViewById(R.id.tv_takeoutfee);
            // Both cart sums are rounded to cents before the branches below combine them with
            // takeoutfee.
            double sumamt = convert(sumcart.getSumprice());
            double packfee = convert(sumcart.getSumpackfee());

            // Whole-order discount, with couponamt as a rating out of 10. Example: couponamt 8 and
            // sumamt 50 give discountamt 40.0 and couponsumamt 10.0. With packfee 2 and takeoutfee
            // 5 the fee is 47.0.
            if(this.coupontypeid==3 && hotgoodsid==0){
                //折扣券：按折扣计算整单应付金额
                double discountamt = convert(this.couponamt*sumamt/10);
                fee = discountamt + packfee + this.takeoutfee;
                this.couponsumamt = convert(sumamt - discountamt);
                setTextContent(R.id.tv_coupon_name, "-"+this.couponamt+"折");

                // If an earlier coupon discounted one line, the list is reloaded from the cart and
                // the adapter refreshed.
                if(this.hotgoodsid>0){
                    this.hotgoodsid = 0;
                    this.hotGoodsList = uiHelper.getHotgoodsList(HotgoodsOrderPreviewActivity.this, this.userid, meruserid);
                    this.adapter.changeListData(this.hotGoodsList);
                }
            }else if(this.coupontypeid==3 && hotgoodsid>0){
                double totaldiscount = 0;
                //给每个相关商品进行截取折扣显示
                for(int i=0;i<this.hotGoodsList.size();i++){
                    HotGoods bean = this.hotGoodsList.get(i);
                    if(bean.getId()== hotgoodsid){
                        // The rating is stored on the line object itself, and the adapter receives
                        // that object again through changeListData below.
                        bean.setDisacount(this.couponamt);
                        //计算该商品的折扣金额
                        loggerinfo("couponamt="+this.couponamt);
                        // new_price is a string parsed here, so a non-numeric price throws and the
                        // whole coupon update is abandoned.
                        double gshopamt = bean.getSalecount()*Double.parseDouble(bean.getNew_price());

                        totaldiscount += convert(this.couponamt * bean.getSalecount() * Double.parseDouble(bean.getNew_price())/10) ;
                        loggerinfo("sumdisaccountamt="+totaldiscount+",="+gshopamt);
                    }else{
                        totaldiscount += bean.getSalecount()* Double.parseDouble(bean.getNew_price());
                    }
                    loggerinfo("sumdisaccountamt="+totaldiscount+",hotgoods="+bean.toString());
                }
                //转成当前单子的优惠金额
                this.couponsumamt = convert(sumamt - totaldiscount);
                //计算当前价格
                fee = totaldiscount + packfee + this.takeoutfee;
                // Remembered so that a later whole-order or flat coupon knows to reload the list.
                this.hotgoodsid = hotgoodsid;

                this.adapter.changeListData(this.hotGoodsList);
                setTextContent(R.id.tv_coupon_name,this.couponname+"(-"+this.couponamt+"折)");
            }
            else{
                // Any other coupon is a flat amount. Example: couponamt 5 on sumamt 50 with
                // packfee 2 and takeoutfee 5 gives a fee of 52.0, and the saving equals couponamt.
                if(this.hotgoodsid>0){
                    this.hotgoodsid = 0;
                    this.hotGoodsList = uiHelper.getHotgoodsList(HotgoodsOrderPreviewActivity.this, this.userid, meruserid);
                    this.adapter.changeListData(this.hotGoodsList);
                }
                this.couponsumamt = this.couponamt;
                fee = sumamt + packfee + this.takeoutfee- this.couponsumamt;
                setTextContent(R.id.tv_coupon_name, "-"+AndroidUtils.getPriceStr(""+this.couponamt));
            }
            // Every coupon branch redraws both fee labels and the total, and the total is rounded
            // once more by convert.
            packfeeview.setText("￥"+packfee);
            takeout.setText("￥"+this.takeoutfee);
            priceview.setText("合计￥"+convert(fee));
            priceview.setTextColor(getResources().getColor(R.color.redcolor));
        }
    }

    /**
     * Without a coupon the total is goods plus packing plus takeout, for example 50 + 2 + 5 =
     * 57.0. It is called only from loadUserData's reply, after takeoutfee has passed the
     * above-zero check.
     */
    private void initCartButtom(Cart cart){
        final TextView priceview = (TextView)findViewById(R.id.price_sum_view);
        TextView packfeeview = (TextView)findViewById(R.id.tv_packfee);
        TextView takeoutfeeview = (TextView)findViewById(R.id.tv_takeoutfee);
        double sumamt = convert(cart.getSumprice());
        double packfee = convert(cart.getSumpackfee());
        double fee = sumamt + packfee + this.takeoutfee;
        packfeeview.setText("￥"+packfee);
        takeoutfeeview.setText("￥"+this.takeoutfee);
        priceview.setText("合计￥"+convert(fee));
        priceview.setTextColor(getResources().getColor(R.color.redcolor));

    }
    /**
     * Same cent rounding as the booking preview: the value times 100 is rounded to a long and
     * divided back.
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
                    String photo = AndroidUtils.trim(result.getString("photo"));
                    String name = AndroidUtils.trim(result.getString("name"));

                    // getDouble throws if the key is missing or not numeric, and the catch then
                    // skips every step after it.
                    takeoutfee = result.getDouble("takeoutfee");
                    if(takeoutfee<=0){
                        showShortToast("配送价格异常");
                        return;
                    }
                    // The cart totals are built only after a positive delivery fee is known, and
                    // the bottom bar is then drawn from them.
                    sumcart = uiHelper.saleCount(HotgoodsOrderPreviewActivity.this, 0, HotgoodsOrderPreviewActivity.this.meruserid, HotgoodsOrderPreviewActivity.this.userid);
                    initCartButtom(sumcart);
                    setTextContent(R.id.tv_username,name);
                    setImage(R.id.userphoto,photo);
                    //加载优惠券
                    loadcouponlistbyjson();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

}
