/*
 * Order form for one goods item, opened with a "causerid" and a "goodsid" extra; if either is
 * missing, the screen shows a toast and backs out. `loadHotgood` fills the title, name and picture
 * from "appapi/queryhotgoods`, and may also pre-fill a default delivery address. The address
 * fields can then be replaced by the result of MyAddressPickerActivity (request and result code
 * 9988). Whichever source wrote the address fields last, `takeoutgoods` reads them along with the
 * picked time and quantity and posts to "appapi/takeoutadd". A positive id in the reply opens
 * TakeOutGoodsResActivity.
 */
package com.evdevo.mimilove.activty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.my.center.MyAddressPickerActivity;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.view.CustomDatePicker;
import com.evdevo.mimilove.view.DateFormatUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import okhttp3.FormBody;

import org.json.JSONObject;

/*商户提供的外卖点餐*/
public class TakeOutGoodsActivity extends BaseActivity {
    /**
     * Merchant id from the intent. It is used for the startup check and the self check on save,
     * but it is not sent in the order request.
     */
    private String causerid = "";
    private int goodsid = 0;
    /**
     * The address fields are written by the default-address response or by the picker result, and
     * read by `takeoutgoods`.
     */
    String mobile ="";
    String label ="";
    String contact="";
    String room="";
    String alladdress="";
    String addressid="";
    private TextView mTvSelectedTime;
    private CustomDatePicker mTimerPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_takeout_add);
        initHeader(R.string.title_takeout);
        Intent intent =getIntent();
        causerid  = AndroidUtils.trim(intent.getStringExtra("causerid"));
        goodsid  = intent.getIntExtra("goodsid",0);


        // Returning here skips all listener setup, so nothing on the form responds while the
        // screen closes.
        if(AndroidUtils.isEmpty(causerid)||goodsid==0){
            showShortToastAndBack("系统异常");
            return;
        }
        Button btn_save = findViewById(R.id.btn_save);
        if(btn_save!=null){
            btn_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When `checkIsSelf` reports the merchant as the current user,
                    // `showSelfMessage` is shown and no order is sent.
                    if(checkIsSelf(causerid)){
                        showSelfMessage(v);
                        return;
                    }
                    takeoutgoods(0);
                }
            });
        }

        initTimerPicker();



        RelativeLayout rl_line_takeouttime = findViewById(R.id.rl_line_takeouttime);
        rl_line_takeouttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the time currently displayed, which starts as the current
                // time.
                mTimerPicker.show(mTvSelectedTime.getText().toString());
            }
        });

        loadHotgood(goodsid);

        RelativeLayout addresspicker = findViewById(R.id.addresspicker);
        addresspicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(TakeOutGoodsActivity.this, MyAddressPickerActivity.class);
                startActivityForResult(intent,9988);
            }
        });

    }


    private void initTimerPicker() {
        mTvSelectedTime = (TextView) findViewById(R.id.tv_takeouttime);

        // The picker's upper bound is the current time plus a fixed offset in milliseconds. The
        // lower bound is the current time, formatted the same way.
        String endTime = DateFormatUtils.long2Str(System.currentTimeMillis() + 889032704L, true);
        String defaulttime = DateFormatUtils.long2Str(System.currentTimeMillis(), true);
        // Pre-filling the current time means the time check in `takeoutgoods` passes unless the
        // text is cleared elsewhere.
        mTvSelectedTime.setText(defaulttime);

        mTimerPicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                mTvSelectedTime.setText(DateFormatUtils.long2Str(timestamp, true));
            }
        }, defaulttime, endTime);

        mTimerPicker.setCancelable(true);

        mTimerPicker.setCanShowPreciseTime(true);

        mTimerPicker.setScrollLoop(true);

        mTimerPicker.setCanShowAnim(true);
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 9988. Any other result, such as backing out of the picker, leaves the
        // current address untouched.
        if(requestCode==9988&&resultCode==9988) {
            addressid = AndroidUtils.trim(data.getStringExtra("addressid"));
            alladdress = AndroidUtils.trim(data.getStringExtra("alladdress"));
            room = AndroidUtils.trim(data.getStringExtra("room"));
            // `intdefaultStr` is given "地址" as the fallback label.
            label = AndroidUtils.intdefaultStr(data.getStringExtra("label"),"地址");
            mobile= AndroidUtils.trim(data.getStringExtra("mobile"));
            contact = AndroidUtils.trim(data.getStringExtra("contact"));

            setTextContent(R.id.alladdress, alladdress);
            setTextContent(R.id.addresslabel, label);
            // Contact and mobile share one view, joined by a slash, for example "Li/13800000000".
            setTextContent(R.id.contact, contact + "/" + mobile);
            setTextContent(R.id.room, room);
        }
    }



    public void takeoutgoods(int type){
        String takeouttime =getTextValue(R.id.tv_takeouttime);
        if(AndroidUtils.isEmpty(takeouttime)){
            showShortToast("请输入预约时间");
            return;
        }
        String num =getTextValue(R.id.et_nums);
        if(AndroidUtils.isEmpty(num)){
            showShortToast("请输入数量");
            return;
        }
        loggerinfo("contact:"+contact+",alladdress:"+alladdress+",mobile:"+mobile);
        // Contact, full address and mobile are all required; the room may be empty.
        if(AndroidUtils.isEmpty(contact)||AndroidUtils.isEmpty(alladdress)||AndroidUtils.isEmpty(mobile)){
            showShortToast("请选择地址");
            return;
        }

        String remark = AndroidUtils.trim(getTextValue(R.id.et_remark));
        final Appuser loginuser = AndroidUtils.getUserCache();
        // With no cached user id, nothing is sent and no message is shown.
        if(AndroidUtils.isNotEmpty(loginuser.getId())){
            // The "causerid" form field carries the logged-in user's id, and the goods is
            // identified by `goodsid`. The room is appended directly to the address with no
            // separator, so "X Road" plus "Room 5" becomes "X RoadRoom 5".
            requestdatabyparams("appapi/takeoutadd", new FormBody.Builder()
                    .add("usertype",loginuser.getUsertype())
                    .add("causerid",loginuser.getId())
                    .add("takeouttime",takeouttime)
                    .add("alladdress",alladdress+room)
                    .add("mobile",mobile)
                    .add("contact",contact)
                    .add("remark",remark)
                    .add("num",num)
                    .add("goodsid",""+goodsid)
                    .build(), new HttpCallbackListener() {
                @Override
                public void onFinish(final JSONObject jsonObject) {
                    try {
                        int id = jsonObject.getInt("id");
                        // Only a positive id counts as success. A missing "id" key throws and is
                        // only printed, so no toast appears in that case.
                        if(id>0){
                            Intent intent = new Intent(TakeOutGoodsActivity.this, TakeOutGoodsResActivity.class);
                            intent.putExtra("takeoutid",id);
                            startActivity(intent);
                        }else{
                            showShortToast("系统异常，请重试[6]");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }});
        }
    }

    public void loadHotgood(int hotgoodsid){
        final Appuser loginuser = AndroidUtils.getUserCache();
        // Like `takeoutgoods`, the goods is loaded only when a user id is cached.
        if(AndroidUtils.isNotEmpty(loginuser.getId())){
            String longitude = AndroidUtils.getLocation("longitude");
            String latitude = AndroidUtils.getLocation("latitude");
            requestdatabyparams("appapi/queryhotgoods", new FormBody.Builder()
                    .add("usertype",loginuser.getUsertype())
                    .add("causerid",loginuser.getId())
                    .add("latitude",latitude)
                    .add("showdefaultaddress","1")  /*是否显示默认的地址*/
                    .add("hotgoodsid",""+hotgoodsid)
                    .add("longitude",longitude)
                    .build(), new HttpCallbackListener() {
                @Override
                public void onFinish(final JSONObject jsonObject) {
                    try {
                        String name = AndroidUtils.trim(jsonObject.getString("name"));
                        String pic = AndroidUtils.trim(jsonObject.getString("pic"));
                        int hasaddress = jsonObject.getInt("hasaddress");
                        // `get` throws when "address" is absent, so the catch then also skips
                        // setting the title, name and picture below.
                        if(hasaddress==1&&jsonObject.get("address")!=null){
                            JSONObject address = jsonObject.getJSONObject("address");
                            if(address!=null&&address.length()>0){
                                addressid =AndroidUtils.trim(address.getString("id"));
                                alladdress =AndroidUtils.trim(address.getString("alladdress"));
                                room =AndroidUtils.trim(address.getString("room"));
                                label = AndroidUtils.intdefaultStr(address.getString("label"),"地址");
                                mobile = AndroidUtils.trim(address.getString("mobile"));
                                contact = AndroidUtils.trim(address.getString("contact"));

                                setTextContent(R.id.alladdress, alladdress);
                                setTextContent(R.id.addresslabel, label);
                                setTextContent(R.id.contact, contact + "/" + mobile);
                                setTextContent(R.id.room, room);
                            }
                        }
                        // Replaces the fixed title set in onCreate with the goods name.
                        initHeader(name);
                        setTextContent(R.id.tv_goods_name,name);
                        setImage(R.id.img_upload_pic,pic);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }});
        }
    }




}
