/*
 * Splash screen. It sends the device facts from getInfo to the update check, stores the returned
 * keeptime, and saves every busiconfig key/value pair. Separately, it moves to MainActivity after
 * a fixed 2500 ms, whether or not the reply has arrived.
 */
package com.evdevo.mimilove;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		final int keeptime = AndroidUtils.getKeeptime();

		this.requestdatabyparams("appapi/checkappupdate", this.getInfo(),new HttpCallbackListener() {
					@Override
					public void onFinish(JSONObject json) {
						try {
							String adpic = AndroidUtils.trim(json.getString("adpic"));
							
							
							// getInt throws when keeptime is missing, which skips everything
							// below, including the config list.
							int ktime = json.getInt("keeptime");
							ktime = AndroidUtils.intdefault(ktime, 2000);
							//保存闪屏几秒
							AndroidUtils.saveKeeptime(ktime);
							
							//判断广告是否存在
							if(AndroidUtils.isNotEmpty(adpic)){
								
							}
											
							// Each entry needs both keyname and keyvalue; one missing key aborts
							// the remaining entries, while the ones already saved stay.
							JSONArray jsonarray = json.getJSONArray("busiconfiglist");
							if(jsonarray!=null || jsonarray.length()>0){
								for (int i = 0; i < jsonarray.length(); i++) {
									String keyname = AndroidUtils.trim(jsonarray.getJSONObject(i).getString("keyname"));
									String keyvalue = AndroidUtils.trim(jsonarray.getJSONObject(i).getString("keyvalue"));
									Log.v("BUSCONFIG-"+keyname,keyvalue);
									AndroidUtils.saveBusiconfig(keyname, keyvalue);
								}
								
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				});
		

		// 2.5秒后进入其它的Activity
		
		Handler handler = new Handler();
		// Independent of the request, so a slow reply can land after the switch.
		handler.postDelayed(new SplashHandler(), 2500);
	}

	class SplashHandler implements Runnable {
		
		public void run() {
			
			Intent intent = new Intent(SplashActivity.this, MainActivity.class);
			startActivity(intent);
			// Finishing after startActivity keeps the splash off the back stack.
			SplashActivity.this.finish();
			SplashActivity.this.overridePendingTransition(R.anim.from_right, R.anim.from_left);
		}

	}

}
