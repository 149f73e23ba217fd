/*
 * Receives HMS push callbacks and carries a JSON-over-HTTP request helper. onNewToken caches a new
 * push token through AndroidUtils, and onMessageReceived only logs the data payload and
 * notification body. The requestdata and requestdatabyparams overloads all funnel into the
 * five-argument _requestdata, which resolves the trade code to a URL, sends the request
 * asynchronously and parses the reply. A reply whose result_status is "1" goes to requestcallback
 * and then to the success listener; any other status goes to the error listener if given,
 * otherwise its result_msg reaches showShortToast.
 */
package com.evdevo.mimilove.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.utils.ApiHttpUtils;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public  class HuaweiMessageService extends HmsMessageService {

    private static final String TAG = "PushDemoLog";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.v("applog","onNewToken");
        Log.i(TAG, "receive token");
        // Comparing first means an unchanged token is not written to the cache again.
        if(AndroidUtils.getPushToken().equals(token)){
            return;
        }
        AndroidUtils.cachePushToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // Determine whether a message contains data.
        if (message.getData().length() > 0) {
            Log.i(TAG, "Message data payload: " + message.getData());
        }

        // Determine whether a message contains a notification message.
        if (message.getNotification() != null) {
            Log.i(TAG, "Message Notification Body: " + message.getNotification().getBody());
        }
    }

    /**
     * Uses flag 0, so requestcallback receives 0 and the parsed success reply also reaches
     * callbackListener.
     */
    public  void requestdatabyparams(final String trade, RequestBody body, final HttpCallbackListener callbackListener){
       _requestdata(trade,0,body,callbackListener,null);
    }

    /**
     * Same as above, but a non-success status goes to errorListener instead of the logged
     * result_msg.
     */
    public  void requestdatabyparams(final String trade, RequestBody body, final HttpCallbackListener callbackListener,HttpCallbackListener errorListener){
        _requestdata(trade,0,body,callbackListener,errorListener);
    }

    /**
     * With no body this sends a GET, and with no listeners the success reply reaches only
     * requestcallback, tagged with flag.
     */
    public  void requestdata(final String trade,final int flag){
       _requestdata(trade,flag,null,null,null);
    }

    public void _requestdata(final String trade,final int flag,RequestBody body,final HttpCallbackListener callbackListener){
        _requestdata(trade,flag,body,callbackListener,null);
    }

    /**
     * All request overloads end here. A null body sends a GET and any other body sends a POST.
     * FORCE_NETWORK bypasses the HTTP cache. The response is handled on OkHttp's callback thread,
     * not the main thread. A failed request goes to showShortToast as [1] on the main thread.
     */
    public void _requestdata(final String trade,final int flag,RequestBody body,final HttpCallbackListener callbackListener,final HttpCallbackListener errorListener){
        // Simple class name, used only to prefix the URL log line.
        String tag= getClass().getSimpleName();
        final String httpurl= ApiHttpUtils.getservice(trade);
        // Only FormBody exposes names and values, so other body types are sent without their
        // fields being logged.
        if(null!=body&&body instanceof FormBody){
        FormBody formbody=(FormBody)body;
        for(int i=0;i<formbody.size();i++){
            Log.d("applog","request body"+formbody.name(i)+"="+formbody.value(i));
        }
        }
        final Request request;
        if(null==body){
              request= new Request.Builder()
                    .url(httpurl)
                    .cacheControl(CacheControl.FORCE_NETWORK)
                    .build();
        }
        else{
            request= new Request.Builder()
                    .url(httpurl)
                    .cacheControl(CacheControl.FORCE_NETWORK)
                    .post(body)
                    .build();
        }
        Log.v("applog url",tag+","+ httpurl);
        // A new OkHttpClient is built for every request.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showShortToast("系统异常请重试[1]");
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body can be read only once, so it is kept as a string for every
                // later step.
                final String res = response.body().string();

                try {
                    String datajson = AndroidUtils.trim(res);
                    // Drops a leading U+FEFF byte-order mark, which would otherwise stop
                    // JSONObject from parsing the text.
                    if(null!=datajson&&datajson.startsWith("\ufeff")){
                        datajson=datajson.substring(1);
                    }
                    Log.v("applog",trade+"====>"+datajson);
                    // An empty reply after trimming yields the [2] message rather than a parse
                    // error.
                    if(AndroidUtils.trim(datajson).isEmpty()){
                        showShortToast("系统异常请重试[2]");
                    }
                    else {
                        final JSONObject jsonObject = new JSONObject(datajson);
                        // getString throws JSONException when result_status is absent, which lands
                        // in the catch below with the unnumbered message.
                        String result_status = AndroidUtils.trim(jsonObject.getString("result_status"));
                        if ("1".equals(result_status)) {
                            // requestcallback runs before callbackListener, both still on the
                            // OkHttp callback thread.
                            requestcallback(flag, jsonObject);
                            if(callbackListener!=null)
                                  callbackListener.onFinish(jsonObject);
                        } else {
                            // An error listener takes over fully: it gets the whole JSON and no
                            // message is logged.
                            if(null!=errorListener){
                                errorListener.onFinish(jsonObject);
                                return;
                            }
                            // Without result_msg the reply is reported with the [0] message.
                            if (jsonObject.has("result_msg")) {
                                String result_msg = AndroidUtils.trim(jsonObject.getString("result_msg"));
                                showShortToast(result_msg);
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


  /**
   * Writes the message to the log only, so callers on the OkHttp thread and on the main thread
   * both reach it the same way.
   */
  public  void showShortToast(final String message){
      Log.v("applog",message);
  }

    @Override
    public void onMessageSent(String msgId) {
    }

    @Override
    public void onSendError(String msgId, Exception e) {
    }

  /**
   * Empty here; it is the only place the flag passed to requestdata is delivered, together with
   * the success JSON.
   */
  public void requestcallback(int flag,JSONObject jsonObject){

  }



}
