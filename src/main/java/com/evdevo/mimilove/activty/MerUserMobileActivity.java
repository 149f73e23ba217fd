/*
 * Verifies a phone number for the current merchant user. The get-code button starts a 60-second
 * countdown shown on the button and asks smsapi/sendmobilecode to text a code. The save button
 * posts the mobile number and code to smsapi/checkmobilecode, then closes the screen with a toast.
 * The countdown Timer is cancelled in onDestroy.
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
import okhttp3.RequestBody;

import org.json.JSONObject;

public class MerUserMobileActivity extends BaseActivity {

	/**
	 * Created on each code request and cancelled when the countdown reaches zero or the activity
	 * is destroyed.
	 */
	private Timer timer;
	/**
	 * Seconds left in the countdown, changed only on the UI thread.
	 */
	private int time = 60;
	private boolean sendflag= false;  //发送手机验证码的标志
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_mobile);
		initHeader("手机号码验证");
		final Button btn_getmoblecode=findViewById(R.id.btn_getmoblecode);
		//获取手机验证码
		btn_getmoblecode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = AndroidUtils.trim(((TextView)findViewById(R.id.et_mobile)).getText().toString());
				if(AndroidUtils.isEmpty(mobile)){
					Toast.makeText(MerUserMobileActivity.this, "手机号码内容为空", Toast.LENGTH_SHORT).show();
				}else {
					// The button stays disabled during the countdown, so a second tap cannot start
					// another timer.
					btn_getmoblecode.setEnabled(false);
					final String btn_getmoblecodetext = AndroidUtils.trim(btn_getmoblecode.getText().toString());

					// Reset to 60 each time, so every request gets a full countdown.
					time = 60;
					timer = new Timer();
					// The delay argument is time in milliseconds (60 ms), then the task repeats
					// every 1000 ms. The first tick shows "(59s)"; after 60 ticks time is 0, the
					// timer is cancelled, the label restored and the button re-enabled, about a
					// minute after the tap.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// TimerTask runs on the timer's own thread, so the decrement and the
							// button updates are posted to the UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									time--;
									btn_getmoblecode.setText(btn_getmoblecodetext+"("+String.valueOf(time)+"s)");
									if(time == 0){
										if(timer != null){
											timer.cancel();
										}
										btn_getmoblecode.setText(btn_getmoblecodetext);
										btn_getmoblecode.setEnabled(true);
									}
								}
							});
						}
					}, time, 1000);

					// The countdown is already running here, so it runs even when no code request
					// is sent for lack of a merchant id.
					Appuser appuser = AndroidUtils.getUserCache();
					if(AndroidUtils.isNotEmpty(appuser.getMerid())) {
						RequestBody requestBody = new FormBody.Builder()
								.add("usertype", "0")
								.add("causerid", appuser.getMerid())
								.add("mobile", mobile)
								.build();
						requestdatabyparams("smsapi/sendmobilecode", requestBody, new HttpCallbackListener() {
							@Override
							public void onFinish(JSONObject json) {
								try {
									hideIME(MerUserMobileActivity.this);
									showShortToast("发送成功，请查看手机");
									sendflag=true;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				}
			}
		});

		//保存用户手机信息
		Button btn_save=findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = AndroidUtils.trim(((EditText)findViewById(R.id.et_mobile)).getText().toString());
				// Both the number and the code must be non-empty before the check request is made.
				if(AndroidUtils.isEmpty(mobile)){
					Toast.makeText(MerUserMobileActivity.this, "手机号码内容为空", Toast.LENGTH_SHORT).show();
					return;
				}
				String mobilecode = AndroidUtils.trim(((EditText)findViewById(R.id.et_mobilecode)).getText().toString());
				if(AndroidUtils.isEmpty(mobilecode)){
					Toast.makeText(MerUserMobileActivity.this, "手机验证码为空", Toast.LENGTH_SHORT).show();
					return;
				}

				Appuser appuser = AndroidUtils.getUserCache();
				if(AndroidUtils.isNotEmpty(appuser.getMerid())) {
					RequestBody requestBody = new FormBody.Builder()
							.add("usertype", "0")
							.add("causerid", appuser.getMerid())
							.add("mobile", mobile)
							.add("code", mobilecode)
							.build();
					// The server is given both mobile and code. On answer the keyboard is hidden
					// and the screen closes with a toast.
					requestdatabyparams("smsapi/checkmobilecode", requestBody, new HttpCallbackListener() {
						@Override
						public void onFinish(JSONObject json) {
							try {
								hideIME(MerUserMobileActivity.this);
								showShortToastAndBack("修改成功");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// timer is null until the first code request. Cancelling it stops ticks from touching the
		// button after destroy.
		if(timer != null){
			timer.cancel();
		}
	}
}
