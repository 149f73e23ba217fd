/*
 * Shows the discover web page to a logged-in user inside an X5 web view and sends users with no
 * cached id to the login screen. onCreateView shows a loading indicator and posts MSG_INIT_UI to
 * webviewHandler, whose handler calls initMyView. initMyView builds the web view, wires the URL
 * routing, download, fullscreen-video and file-chooser callbacks, injects the appjs bridge, and
 * loads the start URL built from the user id and location. A page's file input is parked in
 * uploadFile or uploadFiles, the bottom dialog offers camera, gallery or cancel, and
 * onActivityResult passes the chosen Uri to onReceiveValue, which answers and clears the parked
 * callback. The static myImageUri carries the camera's output location from takePhoto to
 * onActivityResult.
 */
package com.evdevo.mimilove.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;
import com.wang.avi.AVLoadingIndicatorView;
import com.evdevo.mimilove.APPAplication;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.FileDisplayActivity;
import com.evdevo.mimilove.activty.LoginActivity;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.utils.ApiHttpUtils;
import com.evdevo.mimilove.utils.AppJs;
import com.evdevo.mimilove.utils.TakePhotoUtils;
import com.evdevo.mimilove.utils.X5WebView;
import com.evdevo.mimilove.vo.Appuser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DiscoverFragment extends BaseFragment {
    private View fragmentview;
    /**
     * Created only in initMyView, so it stays null until the MSG_INIT_UI message has been handled,
     * and it is never built for a user without a cached id.
     */
    private X5WebView mWebView;
    /**
     * Set only on the logged-in path of onCreateView; onPageFinished checks it for null before
     * use.
     */
    private ViewGroup mViewParent;
    /**
     * Made visible in onCreateView and hidden by onPageFinished, so the spinner covers the page
     * until the first load ends.
     */
    public AVLoadingIndicatorView webviewloadding;
    /**
     * Both storage permission requests, for .txt links and for downloads, use this code.
     */
    static final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 23;


    private boolean checkload=false;
    public static final int MSG_INIT_UI = 1;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, normally
     * the main thread. A message sent with a zero delay still waits behind the work already
     * queued, so initMyView runs after onCreateView has returned the inflated layout.
     */
    private Handler webviewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INIT_UI)
                initMyView();
            super.handleMessage(msg);
        }
    };

    /**
     * Passed through ApiHttpUtils.getservice to form the start URL. Being static, it is shared by
     * every instance of this fragment.
     */
    private static String mHomeUrl = "appcenter/discover";
    protected Activity mActivity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        Log.v("fragment","onAttach context");
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // an Activity.
        mActivity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentview =  inflater.inflate(R.layout.fragment_main_discover, container, false) ;
        // The user id in the cached user decides the path: with an id the web view is scheduled,
        // without one the login screen is opened.
        if (AndroidUtils.isNotEmpty(AndroidUtils.getUserCache().getId())) {

            mViewParent = (ViewGroup) fragmentview.findViewById(R.id.mywebview);
            webviewloadding=(AVLoadingIndicatorView)fragmentview.findViewById(R.id.webviewloadding);
            webviewloadding.setVisibility(View.VISIBLE);
            webviewloadding.show();
            webviewHandler.sendEmptyMessageDelayed(MSG_INIT_UI, 0);
            Log.v("fragment", "MyFragment load");
            return fragmentview;
        }
        else
        {
            // On this path the layout is still returned, but mViewParent stays null and no web
            // view is ever built.
            Intent intent = new Intent(APPAplication.getInstance(), LoginActivity.class);
            startActivity(intent);
        }

        return fragmentview ;
    }
    @SuppressLint("SetJavaScriptEnabled")
    private void initMyView() {
        mWebView =new X5WebView(getContext());
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        mWebView.setWebViewClient(new WebViewClient() {
            // Always returns true, so the web view never navigates by itself and each branch
            // decides what happens. The .txt check comes first, so a text file on the app's own
            // service still opens in FileDisplayActivity instead of in this view.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(url.endsWith(".txt"))
                {   //文本文件交给文件预览页面打开
                    // requestPermissions returns at once, and the preview below is started in the
                    // same call without waiting for the user's answer.
                    if (Build.VERSION.SDK_INT >= 23) {
                        int storage_permission = getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        List<String> permissionList = new ArrayList<>();
                        if (storage_permission != PackageManager.PERMISSION_GRANTED) {
                            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                        if (!permissionList.isEmpty()) {
                            requestPermissions(permissionList.toArray(new String[permissionList.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
                        }
                    }

                    String fileTitle = url.substring(url.lastIndexOf("/")+1);
                    Log.i("tag", "fileName="+ fileTitle);
                    FileDisplayActivity.actionStart(getContext(),url,fileTitle);
                }else if(url.startsWith(ApiHttpUtils.getservice(""))){
                    view.loadUrl(url);
                }else if(url.startsWith("http")){
                    // Pages of other sites open in the browser, away from the appjs bridge and
                    // the file access this view gives the app's own pages. Other schemes load
                    // nothing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                return true;

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Runs after every finished load, later navigations included, so hiding the
                // indicator and showing the container again are repeated without harm.
                super.onPageFinished(webView, url);
                Log.v("onPageFinished","onPageFinished");
                if(webviewloadding!=null) {
                    webviewloadding.setVisibility(View.GONE);
                    webviewloadding.hide();

                }
                if(mViewParent!=null)
                   mViewParent.setVisibility(View.VISIBLE);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient(){

            // State for fullscreen video: the video view, the layout it replaced, and the callback
            // to notify when fullscreen ends.
            View myVideoView;
            View myNormalView;
            IX5WebChromeClient.CustomViewCallback callback;

            // 文件上传回调
            public void openFileChooser(ValueCallback<Uri> filePathCallback) {
                Log.i("test", "openFileChooser 2");
                uploadFile = filePathCallback;
                DiscoverFragment.this.openFileChooseProcess();
            }

            // 文件上传回调
            public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
                Log.i("test", "openFileChooser 1");
                uploadFile = filePathCallback;
                DiscoverFragment.this.openFileChooseProcess();
            }

            // 文件上传回调
            @Override
            public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
                Log.i("test", "openFileChooser 3");
                uploadFile = filePathCallback;
                DiscoverFragment.this.openFileChooseProcess();
            }

            // 文件上传回调
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.i("test", "openFileChooser 4:" + filePathCallback.toString());
                uploadFiles = filePathCallback;
                DiscoverFragment.this.openFileChooseProcess();
                // Returning true tells the web view that the app takes over the chooser and will
                // answer filePathCallback later, through onReceiveValue.
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            /* 播放网络视频时全屏会被调用的方法 */
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback)
            {
                // Swaps the layout with id web_filechooser for the video view in the same parent,
                // and keeps both views so onHideCustomView can reverse the swap.
                FrameLayout normalView = (FrameLayout)fragmentview.findViewById(R.id.web_filechooser);
                ViewGroup viewGroup = (ViewGroup) normalView.getParent();
                viewGroup.removeView(normalView);

                viewGroup.addView(view);
                myVideoView = view;
                myNormalView = normalView;
                this.callback = callback;
            }

            @Override
            public void onHideCustomView() {
                // The callback is cleared after it is notified, so a second hide does not notify
                // it again.
                if(callback != null){
                    callback.onCustomViewHidden();
                    callback = null;
                }
                // Puts the saved normal layout back into whatever parent the video view has at
                // that moment.
                if(myVideoView != null){
                    ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
                    viewGroup.removeView(myVideoView);
                    viewGroup.addView(myNormalView);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(null, url, message, result);
            }
        });

        // 设置WebView的 Download Listener
        mWebView.setDownloadListener(new DownloadListener() {

            // Every download is handed to FileDisplayActivity, which gets the URL and the last
            // path segment as its title. The storage permission request before it follows the same
            // pattern as the .txt branch.
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Toast.makeText(getContext(),"开始进入下载",Toast.LENGTH_LONG).show();
                if (Build.VERSION.SDK_INT >= 23) {
                    int storage_permission = getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    List<String> permissionList = new ArrayList<>();
                    if (storage_permission != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    if (!permissionList.isEmpty()) {
                        requestPermissions(permissionList.toArray(new String[permissionList.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
                    }
                }

                String fileTitle = url.substring(url.lastIndexOf("/")+1);
                Log.i("tag", "fileName="+ fileTitle);
                FileDisplayActivity.actionStart(getContext(),url,fileTitle);
            }
        });

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setUseWideViewPort(true);
        // A cached copy is used whenever one exists, even if it is old, and the network is used
        // only when the cache has none.
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSetting.setAppCacheEnabled(true);  //启用html的应用程序缓存API。这些API在接口中应用setappcachepath（java.lang.string）setappcachemaxsize（长）
        webSetting.setDomStorageEnabled(true); //能够使用dom存储API，默认为false
        webSetting.setJavaScriptEnabled(true); //启用支持javascript
        //将js接口注入页面
        mWebView.addJavascriptInterface(new AppJs(getContext(), mWebView, getActivity()), "appjs");


        Appuser appuser = AndroidUtils.getUserCache();
        Log.v("user",appuser.toString());
        String latitude = AndroidUtils.getLocation("latitude");
        String longitude = AndroidUtils.getLocation("longitude");

        // The values are joined as they are, with no encoding. For example, id 42, latitude 31.2
        // and longitude 121.5 give the getservice result followed by
        // "?causerid=42&latitude=31.2&longitude=121.5".
        String homeUrl = ApiHttpUtils.getservice(mHomeUrl) +"?causerid="+appuser.getId()+"&latitude="+latitude+"&longitude="+longitude;

        // loadUrl returns before the page loads, so the logged cost covers only starting the load.
        long startTime = System.currentTimeMillis();

        // Whatever getUserDeviceID returns is added as the last query parameter.
        homeUrl = homeUrl + "&deviceid="+getUserDeviceID();

        mWebView.loadUrl(homeUrl);


        TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - startTime));
        // createInstance has to come before getInstance, because getInstance needs the singleton
        // that createInstance sets up.
        CookieSyncManager.createInstance(getContext());
        CookieSyncManager.getInstance().sync();

    }



    /**--------------上传问题s-----------------*/
    public static final int FILE_CHOOSER_RESULT_CODE1 = 81;
    /**
     * Request codes that tell onActivityResult which source answered: 81 for the camera and 82 for
     * the gallery.
     */
    public static final int FILE_CHOOSER_RESULT_CODE2 = 82;
    //回调图片接收
    private ValueCallback<Uri> uploadFile;
    private ValueCallback<Uri[]> uploadFiles;
    public static final int FILE_CHOOSER_RESULT_CODE = 88;
    /**
     * These mirror Activity.RESULT_OK and Activity.RESULT_CANCELED, -1 and 0.
     */
    public static final int RESULT_OK = -1;
    public static final int RESULT_CANCELED = 0;

    /**
     * Any result code other than OK or CANCELED, or any other request code, leaves the parked
     * callback unanswered.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {


        Log.v("caihai", "onActivityResult, requestCode:" + requestCode + ",resultCode:" + resultCode);
        Log.v("caihai", "myImageUri:" + myImageUri + ",intent:" + intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE1) {

            if (resultCode == RESULT_OK) {
                // The camera writes to myImageUri; its result may come without an intent or
                // with one that carries no data.
                if (intent != null && intent.getData() != null) {
                    onReceiveValue(new Uri[]{intent.getData()});

                } else {
                    onReceiveValue(new Uri[]{myImageUri});
                }
            } else if (resultCode == RESULT_CANCELED) {
                onReceiveValue(null);
            }
        }else if (requestCode == FILE_CHOOSER_RESULT_CODE2) {

            // For the gallery, a non-null intent is passed on through its getData(), even when
            // that is null. The myImageUri fallback is used only when no intent came back.
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    onReceiveValue(new Uri[]{intent.getData()});
                } else if (intent == null) {
                    onReceiveValue(new Uri[]{myImageUri});
                }
            } else if (resultCode == RESULT_CANCELED) {
                onReceiveValue(null);
            }
        }
    }

    /**
     * Callers pass either null or a one-element array. Each parked callback is answered at most
     * once and then cleared, so later blocks skip it. For example, with uploadFiles set and urls =
     * {uri}, the second block delivers the array and clears it. With urls null, the fourth block
     * delivers null. A single-Uri callback given {null} gets null from the third block.
     */
    public void onReceiveValue(Uri[] urls) {


        Log.v("caihai", "uploadFile=" + uploadFile + ",uploadFiles=" + uploadFiles + ",urls=" + urls);

        if (uploadFile != null && urls != null && urls[0] != null) {
            uploadFile.onReceiveValue(urls[0]);
            uploadFile = null;

        }

        if (uploadFiles != null && urls != null) {
            uploadFiles.onReceiveValue(urls);
            uploadFiles = null;

        }

        if (uploadFile != null && (urls == null || urls[0] == null)) {
            uploadFile.onReceiveValue(null);
            uploadFile = null;
        }

        if (uploadFiles != null && urls == null) {
            uploadFiles.onReceiveValue(null);
            uploadFiles = null;
        }
    }

    /**
     * takePhoto sets this, and onActivityResult reads it when the camera result arrives. Being
     * static, it is shared by all instances of this fragment.
     */
    public static Uri myImageUri;
    /**
     * Each button either answers the page at once or starts an activity whose result reaches
     * onActivityResult.
     */
    public void showBottomTakePhotoDialog() {

        final Dialog bottomDialog = new Dialog(getActivity(), R.style.BottomTakePhotoDialog);
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.bottom_takephoto_dialog, null);
        contentView.findViewById(R.id.btn_takephoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
                // dismiss() does not fire the cancel listener, so choosing the camera or the
                // gallery leaves the callback parked for onActivityResult.
                bottomDialog.dismiss();

            }
        });
        contentView.findViewById(R.id.btn_takephotofromAlbum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳到相册
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, FILE_CHOOSER_RESULT_CODE2);
                bottomDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is answered before dismiss, and dismiss does not run onCancel, so
                // the page gets a single answer.
                onReceiveValue(null);
                bottomDialog.dismiss();
            }
        });
        // Closing the dialog with the back key or a touch outside answers the page with no
        // file, as the cancel button does; otherwise the page opens no further file chooser.
        bottomDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onReceiveValue(null);
            }
        });
        bottomDialog.setContentView(contentView);
        Window window = bottomDialog.getWindow();
        // Pins the dialog to the bottom at full screen width. measure(0, 0) uses UNSPECIFIED
        // specs, which gives the content's natural height for the window.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = 0;
        wl.width = getResources().getDisplayMetrics().widthPixels;
        contentView.measure(0, 0);
        int h = contentView.getMeasuredHeight();
        wl.height = h;
        wl.alpha = 9.0f;
        window.setAttributes(wl);
        bottomDialog.show();

    }

    /**
     * The single route from all four web chooser callbacks to the bottom dialog.
     */
    private void openFileChooseProcess() {

        showBottomTakePhotoDialog();

    }

    /**
     * Does nothing unless some app can handle the image capture intent.
     */
    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            final String state = Environment.getExternalStorageState();

            try {
                // When external storage is not mounted, a toast is shown, photoFile stays null,
                // and the camera is not launched.
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    photoFile = TakePhotoUtils.createImageFile(getActivity());
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "内存异常", Toast.LENGTH_SHORT).show();
                }
                // Any earlier file at that path is deleted first, so the camera writes into a
                // fresh empty file.
                if (photoFile != null) {
                    if (photoFile.exists()) {
                        photoFile.delete();
                    }
                    photoFile.createNewFile();
                }
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                if (Build.VERSION.SDK_INT < 24) {
                    myImageUri = Uri.fromFile(photoFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, myImageUri);
                } else {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, photoFile.getAbsolutePath());
                    myImageUri =  getActivity().getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, myImageUri);
                }
                startActivityForResult(intent, FILE_CHOOSER_RESULT_CODE1);
            }
        }
    }

    /**-------------------上传问题e------------------*/

    @Override
    public void onResume() {
        Log.v("fragment","onResume");
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public String getUserDeviceID()
    {  String deviceID="";
        return deviceID;
    }

}
