/*
 * Edits one existing notice for the cached merchant. The id comes from the intent, the current
 * text is loaded into the detail field, and the save button posts the edited text back. It reuses
 * the layout of the add screen.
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

import org.json.JSONObject;

public class MerNoticeShowActivity extends BaseActivity {

    int noticeid = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_notice_add);
        initHeader(R.string.title_mer_notice);

        // The extra defaults to 0 when absent, and 0 means no notice. Nothing is loaded, and
        // noticesave refuses with a toast.
        noticeid = getIntent().getIntExtra("noticeid", 0);
        if(noticeid>0){
            loadnotice();
        }

        Button btn_save = (Button)findViewById(R.id.btn_save);
        if (btn_save!=null){
            btn_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noticesave();
                }
            });
        }

    }

    /**
     * 加载通知公告
     */
    public void loadnotice(){
        Appuser user = AndroidUtils.getUserCache();
        if(AndroidUtils.isNotEmpty(user.getMerid())){
            requestdatabyparams("appapi/querynotice", new FormBody.Builder().add("meruserid", user.getMerid()).add("noticeid",""+noticeid).build(), new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject json) {
                    try {
                        // Only the detail string of the response is used. A missing key throws, is
                        // printed, and leaves the field as it was.
                        String detail = AndroidUtils.trim(json.getString("detail"));
                        setTextContent(R.id.tv_detail,detail);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Checks run in order: empty text first, then a zero id, then the merchant id. A missing
     * merchant id ends the method with no request and no message. The server receives meruserid,
     * noticeid and detail.
     */
    public void noticesave(){
        String detail = getTextValue(R.id.tv_detail);

        if(AndroidUtils.isEmpty(detail)){
            showShortToast("请输入通知公告");
            return;
        }
        if(noticeid ==0){
            showShortToast("加载通知公告失败");
            return;
        }
        Appuser user = AndroidUtils.getUserCache();
        if(AndroidUtils.isNotEmpty(user.getMerid())){
            requestdatabyparams("appapi/usernoticesave", new FormBody.Builder().add("meruserid", user.getMerid()).add("noticeid", "" + noticeid).add("detail", detail).build(), new HttpCallbackListener() {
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
