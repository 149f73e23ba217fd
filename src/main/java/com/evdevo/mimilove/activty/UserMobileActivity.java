/*
 * Verifies a phone number for the cached user in two steps. The code button starts a 60-second
 * countdown on itself and asks smsapi/sendmobilecode to text a code. The save button posts the
 * number with the entered code to smsapi/checkmobilecode and leaves the screen on success. The
 * countdown state lives in the fields time and timer; the timer task updates them on the UI thread
 * and onDestroy cancels the timer.
 */
package com.evdevo.mimilove.activty;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;

import org.json.JSONObject;

public class UserMobileActivity extends BaseActivity {

    /**
     * Seconds left in the countdown; it drops by one each tick and goes back to 60 when it reaches
     * zero.
     */
    private int time=60;
    /**
     * Timer from the latest code request, kept so that both the final tick and onDestroy can
     * cancel it.
     */
    private Timer timer;
    private boolean sendflag=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_mobile);
        this.initHeader("手机号码验证");
        final Button btn_getmoblecode= (Button) this.findViewById(R.id.btn_getmoblecode);
        btn_getmoblecode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 获取用户手机号码
                String mobile= AndroidUtils.trim(((TextView) UserMobileActivity.this.findViewById(R.id.et_mobile)).getText().toString());
                if(AndroidUtils.isEmpty(mobile)){
                    Toast.makeText(UserMobileActivity.this, "手机号码内容为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 禁用获取验证码按钮
                btn_getmoblecode.setEnabled(false);
                // The button's own label is captured before the countdown rewrites it, so it can
                // be restored at zero.
                final String btn_getmoblecodetext=AndroidUtils.trim(btn_getmoblecode.getText().toString());

                // 开启定时器,进行倒计时
                timer = new Timer();
                // Each tick runs on the UI thread because it changes the button. The first run
                // comes after a delay of time milliseconds (60 at first), then one runs every
                // second. The label reads (59s), (58s) and so on; on the tick that reaches 0 the
                // saved label returns and the button is enabled again, about a minute after the
                // press.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() { // UI thread
                            @Override
                            public void run() {
                                time--;
                                btn_getmoblecode.setText(btn_getmoblecodetext+"("+String.valueOf(time)+"s)");
                                if (time == 0) {
                                    if (timer != null) {
                                        timer.cancel(); // 取消定时器
                                    }
                                    // Resetting time lets the next request start a fresh 60-second
                                    // count with a new Timer.
                                    time=60;
                                    btn_getmoblecode.setText(btn_getmoblecodetext);
                                    btn_getmoblecode.setEnabled(true);
                                }
                            }
                        });
                    }
                }, time, 1000);

                // 发送验证码
                Appuser user=AndroidUtils.getUserCache();
                // The countdown has already started by now, so when there is no cached user id the
                // button still locks for a minute but no code request is sent.
                if(AndroidUtils.isNotEmpty(user.getId())){
                    FormBody.Builder builder=new FormBody.Builder();
                    // The send request uses usertype "1" and the check request below uses "0";
                    // both are fixed here, not taken from the cached user.
                    builder.add("usertype","1");
                    builder.add("causerid",user.getId());
                    builder.add("mobile",mobile);
                    FormBody body =builder.build();
                    UserMobileActivity.this.requestdatabyparams("smsapi/sendmobilecode",body, new HttpCallbackListener() {
                        @Override
                        public void onFinish(JSONObject json) {
                            try {
                                UserMobileActivity.this.hideIME(UserMobileActivity.this);
                                UserMobileActivity.this.showShortToast("发送成功，请查看手机");
                                sendflag=true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });

        final Button btn_save= (Button) this.findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取用户手机号码
                String mobile= AndroidUtils.trim(((EditText) UserMobileActivity.this.findViewById(R.id.et_mobile)).getText().toString());
                // Both the number and the code are required before anything is sent, and the
                // number goes to the server again with the code.
                if(AndroidUtils.isEmpty(mobile)){
                    Toast.makeText(UserMobileActivity.this, "手机号码内容为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 获取手机验证码
                String mobilecode= AndroidUtils.trim(((EditText) UserMobileActivity.this.findViewById(R.id.et_mobilecode)).getText().toString());
                if(AndroidUtils.isEmpty(mobilecode)){
                    Toast.makeText(UserMobileActivity.this, "手机验证码为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 检查验证码
                Appuser user=AndroidUtils.getUserCache();
                if(AndroidUtils.isNotEmpty(user.getId())){
                    FormBody.Builder builder=new FormBody.Builder();
                    builder.add("usertype","0");
                    builder.add("causerid",user.getId());
                    builder.add("mobile",mobile);
                    builder.add("code",mobilecode);
                    FormBody body =builder.build();
                    UserMobileActivity.this.requestdatabyparams("smsapi/checkmobilecode",body, new HttpCallbackListener() {
                        @Override
                        public void onFinish(JSONObject json) {
                            try {
                                UserMobileActivity.this.hideIME(UserMobileActivity.this);
                                UserMobileActivity.this.showShortToastAndBack("修改成功");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }
    // 注意：在退出页面的时候 要关闭这个定时器 否则会 造成内存泄露的问题
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks from touching the button after the screen is gone; timer is
        // null if no code was ever requested.
        if (timer != null) {
            timer.cancel(); // cancel the timer
        }
    }
}
