/*
 * Edit screen for an existing hot-goods item, reusing the add layout. onCreate reads the
 * "hotgoodsid" extra and, when it is positive, calls loadHotgood. That method fetches the item
 * from appapi/queryhotgoods and fills the form, toggles, category, cover path and loadhotgoodsid.
 * saveHotGoods validates the form and posts it to appapi/updatehotgoods, while the second button
 * sends flag 2 to appapi/updatehotgoodsflag. Photo uploads and category picks set picpath and
 * userclassid as in the add screen, so a new choice overrides the loaded value.
 */
package com.evdevo.mimilove.activty.merchant.center;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class MercenterHotGoodsShowActivity extends BaseActivity {

    /**
     * Server path of the cover: set from the loaded item's "pic", replaced by the "picpath" of any
     * later upload, and cleared in the update callback.
     */
    private String picpath;
    /**
     * Id of the item once its data has arrived; it stays 0 until the query callback assigns it,
     * and saveHotGoods refuses to submit while it is 0.
     */
    public int loadhotgoodsid=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_mer_hotgoods_add);
        // The header starts from 0 and is replaced with the item's name through initHeader(name)
        // when the query returns.
        initHeader(0);
        int hotgoodid = getIntent().getIntExtra("hotgoodsid", 0);
        // A missing extra gives 0, so nothing is loaded and loadhotgoodsid stays 0, which keeps
        // saveHotGoods blocked.
        if(hotgoodid >0){
            loadHotgood(hotgoodid);
        }
        //进行事件初始化
        Button saveBtn = (Button) findViewById(R.id.btn_save);
        if(saveBtn!=null){
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MercenterHotGoodsShowActivity.this.saveHotGoods();
                }
            });
        }
        Button btn_save1 = (Button) findViewById(R.id.btn_save1);
        if(btn_save1!=null){
            btn_save1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MercenterHotGoodsShowActivity.this.updateHotGoodsFlag(2);
                }
            });
        }
        //添加图片事件
        findViewById(R.id.img_upload_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MercenterHotGoodsShowActivity.this.showBottomTakePhotoDialog("pic");
            }
        });

        //开关设置事件
        ToggleButton tb1 = (ToggleButton) findViewById(R.id.orderflag);
        tb1.setTextOff("不可预约");
        tb1.setTextOn("可预约");
        // Unlike the add screen, both toggles start unchecked; loadHotgood only ever switches them
        // on, for a stored value of 1.
        tb1.setChecked(false);

        //开关设置事件
        ToggleButton tb2 = (ToggleButton) findViewById(R.id.takeoutlfag);
        tb2.setTextOff("不可配送");
        tb2.setTextOn("可配送");
        tb2.setChecked(false);


        //初始化分类区域
        RelativeLayout rl_line_userhotgoodsclassname = (RelativeLayout) findViewById(R.id.rl_line_userhotgoodsclassname);
        rl_line_userhotgoodsclassname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MercenterHotGoodsShowActivity.this,UserHotgoodsClassPickerActivity.class);
                // Same 9911 handshake as onActivityResult below: the picker must return 9911 as
                // its result code for the choice to be kept.
                startActivityForResult(intent,9911);
            }
        });

    }

    /**
     * Posts the given flag for the item in loadhotgoodsid. btn_save1 calls it with 2, the value
     * loadHotgood treats as hiding the rl_linebtn1 row.
     */
    public void updateHotGoodsFlag(int flag){
        //开始提交数据
        Appuser appuser = AndroidUtils.getUserCache();
        // Without a merchant id nothing is sent and no toast appears.
        if(AndroidUtils.isNotEmpty(appuser.getMerid())){
            FormBody form = new FormBody.Builder()
                    .add("usertype","0")
                    .add("causerid",appuser.getMerid())
                    .add("hotgoodsid",""+loadhotgoodsid)
                    .add("flag",""+flag)
                    .build();
            this.requestdatabyparams("appapi/updatehotgoodsflag", form, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject jsobj) {
                    // The callback leaves through showShortToastAndBack without reading the
                    // response.
                    MercenterHotGoodsShowActivity.this.showShortToastAndBack("操作成功");
                }
            });
        }

    }


    /**
     * Same upload path as the add screen: the file goes to appapi/uploadpic, and the response's
     * "picpath" replaces the loaded cover path, so a later save sends the new image.
     */
    @Override
    public void taskphotobackhandler(final Bitmap bitmap, String filename) {
        //上传商品图片
        File pic = new File(filename);
        final Appuser appuser = AndroidUtils.getUserCache();
        if(AndroidUtils.isNotEmpty(appuser.getMerid())) {
            setLoadImage(R.id.img_upload_pic);
            // Part name "img", fixed file name add.jpg and type image/jpeg are used for every
            // file, with picname "pic" and usertype "0" alongside.
            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("img", "add.jpg", RequestBody.create(MediaType.parse("image/jpeg"), pic))
                    .addFormDataPart("causerid", appuser.getMerid())
                    .addFormDataPart("picname", "pic")
                    .addFormDataPart("usertype", "0")
                    .build();
            this.requestdatabyparams("appapi/uploadpic", body, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject jsonObject) {
                    try {
                        // "pic" drives display only when no bitmap is given; "picpath" is what
                        // saveHotGoods sends.
                        String picpath = AndroidUtils.trim(jsonObject.getString("pic"));
                        MercenterHotGoodsShowActivity.this.picpath = AndroidUtils.trim(jsonObject.getString("picpath"));
                        if (bitmap == null) {
                            MercenterHotGoodsShowActivity.this.setImage(R.id.img_upload_pic, picpath);
                        } else {
                            //取消显示本来的
                            ImageView img_upload_pic = (ImageView) findViewById(R.id.img_upload_pic);
                            img_upload_pic.setImageBitmap(bitmap);
                        }
                    }catch(Exception e){
                        // If either key is missing, the throw happens before picpath is assigned,
                        // so the loaded or previous cover path stays in place.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    int flag =0;
    int userclassid =0;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must equal 9911, so a cancelled picker leaves the category from loadHotgood
        // in place.
        if(requestCode==9911&&requestCode==resultCode){
            userclassid = data.getIntExtra("userclassid",0);
            setTextContent(R.id.tv_userhotgoodsclassname,AndroidUtils.trim(data.getStringExtra("name")));
        }
    }

    /**
     * Checks the loaded id, name, original price, coupon price, packing fee, cover, order number
     * and category in that order. The first failure shows its toast and returns. The category
     * check comes after reading the order toggle, but nothing is sent before it.
     */
    public void saveHotGoods(){
        // Blocks submitting before loadHotgood's callback has set the id, since the form would
        // otherwise post hotgoodsid "0".
        if(loadhotgoodsid ==0){
            showShortToast("数据正在加载中，请稍等");
            return;
        }
        String hotgoodsname = getTextValue(R.id.et_hotgoods_name);
        if(AndroidUtils.isEmpty(hotgoodsname)){
            showShortToast("请输入商品名称");
            return ;
        }
        String oldprice = getTextValue(R.id.et_old_price);
        if(AndroidUtils.isEmpty(oldprice)){
            showShortToast("请输入原价");
            return ;
        }
        String newprice = getTextValue(R.id.et_new_price);
        if(AndroidUtils.isEmpty(newprice)){
            showShortToast("请输入券后价");
            return ;
        }
        String packfee = getTextValue(R.id.et_packfee);
        if(AndroidUtils.isEmpty(packfee)){
            showShortToast("请输入包装费");
            return ;
        }
        //判断封面
        if(AndroidUtils.isEmpty(picpath)){
            showShortToast("请上传封面");
            return ;
        }

        // Only the order number is trimmed before its emptiness check.
        String ord = AndroidUtils.trim(getTextValue(R.id.et_ord));
        if(AndroidUtils.isEmpty(ord)){
            showShortToast("请输入商品顺序");
            return ;
        }

        String detail = getTextValue(R.id.et_hotgoods_detail);
        // Checked toggles become "1", unchecked stay "0".
        String orderflag = "0";
        //获取预约flag
        ToggleButton tb1 =  ((ToggleButton) findViewById(R.id.orderflag));
        if(tb1.isChecked()){
            orderflag = "1";
        }

        //判断分类
        if(userclassid==0){
            showShortToast("请选择商品分类");
            return ;
        }

        //是否可配送
        String takeoutflag = "0";
        ToggleButton tb2 =  ((ToggleButton) findViewById(R.id.takeoutlfag));
        if(tb2.isChecked()){
            takeoutflag = "1";
        }

        //开始提交数据
        Appuser appuser = AndroidUtils.getUserCache();
        // Unlike hotgoodsadd, this form carries hotgoodsid and no flag, so the item's flag changes
        // only through updateHotGoodsFlag.
        if(AndroidUtils.isNotEmpty(appuser.getMerid())){
            FormBody form = new FormBody.Builder()
                    .add("usertype","0")
                    .add("causerid",appuser.getMerid())
                    .add("hotgoodsid",""+loadhotgoodsid)
                    .add("pic",picpath)
                    .add("ord",ord)
                    .add("userclassid",""+userclassid)
                    .add("name",hotgoodsname)
                    .add("old_price",oldprice)
                    .add("packfee",packfee)
                    .add("new_price",newprice)
                    .add("takeoutflag",takeoutflag)
                    .add("orderflag",orderflag)
                    .add("detail",detail)
                    .build();
            this.requestdatabyparams("appapi/updatehotgoods", form, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject jsobj) {
                    try{
                        // Clearing picpath means another save from this screen needs a new upload
                        // before it passes the cover check.
                        MercenterHotGoodsShowActivity.this.picpath="";
                        MercenterHotGoodsShowActivity.this.showShortToastAndBack("修改成功");
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Fetches the item for the cached merchant user and fills every field from the JSON response;
     * the id is appended to the query string, e.g. 42 gives "appapi/queryhotgoods?hotgoodsid=42".
     */
    public void loadHotgood(int hotgoodsid){
        //先初始化查询基本数据
        Appuser appuser = AndroidUtils.getUserCache();
        if(AndroidUtils.isNotEmpty(appuser.getMerid())) {
            this.requestdatabymeruser("appapi/queryhotgoods?hotgoodsid="+hotgoodsid, appuser, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject jsonObject) {
                    try {
                        // Any missing key makes getString or getInt throw, skipping all later
                        // assignments, so loadhotgoodsid can stay 0 and saving stays blocked.
                        String pic = AndroidUtils.trim(jsonObject.getString("pic"));
                        String detail = AndroidUtils.trim(jsonObject.getString("detail"));
                        String old_price = AndroidUtils.trim(jsonObject.getString("old_price"));
                        String new_price = AndroidUtils.trim(jsonObject.getString("new_price"));
                        String name = AndroidUtils.trim(jsonObject.getString("name"));
                        String packfee = AndroidUtils.trim(jsonObject.getString("packfee"));
                        int orderflag = AndroidUtils.intdefault(jsonObject.getInt("orderflag"),0);
                        int ord = AndroidUtils.intdefault(jsonObject.getInt("ord"), 0);
                        // flag is read only to decide whether the rl_linebtn1 row is shown below.
                        int flag = AndroidUtils.intdefault(jsonObject.getInt("flag"), -1);
                        int takeoutflag = AndroidUtils.intdefault(jsonObject.getInt("takeoutflag"),0);
                        //显示是否可预约
                        ToggleButton orderflagtb = (ToggleButton) findViewById(R.id.orderflag);
                        // Only the checked case is applied; a stored 0 does not uncheck the toggle
                        // here.
                        if (orderflag == 1) {
                            orderflagtb.setChecked(true);
                        }
                        ToggleButton takeoutflagtb = (ToggleButton) findViewById(R.id.takeoutlfag);
                        if(takeoutflag ==1){
                            takeoutflagtb.setChecked(true);
                        }

                        // Assigning the id inside the callback is what unblocks saveHotGoods.
                        MercenterHotGoodsShowActivity.this.loadhotgoodsid = hotgoodsid;
                        MercenterHotGoodsShowActivity.this.initHeader(name);
                        MercenterHotGoodsShowActivity.this.setTextContent(R.id.et_packfee, packfee);
                        MercenterHotGoodsShowActivity.this.setTextContent(R.id.et_hotgoods_name, name);
                        MercenterHotGoodsShowActivity.this.setTextContent(R.id.et_hotgoods_detail, detail);
                        MercenterHotGoodsShowActivity.this.setTextContent(R.id.et_old_price, old_price);
                        MercenterHotGoodsShowActivity.this.setTextContent(R.id.et_new_price, new_price);
                        MercenterHotGoodsShowActivity.this.setTextContent(R.id.et_ord, ord);
                        String classname = AndroidUtils.trim(jsonObject.getString("userhotgoodsclassname"));
                        MercenterHotGoodsShowActivity.this.setTextContent(R.id.tv_userhotgoodsclassname, classname);
                        // The loaded category id lets saving pass the category check without
                        // opening the picker.
                        MercenterHotGoodsShowActivity.this.userclassid = AndroidUtils.intdefault(jsonObject.getInt("userclassid"), 0);
                        MercenterHotGoodsShowActivity.this.setImage(R.id.img_upload_pic, pic);
                        // Storing the loaded "pic" as picpath lets saveHotGoods resend the
                        // existing cover unchanged.
                        MercenterHotGoodsShowActivity.this.picpath = pic;
                        //已下架的商品隐藏下架按钮
                        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_linebtn1);
                        // Flag 2 is the value btn_save1 sends, so an item already in that state
                        // has the rl_linebtn1 row hidden. Any other value, including the -1
                        // default, shows the row.
                        if(flag == 2){
                            layout.setVisibility(View.GONE);
                        }else{
                            layout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
