/*
 * Screen for creating a new hot-goods item for the logged-in merchant. onCreate wires the save
 * button, the image tap and two toggles that default to on. It also wires a category row that
 * opens UserHotgoodsClassPickerActivity with request code 9911. taskphotobackhandler stores the
 * uploaded server path in picpath, and onActivityResult stores the chosen category in userclassid.
 * hotgoodsadd will not submit until both are set, and then posts every field to
 * appapi/hotgoodsadd.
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

public class MercenterHotGoodsAddActivity extends BaseActivity {

    /**
     * Server-side path of the uploaded cover, filled only from the "picpath" key of the upload
     * response. While it is empty, hotgoodsadd stops at the cover check, and the add request's
     * callback resets it to "".
     */
    private String picpath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_mer_hotgoods_add);
        initHeader(R.string.title_mer_hotgoodsadd);
        //进行事件初始化
        Button saveBtn = (Button) findViewById(R.id.btn_save);
        if(saveBtn!=null){
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The save button always submits with flag 0, which is sent as the "flag" form
                    // value.
                    MercenterHotGoodsAddActivity.this.hotgoodsadd(0);
                }
            });
        }
        //添加图片事件
        findViewById(R.id.img_upload_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MercenterHotGoodsAddActivity.this.showBottomTakePhotoDialog("pic");
            }
        });

        //开关设置事件
        ToggleButton tb1 = (ToggleButton) findViewById(R.id.orderflag);
        tb1.setTextOff("不可预约");
        tb1.setTextOn("可预约");
        // Both toggles start checked, so a new item is sent with orderflag "1" and takeoutflag "1"
        // unless the user switches them off.
        tb1.setChecked(true);

        //开关设置事件
        ToggleButton tb2 = (ToggleButton) findViewById(R.id.takeoutlfag);
        tb2.setTextOff("不可配送");
        tb2.setTextOn("可配送");
        tb2.setChecked(true);


        //初始化分类区域
        RelativeLayout rl_line_userhotgoodsclassname = (RelativeLayout) findViewById(R.id.rl_line_userhotgoodsclassname);
        rl_line_userhotgoodsclassname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MercenterHotGoodsAddActivity.this,UserHotgoodsClassPickerActivity.class);
                // 9911 must match the check in onActivityResult, and the picker's result is
                // accepted only if it also returns 9911 as its result code.
                startActivityForResult(intent,9911);
            }
        });
    }

    /**
     * Category id picked in UserHotgoodsClassPickerActivity; 0 means none picked yet and makes
     * hotgoodsadd stop with a toast.
     */
    int userclassid=0;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must equal 9911, so any other result, such as
        // a cancelled picker, leaves the previous category untouched.
        if(requestCode==9911&&requestCode==resultCode){
            // A missing "userclassid" extra yields 0, which hotgoodsadd treats as no category.
            userclassid = data.getIntExtra("userclassid",0);
            setTextContent(R.id.tv_userhotgoodsclassname,AndroidUtils.trim(data.getStringExtra("name")));
        }
    }

    /**
     * 添加商品
     */
    public void hotgoodsadd(int flag){
        // Checks run in a fixed order: name, original price, coupon price, packing fee, cover,
        // order number, category. The first empty one shows its toast and returns without sending
        // anything.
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


        //判断分类
        if(userclassid==0){
            showShortToast("请选择商品分类");
            return ;
        }

        String detail = getTextValue(R.id.et_hotgoods_detail);
        // Toggle state is sent as text: checked becomes "1", unchecked stays "0".
        String orderflag = "0";
        //获取预约flag
        ToggleButton tb1 =  ((ToggleButton) findViewById(R.id.orderflag));
        if(tb1.isChecked()){
            orderflag = "1";
        }
        //是否可配送
        String takeoutflag = "0";
        ToggleButton tb2 =  ((ToggleButton) findViewById(R.id.takeoutlfag));
        if(tb2.isChecked()){
            takeoutflag = "1";
        }

        //开始提交数据
        Appuser appuser = AndroidUtils.getUserCache();
        // With no merchant id in the cached user, nothing is sent and no toast appears.
        if(AndroidUtils.isNotEmpty(appuser.getMerid())){
            // Numbers become form text by string concatenation, e.g. userclassid 7 becomes "7",
            // and flag carries the hotgoodsadd argument.
            FormBody form = new FormBody.Builder()
                    .add("usertype","0")
                    .add("causerid",appuser.getMerid())
                    .add("pic",picpath)
                    .add("ord",ord)
                    .add("userclassid",""+userclassid)
                    .add("name",hotgoodsname)
                    .add("old_price",oldprice)
                    .add("packfee",packfee)
                    .add("new_price",newprice)
                    .add("orderflag",orderflag)
                    .add("takeoutflag",takeoutflag)
                    .add("flag",""+flag)
                    .add("detail",detail)
                    .build();
            this.requestdatabyparams("appapi/hotgoodsadd", form, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject jsobj) {
                    try {
                        // Clearing picpath means another submit from this screen needs a new
                        // upload before it passes the cover check.
                        MercenterHotGoodsAddActivity.this.picpath = "";
                        MercenterHotGoodsAddActivity.this.showShortToastAndBack("添加成功");
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Receives a photo as a file path plus an optional bitmap, uploads the file to
     * appapi/uploadpic, and on response stores the returned server path that hotgoodsadd requires.
     */
    @Override
    public void taskphotobackhandler(final Bitmap bitmap, String filename) {
        //上传商品图片
        File pic = new File(filename);
        final Appuser appuser = AndroidUtils.getUserCache();
        // Without a merchant id nothing is uploaded and picpath keeps its previous value.
        if(AndroidUtils.isNotEmpty(appuser.getMerid())) {
            setLoadImage(R.id.img_upload_pic);
            // Every file is sent under part name "img" with the fixed file name add.jpg and type
            // image/jpeg, whatever its real name; picname "pic" and usertype "0" go with it.
            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("img", "add.jpg", RequestBody.create(MediaType.parse("image/jpeg"), pic))
                    .addFormDataPart("causerid", appuser.getMerid())
                    .addFormDataPart("picname", "pic")
                    .addFormDataPart("usertype", "0")
                    .build();
            setLoadImage(R.id.img_upload_pic);
            this.requestdatabyparams("appapi/uploadpic", body, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject jsonObject) {
                    try {
                        // The response carries two values: "pic" is used only for display, while
                        // "picpath" is what gets stored for submission.
                        String picpath = AndroidUtils.trim(jsonObject.getString("pic"));
                        MercenterHotGoodsAddActivity.this.picpath = AndroidUtils.trim(jsonObject.getString("picpath"));
                        // When no bitmap came with the photo, the image view is loaded from the
                        // server's "pic" value; otherwise the local bitmap is shown directly.
                        if (bitmap == null) {
                            MercenterHotGoodsAddActivity.this.setImage(R.id.img_upload_pic, picpath);
                        } else {
                            //取消显示本来的
                            ImageView img_upload_pic = (ImageView) findViewById(R.id.img_upload_pic);
                            img_upload_pic.setImageBitmap(bitmap);
                        }
                    }catch(Exception e){
                        // If either key is missing, getString throws before picpath is assigned,
                        // so picpath keeps its old value and the error is only printed.
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
