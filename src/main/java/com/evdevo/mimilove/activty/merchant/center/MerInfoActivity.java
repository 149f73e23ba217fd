/*
 * Shows a merchant's profile and lets the merchant change it. onCreate routes every row and button
 * click to onClick, then loadUserData fetches the record from appapi/causerinfo and fills the text
 * rows, the images, the review-state badge and the userflag field. An image row opens a bottom
 * dialog that stores the slot name in picname and starts the camera or the gallery;
 * taskphotobackhandler then uploads the file to appapi/updatepic under that slot and shows the
 * result. Text rows open editor activities, and freshflag decides whether onResume reloads the
 * record on return. Save posts flag 10 to appapi/updateinfo to submit the profile for review.
 */
package com.evdevo.mimilove.activty.merchant.center;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.MapLocationActivity;
import com.evdevo.mimilove.activty.MerUserInfoEditActivity;
import com.evdevo.mimilove.activty.MerUserMobileActivity;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class MerInfoActivity extends BaseActivity implements View.OnClickListener{
    private List<Integer> data = null;

    private TextView et_location = null;
    // 用户拍摄头像时选择图片，裁剪图片宽高使用
    private String img_width="";
    private String img_height="";
    /**
     * Slot name from the last image-row tap, such as "banner" or "ids1". It is sent as a form
     * field of the upload and is also the JSON key read from the reply. The reply callback reads
     * this field when the response arrives, not when the request is sent, so opening another slot
     * before then changes which view and key the reply is applied to.
     */
    private String picname = "";
    /**
     * When true, onResume reloads the whole profile from the server. It is cleared just before the
     * camera or gallery starts. It is set again by onActivityResult, by Cancel in the photo dialog
     * and after an upload reply has been applied.
     */
    private boolean freshflag = true;
    /**
     * Review state from the last successful profile load. It stays -1 until that load succeeds,
     * and while it is -1 btn_save does nothing.
     */
    private int userflag = -1;

    private double latitude = 0;
    private double longitude = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_mer_info);

        // Every row and button shares this activity as its listener, and onClick tells them apart
        // by view id.
        findViewById(R.id.rl_line_location).setOnClickListener(this); // 地图
        findViewById(R.id.rl_line_username).setOnClickListener(this);
        findViewById(R.id.rl_line_banner).setOnClickListener(this); // 图片广告
        findViewById(R.id.rl_line_email).setOnClickListener(this);
        findViewById(R.id.rl_line_weixin).setOnClickListener(this);
        findViewById(R.id.rl_line_tel).setOnClickListener(this);
        findViewById(R.id.rl_line_mobile).setOnClickListener(this);
        findViewById(R.id.rl_line_salepic).setOnClickListener(this);
        findViewById(R.id.rl_line_saletime).setOnClickListener(this); // 营业时间
        findViewById(R.id.rl_line_userphoto).setOnClickListener(this); // 头像
        findViewById(R.id.rl_line_envpic).setOnClickListener(this); // img_envpic
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.rl_line_classname).setOnClickListener(this);
        findViewById(R.id.rl_line_cityarea).setOnClickListener(this);

        findViewById(R.id.rl_line_selfphoto).setOnClickListener(this);
        findViewById(R.id.rl_line_ids1).setOnClickListener(this);
        findViewById(R.id.rl_line_ids2).setOnClickListener(this);

        findViewById(R.id.rl_line_alipay).setOnClickListener(this);
        findViewById(R.id.rl_line_alipaypic).setOnClickListener(this);
        findViewById(R.id.rl_line_weixinpic).setOnClickListener(this);
        findViewById(R.id.rl_line_qualification).setOnClickListener(this);

        // The two ID-type tabs only switch which photo rows are visible and how the tabs are
        // coloured; see the tv_idtype branches in onClick.
        findViewById(R.id.tv_idtype1).setOnClickListener(this);
        findViewById(R.id.tv_idtype2).setOnClickListener(this);

        // onResume runs right after onCreate and also calls loadUserData, because freshflag starts
        // as true.
        loadUserData();
        initHeader(R.string.title_mer_info);
    }

    /**
     * Keeps the coordinates it receives in the latitude and longitude fields.
     */
    @Override
    public void gpsbackhandler(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void showBottomTakePhotoDialog(String picname) {
        // picname must be set before either picker starts, because taskphotobackhandler and its
        // reply callback read it after the image comes back.
        this.picname = picname;
        final Dialog bottomDialog = new Dialog(this, R.style.BottomTakePhotoDialog);
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottom_takephoto_dialog, null);
        contentView.findViewById(R.id.btn_takephoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Crop mode is turned off and freshflag is cleared before the camera starts.
                    // takePhoto receives request code 555, and the Uri it returns is kept in
                    // imageUri.
                    setCropModel(false);
                    freshflag = false;
                    imageUri = takePhoto(555);
                    Log.v("imageUri",imageUri.getPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                bottomDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.btn_takephotofromAlbum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Reloading is turned off and crop mode cleared, the same as for the camera
                // button.
                freshflag = false;
                setCropModel(false);
                // The gallery is opened with ACTION_PICK on external image content and request
                // code 666; the result comes back through onActivityResult.
                intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 666);
                bottomDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No picker runs, so reloading on the next resume is allowed again.
                freshflag = true;
                bottomDialog.dismiss();
            }
        });
        bottomDialog.setContentView(contentView);
        // set parameters
        Window window = bottomDialog.getWindow();
        // The window is pinned to the bottom edge at full screen width. measure(0, 0) passes
        // UNSPECIFIED for both dimensions, so the dialog height becomes the content's own wrapped
        // height.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = getResources().getDisplayMetrics().widthPixels;
        contentView.measure(0, 0);
        params.height = contentView.getMeasuredHeight();
        params.alpha = 9f;
        window.setAttributes(params);
        bottomDialog.show();
    }

    /**
     * 头像写入文件以后执行
     */
    @Override
    public void taskphotobackhandler(Bitmap bitmap,String filepath) {
        File file = new File(filepath);
        Appuser user = AndroidUtils.getUserCache();
        // Nothing is uploaded, and no view changes, when the cached user has no merchant id.
        if (AndroidUtils.isNotEmpty(user.getMerid())) {
            // imgid stays 0 if picname matches none of the ten slot names.
            int imgid = 0;
            // Slot name to view mapping; it must match the one in the upload callback below.
            if ("photo".equals(picname)) {
                imgid = R.id.userphoto;
            }
            else if ("salepic".equals(picname)) {
                imgid = R.id.img_salepic;
            }
            else if ("banner".equals(picname)) {
                imgid = R.id.img_banner;
            }
            else if ("envpic".equals(picname)) {
                imgid = R.id.img_envpic;
            }
            else if ("weixinpaypic".equals(picname)) {
                imgid = R.id.img_weixinpic;
            }
            else if ("alipaypic".equals(picname)) {
                imgid = R.id.img_alipaypic;
            }
            else if ("qualification".equals(picname)) {
                imgid = R.id.img_qualification;
            }
            else if ("ids1".equals(picname)) {
                imgid = R.id.img_ids1;
            }
            else if ("ids2".equals(picname)) {
                imgid = R.id.img_ids2;
            }
            else if ("selfphoto".equals(picname)) {
                imgid = R.id.img_selfphoto;
            }
            setLoadImage(imgid);

            // The multipart form puts the file under part "img" with the filename userphoto.jpg
            // and type image/jpeg. Beside it go the merchant id, the slot name, the crop size
            // strings and the user type from the cache.
            RequestBody bodymul = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("img", "userphoto.jpg",
                            RequestBody.create(MediaType.parse("image/jpeg"), file))
                    .addFormDataPart("causerid", user.getMerid())
                    .addFormDataPart("picname", picname)
                    .addFormDataPart("img_width", img_width)
                    .addFormDataPart("img_height", img_height)
                    .addFormDataPart("usertype", user.getUsertype())
                    .build();
            requestdatabyparams("appapi/updatepic", bodymul, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject jsonObject) {
                    try {
                        loggerinfo("picname="+picname);

                        int imgid = 0;
                        // The reply carries the stored image path under a key equal to the slot
                        // name; for example, slot "banner" reads jsonObject "banner". A missing
                        // key makes getString throw JSONException, which is caught below, so no
                        // image is shown and freshflag stays false.
                        String photo = AndroidUtils.trim(jsonObject.getString(picname));
                        if("photo".equals(picname)){
                            // Only the avatar slot also updates the user photo saved locally.
                            AndroidUtils.saveUserPhoto(photo);
                            imgid = R.id.userphoto;
                        }
                        else if("salepic".equals(picname)){
                            imgid = R.id.img_salepic;
                        }
                        else if("banner".equals(picname)){
                            imgid = R.id.img_banner;
                        }
                        else if("envpic".equals(picname)){
                            imgid = R.id.img_envpic;
                        }
                        else if("weixinpaypic".equals(picname)){
                            imgid = R.id.img_weixinpic;
                        }
                        else if("alipaypic".equals(picname)){
                            imgid = R.id.img_alipaypic;
                        }
                        else if("qualification".equals(picname)){
                            imgid = R.id.img_qualification;
                        }
                        else if("ids1".equals(picname)){
                            imgid = R.id.img_ids1;
                        }
                        else if("ids2".equals(picname)){
                            imgid = R.id.img_ids2;
                        }
                        else if("selfphoto".equals(picname)){
                            imgid = R.id.img_selfphoto;
                        }
                        // With no bitmap, the image is loaded from the path the server returned.
                        // Otherwise the bitmap already in memory is shown directly, and the
                        // returned path is used only for the avatar save above.
                        if (bitmap == null) {
                            setImage(imgid, photo);
                        } else {
                            ImageView imageview = (ImageView)findViewById(imgid);
                            imageview.setImageBitmap(bitmap);
                        }
                        // This is set only after the reply is applied, so the next resume reloads
                        // the profile.
                        freshflag = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This runs on return from any activity started for a result, including the camera, the
        // gallery and the map. It turns reloading back on for the onResume that follows.
        super.onActivityResult(requestCode, resultCode, data);
        freshflag = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here is what makes values changed in the editor activities appear when the
        // user comes back to this screen.
        if(freshflag){
            loadUserData();
        }
    }

    /**
     * 加载用户资料
     */
    public void loadUserData() {
        final Appuser user = AndroidUtils.getUserCache();
        // With no merchant id in the cached user, no request is made and the screen keeps its
        // current content.
        if (AndroidUtils.isNotEmpty(user.getMerid())) {
            requestdatabymeruser("appapi/causerinfo",user,new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject jsonObject) {
                    // Every field is read with getString or getInt, which throw on a missing key.
                    // The first missing field stops the rest of the fill-in, including the status
                    // badge and userflag.
                    try {
                        // 门店名称
                        String name = AndroidUtils.trim(jsonObject.getString("name"));
                        String saletime = AndroidUtils.trim(jsonObject.getString("saletime"));
                        String banner = AndroidUtils.trim(jsonObject.getString("banner"));
                        String envpic = AndroidUtils.trim(jsonObject.getString("envpic"));
                        String email = AndroidUtils.trim(jsonObject.getString("email"));
                        String weixin = AndroidUtils.trim(jsonObject.getString("weixin"));
                        String alipay = AndroidUtils.trim(jsonObject.getString("alipay"));

                        String mobile = AndroidUtils.trim(jsonObject.getString("mobile"));
                        String tel = AndroidUtils.trim(jsonObject.getString("tel"));
                        String cityarea = AndroidUtils.trim(jsonObject.getString("cityarea"));

                        String class1name = AndroidUtils.intdefaultStr(jsonObject.getString("class1name"),"-");
                        String class2name = AndroidUtils.intdefaultStr(jsonObject.getString("class2name"),"-");
                        String class3name = AndroidUtils.intdefaultStr(jsonObject.getString("class3name"),"-");
                        String class_name = "";
                        // The category path is built when any of the three names is non-empty and
                        // joined as "a / b / c". Otherwise the label is set to an empty string.
                        if(!AndroidUtils.isEmpty(class1name) || !AndroidUtils.isEmpty(class2name) || !AndroidUtils.isEmpty(class3name)){
                            class_name = class1name+" / "+class2name+" / "+class3name;
                        }
                        // 照片或证件
                        String salepic = AndroidUtils.trim(jsonObject.getString("salepic"));
                        String ids1 = AndroidUtils.trim(jsonObject.getString("ids1"));
                        String ids2 = AndroidUtils.trim(jsonObject.getString("ids2"));
                        String selfphoto = AndroidUtils.trim(jsonObject.getString("selfphoto"));

                        String alipaypic = AndroidUtils.trim(jsonObject.getString("alipaypic"));
                        String weixinpaypic = AndroidUtils.trim(jsonObject.getString("weixinpaypic"));
                        String qualification = AndroidUtils.trim(jsonObject.getString("qualification"));

                        // 备案 alipaypic
                        setImage(R.id.img_qualification, qualification);
                        setImage(R.id.img_alipaypic, alipaypic);
                        setImage(R.id.img_weixinpic, weixinpaypic);

                        // A non-empty ids1 decides the layout. ID mode shows both ID photos, the
                        // self photo and the tip, and hides the sale picture; the other mode does
                        // the reverse. Only the images in the visible rows are loaded. The tab
                        // colours are swapped with the same scheme the tv_idtype handlers in
                        // onClick use.
                        if(AndroidUtils.isNotEmpty(ids1)){
                            controlView(R.id.rl_line_ids1,View.VISIBLE);
                            controlView(R.id.rl_line_ids2,View.VISIBLE);
                            controlView(R.id.rl_line_selfphoto,View.VISIBLE);
                            controlView(R.id.rl_line_salepic,View.GONE);
                            controlView(R.id.rl_line_idstip,View.VISIBLE);
                            setImage(R.id.img_ids1, ids1);
                            setImage(R.id.img_ids2, ids2);
                            setImage(R.id.img_selfphoto, selfphoto);

                            findViewById(R.id.tv_idtype1).setBackgroundColor(getResources().getColor(R.color.greyColor));
                            findViewById(R.id.tv_idtype2).setBackgroundColor(getResources().getColor(R.color.bgColor2));
                        }else{
                            controlView(R.id.rl_line_ids1,View.GONE);
                            controlView(R.id.rl_line_ids2,View.GONE);
                            controlView(R.id.rl_line_idstip,View.GONE);
                            controlView(R.id.rl_line_selfphoto,View.GONE);
                            controlView(R.id.rl_line_salepic,View.VISIBLE);
                            setImage(R.id.img_salepic, salepic);

                            findViewById(R.id.tv_idtype1).setBackgroundColor(getResources().getColor(R.color.bgColor2));
                            findViewById(R.id.tv_idtype2).setBackgroundColor(getResources().getColor(R.color.greyColor));
                        }

                        String address = AndroidUtils.trim(jsonObject.getString("address"));
                        String photo = AndroidUtils.trim(jsonObject.getString("photo"));

                        // userflag is overwritten on every successful load and is what gates
                        // btn_save in onClick.
                        int flag = AndroidUtils.intdefault0(jsonObject.getInt("flag"));
                        userflag = flag;
                        showAuImage(flag);
                        // The rejection reason is filled only for state 20; in any other state
                        // tv_aumsg keeps whatever it held before.
                        if(flag == 20){
                            // 驳回原因
                            String aumsg = AndroidUtils.trim(jsonObject.getString("aumsg"));
                            setTextContent(R.id.tv_aumsg, aumsg);
                        }

                        setImage(R.id.img_banner, banner);
                        // 头像
                        setImage(R.id.userphoto, photo);
                        setImage(R.id.img_envpic, envpic);
                        // 行业分类
                        setTextContent(R.id.tv_classname, class_name);

                        // 联系方式
                        setTextContent(R.id.tv_mobile, mobile);
                        // 城市商圈
                        setTextContent(R.id.tv_cityarea, cityarea);
                        setTextContent(R.id.tv_tel, tel);
                        // 地址
                        setTextContent(R.id.tv_address, address);
                        setTextContent(R.id.tv_email, email);
                        setTextContent(R.id.tv_weixin, weixin);
                        setTextContent(R.id.tv_alipay, alipay);
                        setTextContent(R.id.tv_saletime, saletime);

                        // 商户名称
                        setTextContent(R.id.tv_username, name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    // 按审核状态显示图片
    public void showAuImage(int flag){
        // All four badges are hidden first, so exactly one is visible for 0, 10, 20 or 30, and
        // none is visible for any other value.
        controlView(R.id.daishenhe, View.GONE);
        controlView(R.id.yishenhe, View.GONE);
        controlView(R.id.bohui, View.GONE);
        controlView(R.id.daitijiao, View.GONE);
        // 审核状态,0-待提交，10-待审核，20-驳回，30-已审核
        if(flag == 0){ // 待提交
            controlView(R.id.daitijiao, View.VISIBLE);
        }
        else if(flag == 10){ // 待审核，
            controlView(R.id.daishenhe, View.VISIBLE);
        }
        else if(flag == 20){
            controlView(R.id.bohui, View.VISIBLE);
        }
        else if(flag == 30){
            controlView(R.id.yishenhe, View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // A snapshot of userflag taken from the last successful load.
        int flag = this.userflag;
        // These are separate if checks rather than else-if; the ids all differ, so only one branch
        // runs per click.
        if (v.getId() == R.id.rl_line_userphoto) {
            // Each photo row passes the slot name that becomes picname and must match the reply
            // key. The WeChat pay row uses "weixinpaypic", matching the key read in loadUserData.
            showBottomTakePhotoDialog("photo");
        }
        if (v.getId() == R.id.rl_line_envpic) {
            showBottomTakePhotoDialog("envpic");
        }
        if (v.getId() == R.id.rl_line_banner) {
            showBottomTakePhotoDialog("banner");
        }
        if (v.getId() == R.id.rl_line_salepic) {
            showBottomTakePhotoDialog("salepic");
        }
        if (v.getId() == R.id.rl_line_ids1) {
            showBottomTakePhotoDialog("ids1");
        }
        if (v.getId() == R.id.rl_line_ids2) {
            showBottomTakePhotoDialog("ids2");
        }
        if (v.getId() == R.id.rl_line_selfphoto) {
            showBottomTakePhotoDialog("selfphoto");
        }
        if (v.getId() == R.id.rl_line_weixinpic) {
            showBottomTakePhotoDialog("weixinpaypic");
        }
        if (v.getId() == R.id.rl_line_alipaypic) {
            showBottomTakePhotoDialog("alipaypic");
        }
        if (v.getId() == R.id.rl_line_qualification) {
            showBottomTakePhotoDialog("qualification");
        }
        // The ID-type tabs change visibility and colours only. Nothing is sent, and the next
        // loadUserData resets the layout from ids1.
        if (v.getId() == R.id.tv_idtype1) {
            controlView(R.id.rl_line_ids1,View.GONE);
            controlView(R.id.rl_line_ids2,View.GONE);
            controlView(R.id.rl_line_selfphoto,View.GONE);
            controlView(R.id.rl_line_salepic,View.VISIBLE);
            controlView(R.id.rl_line_idstip,View.GONE);

            findViewById(R.id.tv_idtype1).setBackgroundColor(getResources().getColor(R.color.bgColor2));
            findViewById(R.id.tv_idtype2).setBackgroundColor(getResources().getColor(R.color.greyColor));
        }
        if (v.getId() == R.id.tv_idtype2) {
            controlView(R.id.rl_line_ids1,View.VISIBLE);
            controlView(R.id.rl_line_ids2,View.VISIBLE);
            controlView(R.id.rl_line_idstip,View.VISIBLE);
            controlView(R.id.rl_line_selfphoto,View.VISIBLE);
            controlView(R.id.rl_line_salepic,View.GONE);

            findViewById(R.id.tv_idtype1).setBackgroundColor(getResources().getColor(R.color.greyColor));
            findViewById(R.id.tv_idtype2).setBackgroundColor(getResources().getColor(R.color.bgColor2));
        }
        // Each editor screen gets a label in editname and the server field key in editid.
        // freshflag is still true, so the onResume on return reloads the edited value.
        if (v.getId() == R.id.rl_line_username) {
            Intent intent = new Intent(MerInfoActivity.this, MerUserInfoEditActivity.class);
            intent.putExtra("editname", "商户名称");
            intent.putExtra("editid", "name");
            startActivity(intent);
            overridePendingTransition(R.anim.from_right, R.anim.from_left);
        }
        if (v.getId() == R.id.rl_line_saletime) {
            Intent intent = new Intent(MerInfoActivity.this, MerUserInfoEditActivity.class);
            intent.putExtra("editname", "营业时间");
            intent.putExtra("editid", "saletime");
            startActivity(intent);
            overridePendingTransition(R.anim.from_right, R.anim.from_left);
        }
        if (v.getId() == R.id.rl_line_cityarea) {
            Intent intent = new Intent(MerInfoActivity.this, MerUserInfoEditActivity.class);
            intent.putExtra("editname", "城市商圈");
            intent.putExtra("editid", "cityarea");
            startActivity(intent);
            overridePendingTransition(R.anim.from_right, R.anim.from_left);
        }
        // The mobile number uses its own activity, MerUserMobileActivity, but receives the same
        // editname and editid extras.
        if (v.getId() == R.id.rl_line_mobile) {
            Intent intent = new Intent(MerInfoActivity.this, MerUserMobileActivity.class);
            intent.putExtra("editname", "手机号码");
            intent.putExtra("editid", "mobile");
            startActivity(intent);
            overridePendingTransition(R.anim.from_right, R.anim.from_left);
        }
        if (v.getId() == R.id.rl_line_tel) {
            Intent intent = new Intent(MerInfoActivity.this, MerUserInfoEditActivity.class);
            intent.putExtra("editname", "电话");
            intent.putExtra("editid", "tel");
            startActivity(intent);
            overridePendingTransition(R.anim.from_right, R.anim.from_left);
        }
        if (v.getId() == R.id.rl_line_email) {
            Intent intent = new Intent(MerInfoActivity.this, MerUserInfoEditActivity.class);
            intent.putExtra("editname", "电子邮箱");
            intent.putExtra("editid", "email");
            startActivity(intent);
            overridePendingTransition(R.anim.from_right, R.anim.from_left);
        }
        // The payment account editors also pass theme "mer".
        if (v.getId() == R.id.rl_line_alipay) {
            Intent intent = new Intent(MerInfoActivity.this, MerUserInfoEditActivity.class);
            intent.putExtra("editname", "支付宝账号");
            intent.putExtra("editid", "alipay");
            intent.putExtra("theme", "mer");
            startActivity(intent);
            overridePendingTransition(R.anim.from_right, R.anim.from_left);
        }
        if (v.getId() == R.id.rl_line_weixin) {
            Intent intent = new Intent(MerInfoActivity.this, MerUserInfoEditActivity.class);
            intent.putExtra("editname", "微信号");
            intent.putExtra("editid", "weixin");
            intent.putExtra("theme", "mer");
            startActivity(intent);
            overridePendingTransition(R.anim.from_right, R.anim.from_left);
        }
        // The map screen is started for a result with request code 1000. Here onActivityResult
        // only turns reloading back on.
        if (v.getId() == R.id.rl_line_location) {
            Intent intent = new Intent();
            intent.setClass(MerInfoActivity.this, MapLocationActivity.class);
            startActivityForResult(intent, 1000);
        }
        // Choosing a category happens in MerClassChooseActivity. The new path shows up through the
        // reload in onResume.
        if (v.getId() == R.id.rl_line_classname) {
            Intent intent = new Intent(MerInfoActivity.this, MerClassChooseActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.from_right, R.anim.from_left);
        }

        if (v.getId() == R.id.btn_save) {
            // 未加载或待审核时不再提交
            if (flag == -1 || flag == 10) {
                return;
            }

            // The profile is submitted by posting flag 10 together with the user type and merchant
            // id. A user without a merchant id gets no request and no message.
            Appuser user = AndroidUtils.getUserCache();
            if (AndroidUtils.isNotEmpty(user.getMerid())) {
                RequestBody bodypost = new FormBody.Builder()
                        .add("usertype", user.getUsertype())
                        .add("causerid", user.getMerid())
                        .add("flag", "10")
                        .build();
                requestdatabyparams("appapi/updateinfo", bodypost, new HttpCallbackListener() {
                    @Override
                    public void onFinish(JSONObject jsonObject) {
                        try {
                            showShortToastAndBack("提交审核成功");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }


    }
}
