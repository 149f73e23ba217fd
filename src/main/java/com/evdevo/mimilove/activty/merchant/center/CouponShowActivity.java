/*
 * Lets a logged-in merchant view and edit one existing coupon, chosen by the "couponid" intent
 * extra. onCreate wires the edit fields, the four type selectors, the save, pause and delete
 * buttons and the goods picker. loadCoupon fetches the coupon, fills both the edit fields and a
 * preview, sets loadcouponid, and sets button-row visibility from the coupon's flag. The fields
 * coupontypeid and hotgoodsid are shared state: the type selectors and the picker result change
 * them, and saveCoupon sends them with the typed values. Saving needs loadCoupon's response first,
 * since loadcouponid stays 0 until it arrives.
 */
package com.evdevo.mimilove.activty.merchant.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.HotgoodsPickerActivity;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import okhttp3.FormBody;

import org.json.JSONObject;

public class CouponShowActivity extends BaseActivity implements View.OnFocusChangeListener {

    /**
     * Id of the coupon whose data has been shown. It is set only inside loadCoupon's success
     * callback, after the text fields it reads first have parsed. saveCoupon refuses to run while
     * it is 0, and updateCouponFlag sends it as the coupon id.
     */
    public int  loadcouponid =0;
    int flag =0;
    int coupontypeid=0;//优惠券类型1全场券   2满减券   3折扣券   4商品券
    /**
     * Taken from the loaded coupon; when above 0, the amount and start-amount fields are disabled
     * so they cannot be edited.
     */
    int hasuse =0;//是否已经被用过

    /**
     * Id of the goods the coupon applies to, with 0 meaning none is picked and the label showing
     * the all-goods text. It is set by the picker result and by loadCoupon. The type 1, 2 and 4
     * selectors reset it to 0, while type 3 keeps it.
     */
    int hotgoodsid= 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_mer_coupon_show);
        initHeader(R.string.title_mer_coupon);

        // A missing extra gives 0, so nothing is loaded, loadcouponid stays 0 and every save
        // attempt stops at the loading toast.
        int couponid = this.getIntent().getIntExtra("couponid", 0);
        if (couponid > 0) {
            loadCoupon(couponid);
        }
        // Losing focus on these three fields copies their text into the preview, in onFocusChange.
        findViewById(R.id.tv_coupon_name).setOnFocusChangeListener(this);
        findViewById(R.id.tv_coupon_expirydate).setOnFocusChangeListener(this);
        findViewById(R.id.tv_coupon_tips).setOnFocusChangeListener(this);
        // Each button is wired only when the layout has it. The two save buttons differ only in
        // the flag they pass to saveCoupon: 0 here and 1 below.
        Button btn_save1 = (Button)findViewById(R.id.btn_save1);
        if(btn_save1 != null){
            btn_save1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCoupon(0);
                }
            });
        }
        Button btn_save2 = (Button)findViewById(R.id.btn_save2);
        if(btn_save2 != null){
            btn_save2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCoupon(1);
                }
            });
        }
        // Pause and delete go through updateCouponFlag, which sends only the coupon id and the new
        // flag, not the edited fields.
        Button btn_save3 = (Button)findViewById(R.id.btn_save3);
        if(btn_save3 != null){
            btn_save3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //暂停
                    updateCouponFlag(0);
                }
            });
        }
        Button btn_save4 = (Button)findViewById(R.id.btn_save4);
        if(btn_save4 != null){
            btn_save4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除
                    updateCouponFlag(2);
                }
            });
        }
        RelativeLayout rl_line_hotgoods = (RelativeLayout)findViewById(R.id.rl_line_hotgoods);
        if(rl_line_hotgoods != null){
            rl_line_hotgoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   Intent it = new Intent();
                    it.setClass(CouponShowActivity.this,HotgoodsPickerActivity.class);
                    // 6666 is the request code; onActivityResult accepts the picker's answer only
                    // when both the request and result codes are 6666.
                    startActivityForResult(it,6666);
                }
            });
        }
        View tv_coupontype1 = this.findViewById(R.id.tv_coupontype1);
        if(tv_coupontype1 != null) {
            tv_coupontype1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Whole-store type: hides the start-amount and goods rows and both tip labels,
                    // and writes "0" into both amounts so saveCoupon's start-amount check passes
                    // with nothing typed.
                    controlView(R.id.rl_line_startamt, View.GONE);
                    controlView(R.id.rl_line_hotgoods, View.GONE);
                    controlView(R.id.tip2, View.GONE);
                    controlView(R.id.tip3, View.GONE);

                    hotgoodsid=0;
                    setTextContent(R.id.tv_hotgoods_name,"全部商品");
                    setTextContent(R.id.tv_startamt, "0");
                    setTextContent(R.id.tv_amt, "0");
                    coupontypeid=1;
                    // All four selectors are greyed first and then the chosen one is highlighted;
                    // reversing the order would grey the chosen selector too.
                    findViewById(R.id.tv_coupontype1).setBackgroundColor(getResources().getColor(R.color.greyColor));
                    findViewById(R.id.tv_coupontype2).setBackgroundColor(getResources().getColor(R.color.greyColor));
                    findViewById(R.id.tv_coupontype3).setBackgroundColor(getResources().getColor(R.color.greyColor));
                    findViewById(R.id.tv_coupontype4).setBackgroundColor(getResources().getColor(R.color.greyColor));
                    findViewById(R.id.tv_coupontype1).setBackgroundColor(getResources().getColor(R.color.bgColor2));
                }
            });
        }
        View tv_coupontype2 = this.findViewById(R.id.tv_coupontype2);
        if(tv_coupontype2 != null) {
            tv_coupontype2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 2 shows the start-amount row but hides the goods row and drops any
                    // picked goods.
                    controlView(R.id.rl_line_startamt, View.VISIBLE);
                    controlView(R.id.rl_line_hotgoods, View.GONE);
                    hotgoodsid=0;
                    setTextContent(R.id.tv_hotgoods_name,"全部商品");
                    setTextContent(R.id.tip2, "减");
                    controlView(R.id.tip2, View.VISIBLE);
                    findViewById(R.id.tv_coupontype1).setBackgroundColor(getResources().getColor(R.color.greyColor));
                    findViewById(R.id.tv_coupontype2).setBackgroundColor(getResources().getColor(R.color.greyColor));
                    findViewById(R.id.tv_coupontype3).setBackgroundColor(getResources().getColor(R.color.greyColor));
                    findViewById(R.id.tv_coupontype4).setBackgroundColor(getResources().getColor(R.color.greyColor));
                    setTextContent(R.id.tip3, "元");
                    controlView(R.id.tip3, View.VISIBLE);
                    coupontypeid=2;
                    findViewById(R.id.tv_coupontype2).setBackgroundColor(getResources().getColor(R.color.bgColor2));
                }
            });
        }
        View tv_coupontype3 = this.findViewById(R.id.tv_coupontype3);
        if(tv_coupontype3 != null) {
            tv_coupontype3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 3 shows the goods row and keeps the earlier hotgoodsid and goods label.
                    // It sets the tip labels around the amount to the discount wording.
                    controlView(R.id.rl_line_startamt, View.VISIBLE);
                    controlView(R.id.rl_line_hotgoods, View.VISIBLE);
                    findViewById(R.id.tv_coupontype1).setBackgroundColor(getResources().getColor(R.color.greyColor));
                    findViewById(R.id.tv_coupontype2).setBackgroundColor(getResources().getColor(R.color.greyColor));
                    findViewById(R.id.tv_coupontype3).setBackgroundColor(getResources().getColor(R.color.greyColor));
                    findViewById(R.id.tv_coupontype4).setBackgroundColor(getResources().getColor(R.color.greyColor));
                    coupontypeid=3;
                    setTextContent(R.id.tip2, "享");
                    setTextContent(R.id.tip3, "折");
                    controlView(R.id.tip2, View.VISIBLE);
                    controlView(R.id.tip3, View.VISIBLE);
                    findViewById(R.id.tv_coupontype3).setBackgroundColor(getResources().getColor(R.color.bgColor2));
                }
            });
        }
        View tv_coupontype4 = this.findViewById(R.id.tv_coupontype4);
        if(tv_coupontype4 != null) {
            tv_coupontype4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 4 shows the goods row but resets hotgoodsid to 0, so a goods must be
                    // picked again after switching to it.
                    controlView(R.id.rl_line_startamt, View.VISIBLE);
                    controlView(R.id.rl_line_hotgoods, View.VISIBLE);
                    hotgoodsid= 0;
                    setTextContent(R.id.tv_hotgoods_name,"全部商品");
                    findViewById(R.id.tv_coupontype1).setBackgroundColor(getResources().getColor(R.color.greyColor));
                    findViewById(R.id.tv_coupontype2).setBackgroundColor(getResources().getColor(R.color.greyColor));
                    findViewById(R.id.tv_coupontype3).setBackgroundColor(getResources().getColor(R.color.greyColor));
                    findViewById(R.id.tv_coupontype4).setBackgroundColor(getResources().getColor(R.color.greyColor));
                    coupontypeid=4;
                    setTextContent(R.id.tip2, "减");
                    setTextContent(R.id.tip3, "元");
                    controlView(R.id.tip2, View.VISIBLE);
                    controlView(R.id.tip3, View.VISIBLE);
                    findViewById(R.id.tv_coupontype4).setBackgroundColor(getResources().getColor(R.color.bgColor2));
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled picker, leaves hotgoodsid and the goods label
        // unchanged. A missing "hotgoodsid" extra sets it to 0.
        if (requestCode == 6666 && resultCode == 6666) {
            hotgoodsid=data.getIntExtra("hotgoodsid",0);
            setTextContent(R.id.tv_hotgoods_name, AndroidUtils.trim(data.getStringExtra("hotgoodsname")));
        }
    }

    /**
     * Sends the merchant id, loadcouponid and the new flag: pause passes 0 and delete passes 2.
     * Without a merchant id in the cached user, nothing is sent and no message is shown. On
     * success it toasts and goes back.
     */
    public void updateCouponFlag(int _flag) {
        Appuser user = AndroidUtils.getUserCache();
        //商家登录
        if (AndroidUtils.isNotEmpty(user.getMerid())) {
            requestdatabyparams("appapi/updatecouponflag",
                new FormBody.Builder()
                        .add("usertype", "0")
                        .add("causerid", user.getMerid())
                        .add("couponid", loadcouponid+"")
                        .add("flag", _flag+"")
                        .build(), new HttpCallbackListener() {
                    @Override
                    public void onFinish(JSONObject result) {
                        showShortToastAndBack("操作成功");
                    }
                });
        }
    }
    /**
     * Checks run in a fixed order and the first failing one toasts and returns, so at most one
     * message shows and no request is made. _flag is 0 or 1, depending on which save button was
     * pressed.
     */
    public void saveCoupon(final int _flag){
        if(loadcouponid==0){
            showShortToast("数据正在加载中，请稍等");
            return;
        }
        // Name, tips and expiry date must be non-empty; their content and date format are not
        // checked here.
        String name = getTextValue(R.id.tv_coupon_name);
        if (AndroidUtils.isEmpty(name)) {
            showShortToast("请输入优惠券名称");
            return;
        }

        String tips = getTextValue(R.id.tv_coupon_tips);
        if (AndroidUtils.isEmpty(tips)) {
            showShortToast("请输入优惠券要求");
            return;
        }

        String expirydate = getTextValue(R.id.tv_coupon_expirydate);
        if (AndroidUtils.isEmpty(expirydate)) {
            showShortToast("请输入优惠券有效期");
            return;
        }

        // The start amount is required for every type. Type 1 passes only because its selector and
        // loadCoupon write "0" into the field.
        String startamt = getTextValue(R.id.tv_startamt);
        if (AndroidUtils.isEmpty(startamt)) {
            showShortToast("请输入优惠券满减金额");
            return;
        }

        String amt = getTextValue(R.id.tv_amt);
        if (coupontypeid==3) {
            // Only discount coupons check amt, and it must be a number below 10: "9.5" passes,
            // "10" or a lone "." is rejected. Other types send amt as entered, even when empty.
            if(AndroidUtils.isEmpty(amt) || !amt.matches("\\d+\\.?\\d*|\\.\\d+") || Double.parseDouble(amt)>=10.0) {
                showShortToast("请输入优惠券折扣（小于10）");
                return;
            }
        }
        // The count only has to be non-empty; it is sent as text without a numeric check.
        String nums = getTextValue(R.id.tv_coupon_nums);
        if (AndroidUtils.isEmpty(nums)) {
            showShortToast("请输入优惠券数量");
            return;
        }

        // The detail is optional and is sent even when empty.
        String detail = getTextValue(R.id.tv_coupon_detail);
        // As in the other requests, the save is silently skipped when the cached user has no
        // merchant id.
        Appuser user = AndroidUtils.getUserCache();
        //商家登录
        if (AndroidUtils.isNotEmpty(user.getMerid())) {
            // Every value goes to the server as a string; for example, a coupon with no goods
            // picked sends hotgoodsid "0", and coupontypeid is whatever the last selector or load
            // set.
            requestdatabyparams("appapi/couponsave",
                    new FormBody.Builder()
                            .add("usertype", "0")
                            .add("causerid", user.getMerid())
                            .add("name", name)
                            .add("tips", tips)
                            .add("hotgoodsid", hotgoodsid+"")
                            .add("coupontypeid", coupontypeid+"")
                            .add("amt", amt+"")
                            .add("startamt", startamt+"")
                            .add("expirydate", expirydate)
                            .add("nums", nums)
                            .add("detail", detail)
                            .add("flag", _flag+"")
                            .add("couponid", loadcouponid+"")
                            .build(), new HttpCallbackListener() {
                        @Override
                        public void onFinish(JSONObject result) {
                            try {
                                // The server result is not inspected: any call to onFinish counts
                                // as success, shows the toast and leaves the screen.
                                showShortToastAndBack("修改成功");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

    }
    /**
     * Fetches the coupon with couponid in the query and copies it into the screen. Any JSON
     * exception, such as a missing key, is caught at the end and only printed, so the steps after
     * the failing read are skipped. A failure before loadcouponid is set keeps saving blocked; a
     * failure after it leaves the form partly filled.
     */
    public void loadCoupon(final int couponid) {
        Appuser user = AndroidUtils.getUserCache();
        //商家登录
        if (AndroidUtils.isNotEmpty(user.getMerid())) {
            requestdatabymeruser("appapi/coupon?couponid=" + couponid, user, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject result) {
                    try {
                        String name = AndroidUtils.trim(result.getString("name"));
                        String expirydate = AndroidUtils.trim(result.getString("expirydate"));
                        String tips = AndroidUtils.trim(result.getString("tips"));
                        // This local flag, not the field, picks which button rows are shown
                        // further down.
                        int flag = AndroidUtils.intdefault(result.getInt("flag"), -1);
                        hasuse= AndroidUtils.intdefault( result.getInt("hasuse"), -1);
                        // Once a coupon has been used, its amounts are locked in the form, though
                        // saveCoupon still sends their values.
                        if(hasuse>0){
                            controlViewEnable( R.id.tv_amt,false);
                            controlViewEnable( R.id.tv_startamt,false);
                        }
                        hotgoodsid= AndroidUtils.intdefault( result.getInt("hotgoodsid"),0);
                        loadcouponid = couponid;
                        // The header title becomes the coupon's name in place of the fixed title
                        // set in onCreate.
                        initHeader(name);

                        // The preview gets the same name, expiry date and tips as the edit fields;
                        // afterwards only onFocusChange updates it.
                        setTextContent(R.id.preview_coupon_name, name);
                        setTextContent(R.id.preview_expirydate, expirydate);
                        setTextContent(R.id.preview_tips, tips);

                        String detail = AndroidUtils.trim(result.getString("detail"));
                        String nums = AndroidUtils.trim(result.getString("nums"));
                        setTextContent(R.id.tv_coupon_name, name);
                        setTextContent(R.id.tv_coupon_expirydate, expirydate);
                        setTextContent(R.id.tv_coupon_tips, tips);
                        setTextContent(R.id.tv_coupon_detail, detail);
                        setTextContent(R.id.tv_coupon_nums, nums);
                        String startamt = AndroidUtils.trim(result.getString("startamt"));
                        String amt = AndroidUtils.trim(result.getString("amt"));
                        setTextContent(R.id.tv_startamt, startamt);
                        setTextContent(R.id.tv_amt, amt);
                        // The type decides which selector is highlighted and which labels and rows
                        // show; a value outside 1 to 4 leaves all four grey and the rows as they
                        // were.
                        coupontypeid=AndroidUtils.intdefault0(  result.getInt("coupontypeid") );
                        findViewById(R.id.tv_coupontype1).setBackgroundColor(getResources().getColor(R.color.greyColor));
                        findViewById(R.id.tv_coupontype2).setBackgroundColor(getResources().getColor(R.color.greyColor));
                        findViewById(R.id.tv_coupontype3).setBackgroundColor(getResources().getColor(R.color.greyColor));
                        findViewById(R.id.tv_coupontype4).setBackgroundColor(getResources().getColor(R.color.greyColor));
                        if(coupontypeid==1){
                            findViewById(R.id.tv_coupontype1).setBackgroundColor(getResources().getColor(R.color.bgColor2));
                            // For type 1 the loaded amounts are overwritten with "0", as the type
                            // 1 selector also does.
                            setTextContent(R.id.tv_startamt, "0");
                            setTextContent(R.id.tv_amt, "0");

                            controlView(R.id.tip2, View.GONE);
                            controlView(R.id.tip3, View.GONE);
                            controlView(R.id.rl_line_startamt, View.GONE);

                        }else  if(coupontypeid==2){
                            findViewById(R.id.tv_coupontype2).setBackgroundColor(getResources().getColor(R.color.bgColor2));
                            setTextContent(R.id.tip2, "减");
                            setTextContent(R.id.tip3, "元");
                            controlView(R.id.tip2, View.VISIBLE);
                            controlView(R.id.tip3, View.VISIBLE);
                            controlView(R.id.rl_line_startamt, View.VISIBLE);

                        }else  if(coupontypeid==3){
                            // Type 3 sets the same discount wording as its selector.
                            findViewById(R.id.tv_coupontype3).setBackgroundColor(getResources().getColor(R.color.bgColor2));
                            setTextContent(R.id.tip2, "享");
                            setTextContent(R.id.tip3, "折");
                            controlView(R.id.tip2, View.VISIBLE);
                            controlView(R.id.tip3, View.VISIBLE);
                            controlView(R.id.rl_line_startamt, View.VISIBLE);

                        }else  if(coupontypeid==4){
                            findViewById(R.id.tv_coupontype4).setBackgroundColor(getResources().getColor(R.color.bgColor2));
                            setTextContent(R.id.tip2, "减");
                            setTextContent(R.id.tip3, "元");
                            controlView(R.id.tip3, View.VISIBLE);
                            controlView(R.id.tip2, View.VISIBLE);
                            controlView(R.id.rl_line_startamt, View.VISIBLE);

                        }
                        // The goods label is reset and the goods row shown for every type,
                        // including types 1 and 2, whose selectors hide that row.
                        setTextContent(R.id.tv_hotgoods_name, "全部商品");
                        controlView(R.id.rl_line_hotgoods, View.VISIBLE);

                        // With goods attached, the label becomes the goods name followed by its
                        // price in parentheses, the price formatted by getPriceStr.
                        if(hotgoodsid >0){
                            controlView(R.id.rl_line_hotgoods, View.VISIBLE);
                            String hotgoodsname = AndroidUtils.trim(result.getString("hotgoodsname"));
                            String hotgoodsprice = AndroidUtils.getPriceStr(result.getString("hotgoodsprice"));
                            setTextContent(R.id.tv_hotgoods_name, hotgoodsname +"(" + hotgoodsprice + ")");

                        }

                        RelativeLayout rl_linebtn1 = (RelativeLayout) findViewById(R.id.rl_linebtn1);
                        RelativeLayout rl_linebtn2 = (RelativeLayout) findViewById(R.id.rl_linebtn2);
                        RelativeLayout rl_linebtn3 = (RelativeLayout) findViewById(R.id.rl_linebtn3);
                        RelativeLayout rl_linebtn4 = (RelativeLayout) findViewById(R.id.rl_linebtn4);

                        // Flag 0 shows rows 1 and 2 and flag 1 shows row 3. Flag 2 hides row 4.
                        // Any other value leaves every row as the layout set it.
                        if (flag == 0) {
                            rl_linebtn1.setVisibility(View.VISIBLE);
                            rl_linebtn2.setVisibility(View.VISIBLE);
                        } else if (flag == 1) {
                            rl_linebtn3.setVisibility(View.VISIBLE);
                        } else if (flag == 2) {
                            rl_linebtn4.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Runs only when a field loses focus. Empty text leaves the preview unchanged, so clearing a
     * field does not clear its preview.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            // The ids are compared one by one; only the three fields registered in onCreate can
            // reach these branches.
            if (view.getId() == R.id.tv_coupon_name) {
                String name = getTextValue(R.id.tv_coupon_name);
                if (AndroidUtils.isNotEmpty(name)) {
                    setTextContent(R.id.preview_coupon_name, name);
                }
            }
            if (view.getId() == R.id.tv_coupon_expirydate) {
                String expirydate = getTextValue(R.id.tv_coupon_expirydate);
                if (AndroidUtils.isNotEmpty(expirydate)) {
                    setTextContent(R.id.preview_expirydate, expirydate);
                }
            }
            if (view.getId() == R.id.tv_coupon_tips) {
                String tips = getTextValue(R.id.tv_coupon_tips);
                if (AndroidUtils.isNotEmpty(tips)) {
                    setTextContent(R.id.preview_tips, tips);
                }
            }

        }
    }
}
