/*
 * Lets a logged-in user change their password. The save button checks, in order, that the old, new
 * and confirmation fields are filled and that new and confirmation match. It stops at the first
 * failing check with one toast. It then posts the old and new passwords, with the cached user's
 * usertype and id, to appapi/password.
 */
package com.evdevo.mimilove.activty;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import okhttp3.FormBody;

import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity {
    public int logintype=0;
    private IWXAPI api;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_resetpassword);
        initHeader(R.string.menu_str_resetpassword);

        final Button btn_save=(Button)this.findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String oldpassword=getTextValue(R.id.tv_oldpassword);
                if(AndroidUtils.isEmpty(oldpassword)){
                    showShortToast("请输入原密码");
                    return;
                }
                String newpassword=getTextValue(R.id.tv_newpassword);
                if(AndroidUtils.isEmpty(newpassword)){
                    showShortToast("请输入新密码");
                    return;
                }
                String newpassword1=getTextValue(R.id.tv_newpassword1);
                if(AndroidUtils.isEmpty(newpassword1)){
                    showShortToast("请输入确认密码");
                    return;
                }
                // The comparison is exact and case-sensitive. For example, "abc1" and "Abc1" are
                // rejected as different.
                if(!newpassword.equals(newpassword1)){
                    showShortToast("新密码二次不相同");
                    return;
                }

                // Only the new password is sent; the confirmation serves only the check above.
                // Without a cached user id, the user is told to log in and nothing is sent.
                Appuser userCache= AndroidUtils.getUserCache();
                if(AndroidUtils.isNotEmpty(userCache.getId())){
                    FormBody formBody=new FormBody.Builder()
                            .add("usertype",userCache.getUsertype())
                            .add("causerid",userCache.getId())
                            .add("oldpassword",oldpassword)
                            .add("newpassword",newpassword)
                            .build();
                    String apiurl="appapi/password";
                    requestdatabyparams(apiurl, formBody, new HttpCallbackListener() {
                        @Override
                        public void onFinish(JSONObject jsondata) {
                            try{
                                // The response body is not inspected. Whenever onFinish runs, the
                                // success toast is shown and the page returns.
                                showShortToastAndBack("修改成功");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }else{
                   showShortToast("请登录");
                }
            }
        });
   }
}
