/*
 * Edits one profile field of the cached user: the caller passes a display label as editname and a
 * field key as editid. On start it fetches the user's info from appapi/causerinfo and fills the
 * input with the value under editid, and only then enables save. The save button posts the trimmed
 * value under that same key to appapi/updateinfo and leaves the screen on success.
 */
package com.evdevo.mimilove.activty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import java.util.List;

import okhttp3.FormBody;

import org.json.JSONObject;

public class UserInfoEditActivity extends  BaseActivity {
    private List<Integer> data=null;
    private TextView et_location=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // editid is both the JSON key read from the profile response and the form field name sent
        // on save, so it must match the server's name for the field.
        final String editname=AndroidUtils.trim(intent.getStringExtra("editname"));
        final String editid=AndroidUtils.trim(intent.getStringExtra("editid"));



        setContentView(R.layout.page_my_userinfo_edit);
        this.initHeader("修改"+editname);
        final Button btn_save= (Button) this.findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value= AndroidUtils.trim(((TextView) UserInfoEditActivity.this.findViewById(R.id.et_userinfo_value)).getText().toString());
                if(AndroidUtils.isEmpty(value)){
                    // An empty value only shows a toast naming the field; nothing is posted.
                    Toast.makeText(UserInfoEditActivity.this, editname+"内容为空", Toast.LENGTH_SHORT).show();
                }
                else{
                    Appuser user= AndroidUtils.getUserCache();
                    // Without a cached user id nothing is posted and no message is shown.
                    if(AndroidUtils.isNotEmpty(user.getId())){

                        FormBody.Builder builder=new FormBody.Builder();
                        builder.add("usertype",user.getUsertype());
                        builder.add("causerid",user.getId());
                        // For example, editid "nickname" with value "abc" sends nickname=abc next
                        // to the user id and type.
                        builder.add(editid,value);
                        FormBody body =builder.build();
                        UserInfoEditActivity.this.requestdatabyparams("appapi/updateinfo",body, new HttpCallbackListener() {
                            @Override
                            public void onFinish(JSONObject json) {
                                try {
                                    UserInfoEditActivity.this.showShortToastAndBack("修改成功");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        });
        // Save stays disabled when there is no cached user id. Otherwise it is enabled only after
        // the current value has loaded, and it keeps its layout state if reading editid from the
        // response throws.
        Appuser user= AndroidUtils.getUserCache();
        if(AndroidUtils.isNotEmpty(user.getId())){
            this.requestdatabyuser("appapi/causerinfo", user, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject json) {
                    try {
                        String value=AndroidUtils.trim(json.getString(editid));
                        UserInfoEditActivity.this.setTextContent(R.id.et_userinfo_value,value);

                        btn_save.setEnabled(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }else{
            btn_save.setEnabled(false);
        }
    }
}
