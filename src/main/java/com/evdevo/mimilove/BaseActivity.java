/*
 * Shared base for the app's screens. Each instance registers with the app-wide screen manager in
 * onCreate and leaves it in onDestroy, and the back key and header return arrow pop through that
 * manager. Every network call goes through _requestdata, which sends the request on an OkHttp
 * background thread and then returns to the UI thread to parse the JSON and branch on
 * result_status. Subclasses hook in by overriding empty methods (requestcallback, locationhandler,
 * taskphotobackhandler, gpsbackhandler, gpsdetailbackhandler), which the response, location and
 * activity-result paths call. imageUri is shared state: takePhoto sets it before the camera opens,
 * and onActivityResult reads it back for request code 555.
 */
package com.evdevo.mimilove;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evdevo.mimilove.activty.LoginActivity;
import com.evdevo.mimilove.activty.WebviewActivity;
import com.evdevo.mimilove.listener.CommonListener;
import com.evdevo.mimilove.listener.CommonViewListener;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.utils.ApiHttpUtils;
import com.evdevo.mimilove.utils.ScreenManager;
import com.evdevo.mimilove.utils.TakePhotoUtils;
import com.evdevo.mimilove.view.CustomDatePicker;
import com.evdevo.mimilove.view.DateFormatUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HttpCallbackListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends android.support.v4.app.FragmentActivity {
	/**
	 * Request code used by both checkPermission and checkAndroidPermission when they ask for
	 * permissions.
	 */
	final static int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 23;
	/**
	 * Null until onCreate runs, so a subclass must call super.onCreate before anything that
	 * touches app.screenManager.
	 */
	public APPAplication app;
	/**
	 * Name of the preference file where getUserDeviceID keeps its generated id.
	 */
	public static String SHAREDPREFERENCE_NAME = "fireinpsect";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the manifest's application class to be APPAplication; any other class
		// throws ClassCastException here.
		app = (APPAplication) getApplication();
		app.screenManager = ScreenManager.getScreenManager();

		// Paired with removeActivity in onDestroy, so the manager holds only live screens.
		app.screenManager.pushActivity(this);
	}
	
	public void loggerinfo(String info){
		Log.d("caihai", info);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The match is on the simple class name, so only a class named exactly MainActivity
			// exits the app on back; every other screen is popped and then handled by the default
			// key handling.
			if ("MainActivity".equals(this.getClass().getSimpleName())) {
				//退出应用
				this.appexit();
				
				return false;
			} else {
				app.screenManager.popActivity(this);
			}
		}
		return super.onKeyDown(keyCode, event);

	}
	private void appexit(){
		// Clears every screen the manager holds, finishes this one, then ends the process.
		app.screenManager.popAllActivity();
        finish();
        System.exit(0);
	}
	
	/**
	 * No error listener is passed, so a non-success reply shows its result_msg as a toast.
	 */
	public void requestdatabyparams(String trade, RequestBody params, HttpCallbackListener callbackfunc) {
		_requestdata(trade, 0, params, callbackfunc, null);
	}
	
	public void initHeader(String title) {
		// An empty title leaves the header text as the layout set it, but the return arrow below
		// is still wired.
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
					// Uses the no-argument popActivity, unlike the back key path, which passes
					// this activity.
					app.screenManager.popActivity();
				}
			});
		}
		
	}
	
	public void initHeader(int title) {
		// A zero resource id means no title and leaves the text unchanged; any other value is
		// looked up as a string resource.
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
	 * Hook for subclasses: called with the request code on every successful reply, before
	 * callbackfunc; requestdata is the only caller here that passes a non-zero code.
	 */
	public void requestcallback(int requestcode, JSONObject json) {

	}

	/**
	 * Builds the URL from trade with ApiHttpUtils.getservice and sends a GET when params is null,
	 * otherwise a POST of params. Success and failure are decided by the reply's result_status,
	 * and all UI work runs on the main thread.
	 */
	public void _requestdata(final String trade, final int requestcode, RequestBody params, final HttpCallbackListener callbackfunc,final HttpCallbackListener errorlistener) {
		String activityname = this.getClass().getSimpleName();
		String url = ApiHttpUtils.getservice(trade);
		
		// The instanceof test already rules out null; only form bodies are logged field by field,
		// and JSON bodies are not.
		if(params!=null && params instanceof FormBody){
			FormBody formbody = (FormBody) params;
			for (int i = 0; i < formbody.size(); i++) {
				Log.d("caihai","request body"+ formbody.name(i)+"="+formbody.value(i));
			}
		}

		Request request;
		if (params == null) {
			// FORCE_NETWORK skips any HTTP cache, so each call reaches the server.
			request = new Request.Builder().url(url).cacheControl(CacheControl.FORCE_NETWORK).build();
		} else {
			request = new Request.Builder().url(url).cacheControl(CacheControl.FORCE_NETWORK).post(params).build();
		}

		Log.v("cahai url", activityname + "," + url);
		
		// A new client is made for every call, so requests share no connection pool or dispatcher.
		OkHttpClient client = new OkHttpClient();
		Call call = client.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// A transport failure shows toast [1] only; neither callbackfunc nor errorlistener
				// is called, so callers get no signal.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showShortToast("系统异常请重试[1]");
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Read on the background thread, because string() blocks and the body can be
				// consumed only once.
				final String responseString = response.body().string();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							String retstring = AndroidUtils.trim(responseString);
							if(retstring!=null){
								// Drops a leading byte-order mark, which JSONObject would
								// otherwise reject as the first character.
								if(retstring.startsWith("\uFEFF")){
									retstring = retstring.substring(1);
								}
							}
							Log.v("cahai",trade+"====>"+retstring);
							if (AndroidUtils.trim(retstring).isEmpty()) {
								// The bracketed numbers tell the failure points apart: [1] is a
								// failed request, [2] is an empty body and [0] is a failure
								// without result_msg.
								showShortToast("系统异常请重试[2]");
							} else {
								JSONObject json = new JSONObject(retstring);

								// Success is result_status trimmed to "1". For example, " 1"
								// succeeds, while "0" or "2" takes the error branch. A missing
								// result_status throws and ends in the generic toast.
								if ("1".equals(AndroidUtils.trim(json.getString("result_status")))) {
									requestcallback(requestcode, json);

									if (callbackfunc != null) {
										callbackfunc.onFinish(json);
									}
								} else {
									// When an error listener is given it replaces the toast
									// entirely, even when result_msg is present.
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
							// Reached for unparsable text or a missing required key; the toast has
							// no bracketed number.
							e.printStackTrace();
							showShortToast("系统异常请重试");
						}
					}
				});

			}

		});

	}
	
		public void checkPermission(String permissionname) {
			// Below API 23 nothing is asked, since permissions are granted at install.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				int permissionState = checkSelfPermission(permissionname);
				List<String> mPermissionList = new ArrayList<>();
				if (permissionState != PackageManager.PERMISSION_GRANTED) {
					// The list holds at most this one permission.
					mPermissionList.add(permissionname);
				}
				if (!mPermissionList.isEmpty()) {// 未授予的权限为空，表示都授予了
					requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
				}
			}

		}
		
	public void showShortToast(String msg){
		// Must run on the UI thread; _requestdata posts to it before calling.
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
        //检测apk权限
        public void checkAndroidPermission(){
        	 // Check the SDK version and whether the permission is already granted or not.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Each state is read up front, and the permissions not granted are then gathered
                // into one list so they are requested together under code 23.
                int writeStorage = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int readStorage = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                int mountFilesystems = checkSelfPermission(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS);
                int readPhoneState = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
                int writeSettings = checkSelfPermission(Manifest.permission.WRITE_SETTINGS);
                int camera = checkSelfPermission(Manifest.permission.CAMERA);
                
                List<String> mPermissionList = new ArrayList<>();//未授予的权限为空，表示都授予了

                // CALL_PHONE and ACCESS_FINE_LOCATION are checked inline rather than through a
                // stored state.
                if (checkSelfPermission(Manifest.permission.CALL_PHONE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(Manifest.permission.CALL_PHONE);
                }
                if (writeStorage!= PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (writeSettings!= PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(Manifest.permission.WRITE_SETTINGS);
                }
                if (mountFilesystems!= PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS);
                }
                if (readPhoneState!= PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(Manifest.permission.READ_PHONE_STATE);
                }
                if (readStorage!= PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (camera!= PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(Manifest.permission.CAMERA);
                }
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }

                
                if (!mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
                    requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
                }
            } 
        }
        //检测apk权限 结束
        
        //获取设备号
        public String getUserDeviceID(){
        	// Read from the application's preferences, so every screen sees the same id.
        	SharedPreferences preferences = APPAplication.getInstance().getSharedPreferences(SHAREDPREFERENCE_NAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
        	String deviceid = AndroidUtils.trim(preferences.getString("deviceid", ""));
        	// Only a missing or blank value triggers generation. commit writes synchronously, so
        	// later calls return the same 32-character id.
        	if(AndroidUtils.isEmpty(deviceid)){
        		deviceid = getRandomString(32);
				editor.putString("deviceid", deviceid);
				editor.commit();
        	}
        	return deviceid;
        }
        
        public int getVersionCode(){
			int versionCode = 0;
			try {
				// The package name is fixed here and must match the app's package, or the lookup
				// fails and 0 is returned.
				versionCode = this.getPackageManager().getPackageInfo("com.evdevo.mimilove", 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return versionCode;
		}
        /**
         * Form body of device facts for the update check. Numbers are sent as text, for example a
         * density of 3.0f becomes "3.0" and a versionCode that fails lookup becomes "0".
         */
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
			
			return new FormBody.Builder().add("MODEL", android.os.Build.MODEL).add("MANUFACTURER", android.os.Build.MANUFACTURER)
					.add("RELEASE",android.os.Build.VERSION.RELEASE).add("WIDTHPIXELS", WidthPixels+"").  add("HEIGHTPIXELS", HeightPixels+"").
					add("DENSITY", density+"").
					add("DENSITYDPI", densityDpi+"").add("VERSIONCODE", versionCode+"").build();
		}
        /**
         * Agreement dialog: cancel dismisses it, pops every screen and finishes this one, while OK
         * records "agresspp" = "OK" through saveBusiconfig. It cannot be dismissed by back or by
         * an outside touch, so the user must choose.
         */
        public android.app.AlertDialog showPPDialog(String message){
    		final android.app.AlertDialog mDialog = new android.app.AlertDialog.Builder(this).create();
         	// show() comes first so the view set on the window below replaces the default layout
         	// instead of being replaced when the dialog builds its content.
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
						app.screenManager.popAllActivity();
						finish();
					}
			});
         	Button ok = (Button) view.findViewById(R.id.okdialog);
         	ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AndroidUtils.saveBusiconfig("agresspp", "OK");
						mDialog.dismiss();
					}
			});
			
         	TextView tv1 = (TextView) view.findViewById(R.id.dialog_message);
			SpannableStringBuilder style = new SpannableStringBuilder();
			style.append(message);
			// The message must contain both bracketed titles: each span covers six characters, the
			// title with its marks, and a missing title gives index -1, which setSpan rejects with
			// an exception.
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
			// Set last, after the colour spans and LinkMovementMethod, so the shown text carries
			// all four spans and the links respond to taps.
			tv1.setText(style);
			
			
			window.setContentView(view);
			mDialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
			mDialog.setCancelable(false);// 设置点击屏幕和返回键都Dialog不消失

			return mDialog;

		}

        /**
         * Each character is drawn from the 62-character alphabet below; for example length 32
         * gives 32 characters and length 0 gives "".
         */
        public static String getRandomString(int length) {
    		Random random = new Random();
    		StringBuffer sb = new StringBuffer();
    		for (int i = 0; i < length; i++) {
    			int number = random.nextInt(62);
    			sb.append(str.charAt(number));
    		}
    		return sb.toString();
    	}
		
    	/**
    	 * Its length must stay 62 to match the nextInt bound in getRandomString.
    	 */
    	private final static String str = "zxcvbnmlkjhgfdsaqwertyuiopQWERTYUIOPASDFGHJKLZXCVBNM1234567890";
		public static void main(String[] args) {
    		// Prints one 32-character string when the class is run as plain Java.
    		System.out.println(getRandomString(32));
    	}

	/**
	 * Activities closed with finish() or by the system leave the screen manager here as well.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also covers screens finished without popActivity, so the manager never keeps a destroyed
		// activity.
		app.screenManager.removeActivity(this);
	}

	// ---------- view helpers: a missing view (or id 0) is ignored ----------

	public void setTextContent(int viewid, String text) {
		// The view must be a TextView or subclass, or the cast throws.
		TextView tv = (TextView) findViewById(viewid);
		if (tv != null) {
			tv.setText(text);
		}
	}

	public void setTextContent(int viewid, int value) {
		// Turns the number into text, so 5 shows "5" rather than being looked up as a string
		// resource id.
		setTextContent(viewid, value + "");
	}

	/**
	 * The text as it stands, not trimmed; "" when the view is missing.
	 */
	public String getTextValue(int viewid) {
		TextView tv = (TextView) findViewById(viewid);
		return tv == null ? "" : tv.getText().toString();
	}

	public void controlView(int viewid, int visibility) {
		View view = findViewById(viewid);
		if (view != null) {
			// visibility takes the View constants VISIBLE, INVISIBLE or GONE.
			view.setVisibility(visibility);
		}
	}

	public void controlViewEnable(int viewid, boolean enabled) {
		View view = findViewById(viewid);
		if (view != null) {
			view.setEnabled(enabled);
		}
	}

	public void setImage(int viewid, String url) {
		ImageView img = (ImageView) findViewById(viewid);
		if (img != null) {
			// Glide.with(this) ties the load to this activity, so it stops when the activity is
			// destroyed.
			Glide.with(this).load(url).into(img);
		}
	}

	/**
	 * Shows the placeholder while an upload for that image runs.
	 */
	public void setLoadImage(int viewid) {
		ImageView img = (ImageView) findViewById(viewid);
		if (img != null) {
			img.setImageResource(R.drawable.defaultpic);
		}
	}

	/**
	 * Attaches a click that copies the view's text at the time of the click.
	 */
	public void copytoclip(int viewid) {
		final TextView tv = (TextView) findViewById(viewid);
		if (tv != null) {
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the text at click time, so later setText changes are what gets copied.
					copytoclip(tv.getText().toString());
					showShortToast("复制成功");
				}
			});
		}
	}

	public void copytoclip(String text) {
		ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// The clip label is the fixed word "text"; only the content matters to paste targets.
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	public void hideIME(Activity activity) {
		// Uses the focus of the given activity; with no focused view the keyboard is left as it
		// is.
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	//拨打电话
	public void callphone(String phone) {
		// ACTION_DIAL only opens the dialer with the number filled in, so the call itself needs no
		// CALL_PHONE grant.
		Intent phoneintent = new Intent(Intent.ACTION_DIAL);
		phoneintent.setData(Uri.parse("tel:" + phone));
		startActivity(phoneintent);
	}

	// ---------- navigation and messages ----------

	public void showShortToastAndBack(String msg) {
		showShortToast(msg);
		// Pops this screen right after the toast; the toast stays visible on the screen below.
		app.screenManager.popActivity(this);
	}

	/**
	 * True when a user is logged in; otherwise opens the login screen.
	 */
	public boolean checkUserLogin() {
		// Logged in means the cached user has a non-empty id.
		if (AndroidUtils.isNotEmpty(AndroidUtils.getUserCache().getId())) {
			return true;
		}
		showShortToast("请登录");
		// The login screen opens on top, and this screen stays in the stack beneath it.
		startActivity(new Intent(this, LoginActivity.class));
		overridePendingTransition(R.anim.from_right, R.anim.from_left);
		return false;
	}

	/**
	 * True when userid is the logged-in user's own account or own shop. "0" is no id.
	 */
	public boolean checkIsSelf(String userid) {
		Appuser user = AndroidUtils.getUserCache();
		userid = AndroidUtils.trim(userid);
		// For example, " 12 " is trimmed to "12" and is true when either the user's merid or id
		// equals "12". An empty value or "0" is always false.
		return AndroidUtils.isNotEmpty(userid) && !"0".equals(userid)
				&& (userid.equals(user.getMerid()) || userid.equals(user.getId()));
	}

	public void showSelfMessage(View anchor) {
		showShortToast("不能操作自己的店铺或商品");
	}

	/**
	 * Shown at once; the caller dismisses it.
	 */
	public AlertDialog showUploadDialog(String msg) {
		// ProgressDialog extends AlertDialog, so it is returned under that type.
		return ProgressDialog.show(this, null, msg);
	}

	/**
	 * A click on the view opens a date picker from today on; the picked date (yyyy-MM-dd) is set
	 * as the view's text and passed to the listener.
	 */
	public void showDatePicker(int viewid, final CommonListener listener) {
		final TextView tv = (TextView) findViewById(viewid);
		if (tv == null) {
			return;
		}
		long now = System.currentTimeMillis();
		final String begin = DateFormatUtils.long2Str(now, true);
		// The range is ten 365-day years: the int product 10*365*24*3600 = 315,360,000 fits in an
		// int, and the final 1000L turns it into 315,360,000,000 ms as a long.
		String end = DateFormatUtils.long2Str(now + 10 * 365 * 24 * 3600 * 1000L, true);
		final CustomDatePicker picker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
			@Override
			public void onTimeSelected(long timestamp) {
				// The picked time is formatted with false, unlike begin and end, which use true.
				String date = DateFormatUtils.long2Str(timestamp, false);
				tv.setText(date);
				listener.done(date);
			}
		}, begin, end);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String current = tv.getText().toString();
				// Reopens on the date already shown, or on today when the text is empty.
				picker.show(current.isEmpty() ? begin : current);
			}
		});
	}

	// ---------- requests, on the same pipeline as _requestdata ----------

	public void requestdata(String trade, int requestcode) {
		// A GET with no listeners; the result arrives only through requestcallback with this
		// requestcode.
		_requestdata(trade, requestcode, null, null, null);
	}

	public void requestdatabyjson(String trade, String json, HttpCallbackListener callbackfunc) {
		// Sends the string as is with a UTF-8 JSON content type; no validation is done before
		// sending.
		_requestdata(trade, 0, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json), callbackfunc, null);
	}

	public void requestdatabyuser(String trade, Appuser appuser, HttpCallbackListener callbackfunc) {
		// Identifies the caller by its own user type and id.
		RequestBody requestbody = new FormBody.Builder()
				.add("usertype", appuser.getUsertype())
				.add("causerid", appuser.getId())
				.build();
		_requestdata(trade, 0, requestbody, callbackfunc, null);
	}

	/**
	 * The merchant-centre body: the user's shop account.
	 */
	public void requestdatabymeruser(String trade, Appuser appuser, HttpCallbackListener callbackfunc) {
		RequestBody requestbody = new FormBody.Builder()
				.add("usertype", "0")
				.add("causerid", appuser.getMerid())
				.build();
		_requestdata(trade, 0, requestbody, callbackfunc, null);
	}

	// ---------- WeChat sharing ----------

	public void showForwardDialog() {
		// Without a listener, picking an item only closes the list.
		showForwardDialog(null);
	}

	/**
	 * Asks for the share target and calls listener.done(null, 1 friend | 2 moments, 0).
	 */
	public void showForwardDialog(final CommonViewListener listener) {
		new AlertDialog.Builder(this).setItems(new String[]{"微信好友", "朋友圈"}, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(android.content.DialogInterface dialog, int which) {
				if (listener != null) {
					// The list index is shifted by one, so index 0 becomes 1 (friend) and index 1
					// becomes 2 (moments).
					listener.done(null, which + 1, 0);
				}
			}
		}).show();
	}

	/**
	 * Loads the share thumbnail; the target then calls wxshare.
	 */
	public void weixinshare(String imageurl, SimpleTarget<Bitmap> target) {
		Glide.with(this).asBitmap().load(imageurl).into(target);
	}

	public void wxshare(String title, String desc, String weburl, int scene) {
		wxshare(title, desc, weburl, scene, null);
	}

	/**
	 * scene 0 = chat (WXSceneSession), 1 = Moments (WXSceneTimeline).
	 */
	public void wxshare(String title, String desc, String weburl, int scene, Bitmap thumb) {
		// A new API object is made for every share.
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = weburl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = desc;
		if (thumb != null) {
			// WeChat refuses a thumb over 32 KB: scale it to 150 px wide, then lower the quality
			// until it fits.
			Bitmap small = Bitmap.createScaledBitmap(thumb, 150, Math.max(1, 150 * thumb.getHeight() / thumb.getWidth()), true);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			int quality = 90;
			do {
				output.reset();
				small.compress(Bitmap.CompressFormat.JPEG, quality, output);
				quality -= 10;
			} while (output.size() > 32 * 1024 && quality > 0);
			msg.thumbData = output.toByteArray();
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The millisecond time makes each transaction string distinct between shares.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// Any scene other than 1, including 2, goes to a chat.
		req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	// ---------- location ----------

	/**
	 * One fix; on success the position is saved for AndroidUtils.getLocation and handed to
	 * locationhandler.
	 */
	public void startLocaion() {
		// The application context keeps the location client from holding this activity.
		final AMapLocationClient locationClient = new AMapLocationClient(getApplicationContext());
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setNeedAddress(true);
		option.setOnceLocation(true);
		locationClient.setLocationOption(option);
		locationClient.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation loc) {
				// Once-location gives a single callback, so the client is released first. A
				// non-zero error code is only logged, and a null fix is ignored.
				locationClient.onDestroy();
				if (loc != null && loc.getErrorCode() == 0) {
					AndroidUtils.saveLatLng(loc.getLatitude(), loc.getLongitude());
					locationhandler(loc);
				} else if (loc != null) {
					loggerinfo("location error " + loc.getErrorCode() + "," + loc.getErrorInfo());
				}
			}
		});
		locationClient.startLocation();
	}

	/**
	 * Hook for subclasses: runs on each successful fix, after the position is saved.
	 */
	public void locationhandler(AMapLocation loc) {
	}

	// ---------- photos (555 camera, 666 album) and map results (1000) ----------

	public Uri imageUri;
	boolean cropmodel = false;

	/**
	 * Whether a crop step follows the pick; every caller turns it off.
	 */
	public void setCropModel(boolean crop) {
		cropmodel = crop;
	}

	/**
	 * Bottom dialog: camera (555) or album (666); the result reaches taskphotobackhandler.
	 */
	public void showBottomTakePhotoDialog(String picname) {
		// A new dialog is built on every call; each button closes it after acting.
		final android.app.Dialog bottomDialog = new android.app.Dialog(this, R.style.BottomTakePhotoDialog);
		LinearLayout contentView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottom_takephoto_dialog, null);
		contentView.findViewById(R.id.btn_takephoto).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					setCropModel(false);
					// Kept in the field because the camera writes to this URI and onActivityResult
					// reads it back for code 555. If the file cannot be made, imageUri keeps its
					// old value and the dialog still closes.
					imageUri = takePhoto(555);
				} catch (IOException e) {
					e.printStackTrace();
				}
				bottomDialog.dismiss();
			}
		});
		contentView.findViewById(R.id.btn_takephotofromAlbum).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCropModel(false);
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// Album results come back under 666 with the picked URI in the result intent.
				startActivityForResult(intent, 666);
				bottomDialog.dismiss();
			}
		});
		contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomDialog.dismiss();
			}
		});
		bottomDialog.setContentView(contentView);
		Window window = bottomDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = window.getAttributes();
		params.x = 0;
		params.y = 0;
		params.width = getResources().getDisplayMetrics().widthPixels;
		// measure(0, 0) measures without limits, giving the layout's natural height for the
		// window.
		contentView.measure(0, 0);
		params.height = contentView.getMeasuredHeight();
		window.setAttributes(params);
		bottomDialog.show();
	}

	/**
	 * Starts the camera writing into a new image file and returns where it writes.
	 */
	public Uri takePhoto(int requestcode) throws IOException {
		File photoFile = TakePhotoUtils.createImageFile(this);
		Uri uri;
		if (Build.VERSION.SDK_INT < 24) {
			uri = Uri.fromFile(photoFile);
		} else {
			ContentValues contentValues = new ContentValues(1);
			contentValues.put(MediaStore.Images.Media.DATA, photoFile.getAbsolutePath());
			uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, requestcode);
		return uri;
	}

	/**
	 * Called with the picked photo, scaled and saved to filepath. bitmap may be null.
	 */
	public void taskphotobackhandler(Bitmap bitmap, String filepath) {
	}

	public void gpsbackhandler(double latitude, double longitude) {
	}

	/**
	 * data carries latitude, longitude, adcode, citycode, cityname, province and formatAddress.
	 */
	public void gpsdetailbackhandler(Intent data) {
	}

	public void jobdone() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or capture returns another result code and is ignored.
		if ((requestCode == 555 || requestCode == 666) && resultCode == RESULT_OK) {
			Uri uri = requestCode == 555 ? imageUri : data.getData();
			Bitmap bitmap = null;
			String filepath = null;
			try {
				bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
				// At most 1080 px on the longer side, saved as JPEG for the upload.
				float scale = 1080f / Math.max(bitmap.getWidth(), bitmap.getHeight());
				if (scale < 1) {
					bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
				}
				File file = TakePhotoUtils.createImageFile(this);
				FileOutputStream out = new FileOutputStream(file);
				// Written as JPEG at quality 85 to a new file, whose path is handed on for upload.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
				out.close();
				filepath = file.getAbsolutePath();
			} catch (Exception e) {
				// Any failure while reading, scaling or writing leaves filepath null, which gives
				// the toast below.
				e.printStackTrace();
			}
			if (filepath == null) {
				showShortToast("图片读取失败");
			} else {
				taskphotobackhandler(bitmap, filepath);
			}
		}
		// The map picker replies with the custom result code 1001, not RESULT_OK. A missing
		// latitude or longitude reads as 0.
		if (requestCode == 1000 && resultCode == 1001) {
			gpsbackhandler(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0));
			gpsdetailbackhandler(data);
		}
	}
}
