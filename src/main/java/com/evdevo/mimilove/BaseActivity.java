package com.evdevo.mimilove;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdevo.mimilove.activity.WebviewActivity;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.utils.ApiHttpUtils;
import com.evdevo.mimilove.utils.ScreenManager;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends Activity {
	/**
	 * Both permission checks share this request code, so a result cannot tell which method asked.
	 */
	final static int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 23;
	public APPAplication app;
	public static String SHAREDPREFERENCE_NAME = "fireinpsect";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (APPAplication) getApplication();
		app.screenManager = ScreenManager.getScreenManager();

		// Every subclass registers itself here so that back handling and popAllActivity can reach
		// it.
		app.screenManager.pushActivity(this);
	}
	
	public void loggerinfo(String info){
		Log.d("caihai", info);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only a class whose simple name is exactly MainActivity exits the app on back.
			// Renaming that class changes this behaviour.
			if ("MainActivity".equals(this.getClass().getSimpleName())) {
				//退出应用
				this.appexit();
				
				// Returns without calling super, because appexit has already ended the process.
				return false;
			} else {
				// The activity is removed from the screen manager, then super handles back as
				// usual.
				app.screenManager.popActivity(this);
			}
		}
		return super.onKeyDown(keyCode, event);

	}
	private void appexit(){
		app.screenManager.popAllActivity();
        finish();
        System.exit(0);
	}
	
	public void requestdatabyparams(String trade, RequestBody params, HttpCallbackListener callbackfunc) {
		_requestdata(trade, 0, params, callbackfunc, null);
	}
	
	public void initHeader(String title) {
		if(AndroidUtils.isNotEmpty(title)){
			View titletext = this.findViewById(R.id.tv_title_name);
			if(titletext!=null){
				((TextView) titletext).setText(title);
			}
		}
		
		ImageView returnimg = (ImageView) this.findViewById(R.id.returnimg);
		if(returnimg!=null){
			returnimg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					app.screenManager.popActivity();
				}
			});
		}
		
	}
	
	public void initHeader(int title) {
		if(title!=0){
			View titletext = this.findViewById(R.id.tv_title_name);
			if(titletext!=null){
				((TextView) titletext).setText(title);
			}
		}
		
		ImageView returnimg = (ImageView) this.findViewById(R.id.returnimg);
		if(returnimg!=null){
			returnimg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					app.screenManager.popActivity();
				}
			});
		}
		
	}
	
	public void requestdatabyparams(String trade, RequestBody params, HttpCallbackListener callbackfunc,HttpCallbackListener errorlistener) {
		_requestdata(trade, 0, params, callbackfunc,errorlistener);
	}
	
	/**
	 * Does nothing by default. Subclasses may override it to see every successful response.
	 */
	public void requestcallback(int requestcode, JSONObject json) {

	}

	/**
	 * Sends a request for the service named by trade. A null body makes it a GET and any other
	 * body makes it a POST. FORCE_NETWORK bypasses the HTTP cache, so every call reaches the
	 * server. The reply is parsed and dispatched on the UI thread.
	 */
	public void _requestdata(final String trade, final int requestcode, RequestBody params, final HttpCallbackListener callbackfunc,final HttpCallbackListener errorlistener) {
		String activityname = this.getClass().getSimpleName();
		String url = ApiHttpUtils.getservice(trade);
		
		if(params!=null && params instanceof FormBody){
			FormBody formbody = (FormBody) params;
			for (int i = 0; i < formbody.size(); i++) {
				Log.d("caihai","request body"+ formbody.name(i)+"="+formbody.value(i));
			}
		}

		Request request;
		if (params == null) {
			request = new Request.Builder().url(url).cacheControl(CacheControl.FORCE_NETWORK).build();
		} else {
			request = new Request.Builder().url(url).cacheControl(CacheControl.FORCE_NETWORK).post(params).build();
		}

		Log.v("cahai url", activityname + "," + url);
		
		OkHttpClient client = new OkHttpClient();
		Call call = client.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The body is read here on OkHttp's background thread, because string() may be
				// consumed only once. Only the resulting String is handed to the UI thread.
				final String responseString = response.body().string();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							String retstring = AndroidUtils.trim(responseString);
							if(retstring!=null){
								// A leading byte-order mark would make JSONObject fail to parse.
								// It is removed before parsing.
								if(retstring.startsWith("\uFEFF")){
									retstring = retstring.substring(1);
								}
							}
							Log.v("cahai",trade+"====>"+retstring);
							if (AndroidUtils.trim(retstring).isEmpty()) {
								// The bracketed numbers tell the failure points apart: [2] is an
								// empty body and [0] is a failure without result_msg.
								showShortToast("系统异常请重试[2]");
							} else {
								JSONObject json = new JSONObject(retstring);

								// Only a trimmed result_status of "1" counts as success. If the
								// key is missing, getString throws, and the catch below shows the
								// generic toast.
								if ("1".equals(AndroidUtils.trim(json.getString("result_status")))) {
									// The subclass hook runs before the caller's listener. The
									// public overloads always pass requestcode 0.
									requestcallback(requestcode, json);

									if (callbackfunc != null) {
										callbackfunc.onFinish(json);
									}
								} else {
									// A supplied error listener replaces the default toast, so
									// that listener must report result_msg itself.
									if(errorlistener!=null){
										errorlistener.onFinish(json);
									}else if (json.has("result_msg")) {
										String msg = AndroidUtils.trim(json.getString("result_msg"));
										showShortToast(msg);
									} else {
										showShortToast("系统异常请重试[0]");
									}	
								}	
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showShortToast("系统异常请重试");
						}
					}
				});

			}

		});

	}
	
		public void checkPermission(String permissionname) {
			// Runtime permissions exist only from API 23 (M). Below that, nothing is requested.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				int ahc = checkSelfPermission(permissionname);
				List<String> mPermissionList = new ArrayList<>();
				if (ahc != PackageManager.PERMISSION_GRANTED) {
					mPermissionList.add(permissionname);
				}
				if (!mPermissionList.isEmpty()) {// 未授予的权限为空，表示都授予了
					requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
				}
			}

		}
		
	public void showShortToast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
        //检测apk权限
        public void checkAndroidPermission(){
        	 // Check the SDK version and whether the permission is already granted or not.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int AhContex = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int ahcScontext = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                int fsContext = checkSelfPermission(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS);
                int ipS = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
                int wsC = checkSelfPermission(Manifest.permission.WRITE_SETTINGS);
                int cmC = checkSelfPermission(Manifest.permission.CAMERA);
                
                List<String> mPermissionList = new ArrayList<>();//未授予的权限为空，表示都授予了

                if (checkSelfPermission(Manifest.permission.CALL_PHONE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(Manifest.permission.CALL_PHONE);
                }
                if (AhContex!= PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (wsC!= PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(Manifest.permission.WRITE_SETTINGS);
                }
                if (fsContext!= PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS);
                }
                if (ipS!= PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(Manifest.permission.READ_PHONE_STATE);
                }
                if (ahcScontext!= PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (cmC!= PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(Manifest.permission.CAMERA);
                }

                
                // Only permissions not yet granted are requested, and nothing is requested when
                // the list is empty.
                if (!mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
                    requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
                }
            } 
        }
        //检测apk权限 结束
        
        //获取设备号
        public String getUserDeviceID(){
        	// The ID is random and generated once, then kept in these preferences. It survives
        	// restarts but not clearing app data.
        	SharedPreferences preferences = APPAplication.getInstance().getSharedPreferences(SHAREDPREFERENCE_NAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
        	String deviceid = AndroidUtils.trim(preferences.getString("deviceid", ""));
        	if(AndroidUtils.isEmpty(deviceid)){
        		deviceid = getRandomString(32);
				editor.putString("deviceid", deviceid);
				// commit() writes synchronously, so the next call reads the stored ID.
				editor.commit();
        	}
        	return deviceid;
        }
        
        public int getVersionCode(){
			int versionCode = 0;
			try {
				// Returns 0 if this package name is not found.
				versionCode = this.getPackageManager().getPackageInfo("com.evdevo.mimilove", 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return versionCode;
		}
        public RequestBody getInfo(){
			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int WidthPixels = dm.widthPixels;
			int HeightPixels = dm.heightPixels;
			float density = dm.density;
			int densityDpi = dm.densityDpi;
			int versionCode = 0;
			try {
				versionCode = this.getPackageManager().getPackageInfo("com.evdevo.mimilove", 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			// Numbers become strings by concatenation. For example, a density of 2.75 is sent as
			// "2.75".
			return new FormBody.Builder().add("MODEL", android.os.Build.MODEL).add("MANUFACTURER", android.os.Build.MANUFACTURER)
					.add("RELEASE",android.os.Build.VERSION.RELEASE).add("WIDTHPIXELS", WidthPixels+"").  add("HEIGHTPIXELS", HeightPixels+"").
					add("DENSITY", density+"").
					add("DENSITYDPI", densityDpi+"").add("VERSIONCODE", versionCode+"").build();
		}
        public android.app.AlertDialog showPPDialog(String message){
    		final android.app.AlertDialog mDialog = new android.app.AlertDialog.Builder(this).create();
         	// show() comes first so the dialog window exists before its gravity, animation and
         	// content are set.
         	mDialog.show();
         	Window window = mDialog.getWindow();
         	window.setGravity(Gravity.CENTER_HORIZONTAL);
         	window.setWindowAnimations(R.style.popupAnimation);
         	View view = View.inflate(this, R.layout.alert_ppdialog_view,null);
         	Button cancel = (Button) view.findViewById(R.id.canceldialog);
         	cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
						// Declining closes every tracked activity.
						app.screenManager.popAllActivity();
						finish();
					}
			});
         	Button ok = (Button) view.findViewById(R.id.okdialog);
         	ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Accepting records agresspp=OK in the business config.
						AndroidUtils.saveBusiconfig("agresspp", "OK");
						mDialog.dismiss();
					}
			});
			
         	TextView tv1 = (TextView) view.findViewById(R.id.dialog_message);
			SpannableStringBuilder style = new SpannableStringBuilder();
			style.append(message);
			// The marker is 6 characters long, so i2 = i1 + 6. The message must contain both
			// markers, because indexOf returns -1 otherwise and setSpan would throw.
			int i1 = message.indexOf("《用户协议》");
			int i2 = i1+6;
			ClickableSpan clickSpan1 = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Intent intent = new Intent(BaseActivity.this, WebviewActivity.class);
					intent.putExtra("url",
							ApiHttpUtils.getservice("appapi/protocal"));
					intent.putExtra("titleid", R.string.title_my_protocal);
					startActivity(intent);
					overridePendingTransition(R.anim.from_right, R.anim.from_left);
				}
			};

			int i3 = message.indexOf("《隐私政策》");
			int i4 = i3+6;
			ClickableSpan clickSpan2 = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Intent intent = new Intent(BaseActivity.this, WebviewActivity.class);
					intent.putExtra("url", ApiHttpUtils.getservice("appapi/policy"));
					intent.putExtra("titleid", R.string.title_my_policy);
					startActivity(intent);
					overridePendingTransition(R.anim.from_right, R.anim.from_left);
				}
			};
			//超链接
			style.setSpan(clickSpan1, i1, i2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv1.setText(style);
			style.setSpan(clickSpan2, i3, i4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv1.setText(style);
			//改变字体的颜色
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0000FF"));
			ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#0000FF"));
			style.setSpan(colorSpan, i1, i2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(colorSpan2, i3, i4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 配置给TextView
			tv1.setMovementMethod(LinkMovementMethod.getInstance());
			// The text is set again so that the spans added after the earlier setText calls take
			// effect.
			tv1.setText(style);
			
			
			window.setContentView(view);
			mDialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
			// Neither outside taps nor the back key close the dialog, so the user must press
			// Cancel or OK.
			mDialog.setCancelable(false);// 设置点击屏幕和返回键都Dialog不消失

			return mDialog;

		}

        public static String getRandomString(int length) {
    		Random random = new Random();
    		StringBuffer sb = new StringBuffer();
    		for (int i = 0; i < length; i++) {
    			// nextInt(62) yields 0–61, covering each index of str exactly. java.util.Random is
    			// not cryptographically strong.
    			int number = random.nextInt(62);
    			sb.append(str.charAt(number));
    		}
    		return sb.toString();
    	}
		
    	/**
    	 * The alphabet has 62 characters. If its length changes, the bound in getRandomString must
    	 * change with it.
    	 */
    	private final static String str = "zxcvbnmlkjhgfdsaqwertyuiopQWERTYUIOPASDFGHJKLZXCVBNM1234567890";
		/**
		 * A plain Java entry point that prints one sample ID. Android does not use it.
		 */
		public static void main(String[] args) {
    		String val = "";
    		val = getRandomString(32);
    		System.out.println(val);
    	}
}
