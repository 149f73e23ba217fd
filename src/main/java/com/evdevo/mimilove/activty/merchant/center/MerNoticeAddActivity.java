/*
 * Lets a merchant post a notice. The save button calls noticeadd, which rejects an empty detail
 * with a toast. Otherwise it posts the cached merchant id and the text to appapi/usernoticeadd
 * and, on reply, shows a success toast and leaves the screen.
 */
package com.evdevo.mimilove.activty.merchant.center;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class MerNoticeAddActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_notice_add);

        initHeader(R.string.title_mer_notice);

        Button btn_save = (Button)findViewById(R.id.btn_save);
        // The listener is attached only when the layout contains a btn_save view.
        if (btn_save != null) {
            btn_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noticeadd();
                }
            });
        }
    }

    public void noticeadd(){
        String detail = getTextValue(R.id.tv_detail);
        // An empty detail stops here with a prompt, and no request is made.
        if(AndroidUtils.isEmpty(detail)){
            showShortToast("请输入通知公告");
            return;
        }

        Appuser user = AndroidUtils.getUserCache();
        // Without a merchant id in the cached user, nothing is sent and no message appears.
        if (AndroidUtils.isNotEmpty(user.getMerid())) {
            RequestBody bodypost = new FormBody.Builder()
                    .add("meruserid", user.getMerid())
                    .add("detail", detail)
                    .build();
            requestdatabyparams("appapi/usernoticeadd", bodypost, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject jsonObject) {
                    try {
                        showShortToastAndBack("添加成功");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
