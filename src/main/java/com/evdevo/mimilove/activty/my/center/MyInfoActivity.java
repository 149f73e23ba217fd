/*
 * Profile screen. It loads the cached user's info from the server and shows the name, nickname,
 * signature, mobile, photo and a gender radio group. Tapping a row opens an edit screen, and
 * changing the gender posts it at once. The photo row opens a bottom dialog for the camera or the
 * album, and the chosen image comes back through taskphotobackhandler, which uploads it as
 * multipart form data. freshflag decides whether onResume reloads the profile: the camera and
 * album buttons clear it, while cancel, onActivityResult and a finished upload set it again.
 */
package com.evdevo.mimilove.activty.my.center;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.IdRes;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.UserInfoEditActivity;
import com.evdevo.mimilove.activty.UserMobileActivity;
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

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
    private List<Integer> data = null;
    /**
     * Starts true, so the onResume that follows onCreate also calls loadUserData.
     */
    private boolean freshflag = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_info);
        RelativeLayout rl_line_username =(RelativeLayout)findViewById(R.id.rl_line_username);
        RelativeLayout rl_line_nickname =(RelativeLayout)findViewById(R.id.rl_line_nickname);
        RelativeLayout rl_line_gxqm =(RelativeLayout)findViewById(R.id.rl_line_gxqm);
        RelativeLayout rl_line_mobile =(RelativeLayout)findViewById(R.id.rl_line_mobile);
        RelativeLayout rl_line_userphoto = (RelativeLayout)findViewById(R.id.rl_line_userphoto);
        // These four rows share this activity as their listener and are told apart by view id in
        // onClick; the photo row has its own listener.
        rl_line_username.setOnClickListener(this);
        rl_line_nickname.setOnClickListener(this);
        rl_line_gxqm.setOnClickListener(this);
        rl_line_mobile.setOnClickListener(this);
        rl_line_userphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomTakePhotoDialog();
            }
        });
        loadUserData();
        initHeader(R.string.title_my_info);
    }

    /**
     * Posts only the gender field for the cached user, and only when that user has an id. Nothing
     * on screen changes here, because the radio button is already in its new state.
     */
    public void updateInfoXb(String xb){
        Appuser user = AndroidUtils.getUserCache();
        if(AndroidUtils.isNotEmpty(user.getId())){
            FormBody formbody = new FormBody.Builder()
                    .add("usertype", user.getUsertype())
                    .add("causerid", user.getId())
                    .add("xb", xb)
                    .build();
            // The response body is not read; reaching onFinish is enough to show the success
            // toast.
            requestdatabyparams("appapi/updateinfo",formbody, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject result) {
                    try {
                        showShortToast("修改性别成功");
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Builds a dialog pinned to the bottom edge with camera, album and cancel buttons. Each button
     * dismisses the dialog after its action.
     */
    public void showBottomTakePhotoDialog(){
        final Dialog bottomDialog = new Dialog(this, R.style.BottomTakePhotoDialog);
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottom_takephoto_dialog, null);
        contentView.findViewById(R.id.btn_takephoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调用摄像头拍照
                try {
                    // Both launch paths turn crop mode off and clear freshflag before the other
                    // activity opens.
                    setCropModel(false);
                    freshflag = false;
                    // takePhoto is given request code 555 and returns a Uri kept in the inherited
                    // imageUri field. An IOException is printed, and the dialog is still dismissed
                    // below.
                    imageUri = takePhoto(555);
                    Log.v("imageUri",imageUri.getPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //关闭对话框
                bottomDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.btn_takephotofromAlbum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //从相册里获取照片
                freshflag = false;
                setCropModel(false);
                Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 666 marks the album pick. The intent asks for any image type from
                // external media storage.
                startActivityForResult(intent,666);
                //关闭对话框
                bottomDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling launches nothing, so reloading on resume is allowed again.
                freshflag = true;
                bottomDialog.dismiss();
            }
        });
        bottomDialog.setContentView(contentView);
        Window dialogWindow = bottomDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // Makes the dialog as wide as the display.
        lp.width = getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) passes an UNSPECIFIED spec of size 0, so the view reports its natural
        // height, which becomes the window height.
        contentView.measure(0, 0);
        lp.height = contentView.getMeasuredHeight();
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        bottomDialog.show();
    }

    /**
     * Receives a photo as a bitmap, which may be null, and a file path, then uploads the file when
     * the cached user has an id. setLoadImage runs first, before the request goes out.
     */
    @Override
    public void taskphotobackhandler(final Bitmap bitmap, String photoUrl) {
        //TypeMediaType 主要用于描述文件的 MIME，例如上传图片的MIME为：image/jpeg
        //RequestBody 通过File构造
        final File file = new File(photoUrl);
        Appuser appuser = AndroidUtils.getUserCache();
        if(AndroidUtils.isNotEmpty(appuser.getId())){
            setLoadImage(R.id.userphoto);
            // A multipart form: the file goes in the "img" part, and the user id and user type go
            // in as text fields.
            MultipartBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("img", "userphoto.jpg", RequestBody.create(MediaType.parse("image/png"), file))
                    .addFormDataPart("causerid",appuser.getId())
                    .addFormDataPart("usertype",appuser.getUsertype())
                    .build();
            requestdatabyparams("appapi/updatephoto",requestBody, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject result) {
                    try {

                        String photo = AndroidUtils.trim(result.getString("photo"));
                        // The server's photo path is stored through saveUserPhoto before anything
                        // is displayed.
                        AndroidUtils.saveUserPhoto(photo);
                        // A local bitmap is shown directly when one was passed. When it is null,
                        // the image is loaded from the path the server returned.
                        if(bitmap==null){
                            setImage(R.id.userphoto, photo);
                        }else{
                            ImageView userphoto = (ImageView)(findViewById(R.id.userphoto));
                            userphoto.setImageBitmap(bitmap);
                        }
                        // Reached only after the image was set; an exception above skips it.
                        freshflag = true;
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Android delivers the activity result before onResume, so this makes the next onResume
        // reload the profile.
        freshflag = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When freshflag is false, the screen keeps what it already shows on return.
        if(freshflag){
            loadUserData();
        }
    }

    /**
     * Fetches the profile through requestdatabyuser using the cached user. Nothing is requested
     * when that user has no id.
     */
    public void loadUserData(){
        Appuser appuser = AndroidUtils.getUserCache();
        if(AndroidUtils.isNotEmpty(appuser.getId())){
            requestdatabyuser("appapi/causerinfo",appuser, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject result) {
                    try {
                        String loginname = AndroidUtils.trim(result.getString("name"));
                        String nickname = AndroidUtils.trim(result.getString("nickname"));
                        String gxqm = AndroidUtils.trim(result.getString("gxqm"));
                        String mobile = AndroidUtils.trim(result.getString("mobile"));
                        String photo = AndroidUtils.trim(result.getString("photo"));
                        String xb = AndroidUtils.trim(result.getString("xb"));
                        // Only the exact values "男" and "女" check a button; any other value,
                        // including an empty one, leaves both unchecked.
                        if("男".equals(xb)) {
                            RadioButton btnMan = (RadioButton) MyInfoActivity.this.findViewById(R.id.btnMan);
                            btnMan.setChecked(true);
                        }
                        if("女".equals(xb)){
                            RadioButton btnWoman = (RadioButton) MyInfoActivity.this.findViewById(R.id.btnWoman);
                            btnWoman.setChecked(true);
                        }
                        RadioGroup xbradioGroup = (RadioGroup)MyInfoActivity.this.findViewById(R.id.xbradioGroup);
                        // Attached after the setChecked calls, so on the first load there is no
                        // listener yet and showing the server's value sends no update. Later loads
                        // replace the listener, but the earlier one is still attached while their
                        // setChecked calls run. It fires only if the checked button actually
                        // changes.
                        xbradioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                                // Any id other than btnMan is sent as "女", including -1, which
                                // RadioGroup reports when the check is cleared.
                                if(checkedId==R.id.btnMan){
                                    updateInfoXb("男");
                                }else{
                                    updateInfoXb("女");
                                }
                            }
                        });
                        setImage(R.id.userphoto,photo);
                        setTextContent(R.id.tv_mobile,mobile);
                        setTextContent(R.id.tv_gxqm,gxqm);
                        setTextContent(R.id.tv_username,loginname);
                        setTextContent(R.id.tv_nickname,nickname);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Each row passes a display label ("editname") and the server field key ("editid") to the
        // editor. The mobile row opens UserMobileActivity instead of the general editor.
        if(v.getId()==R.id.rl_line_nickname){
            Intent intent = new Intent(MyInfoActivity.this, UserInfoEditActivity.class);
            intent.putExtra("editname","昵称");
            intent.putExtra("editid","nickname");
            startActivity(intent);
            // Slides the new screen in with the from_right and from_left animations.
            overridePendingTransition(R.anim.from_right, R.anim.from_left);
        }
        if(v.getId()==R.id.rl_line_username){
            Intent intent = new Intent(MyInfoActivity.this, UserInfoEditActivity.class);
            intent.putExtra("editname","真实姓名");
            intent.putExtra("editid","name");
            startActivity(intent);
            overridePendingTransition(R.anim.from_right, R.anim.from_left);
        }
        if(v.getId()==R.id.rl_line_gxqm){
            Intent intent = new Intent(MyInfoActivity.this, UserInfoEditActivity.class);
            intent.putExtra("editname","个性签名");
            intent.putExtra("editid","gxqm");
            startActivity(intent);
            overridePendingTransition(R.anim.from_right, R.anim.from_left);
        }
        if(v.getId()==R.id.rl_line_mobile){
            Intent intent = new Intent(MyInfoActivity.this, UserMobileActivity.class);
            intent.putExtra("editname","手机号码");
            intent.putExtra("editid","mobile");
            startActivity(intent);
            overridePendingTransition(R.anim.from_right, R.anim.from_left);
        }
    }
}
