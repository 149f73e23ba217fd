/*
 * Base fragment that gives its subclasses a shared way to call the app's HTTP API and hand results
 * back on the main thread, plus small UI helpers. _requestdata does the work for the request
 * helpers: it sends a GET or a POST with OkHttp, reads the reply on a worker thread, then on the
 * main thread parses it as JSON and checks result_status. On success it calls the overridable
 * requestcallback hook and then the caller's HttpCallbackListener, if given; any failure becomes a
 * short toast instead. querycityname uses the same path and reports through the overridable
 * handlercityname hook. showRedPacket2 builds a full-width dialog whose inner views are placed by
 * scaling a 600x852 design to the screen.
 */
package com.evdevo.mimilove.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdevo.mimilove.APPAplication;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.listener.CommonViewListener;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.utils.ApiHttpUtils;
import com.evdevo.mimilove.utils.ScreenManager;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import java.io.IOException;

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

public class BaseFragment extends Fragment {

    public APPAplication app;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs the fragment to be attached, since getActivity() supplies the application, which
        // must be an APPAplication.
        app = (APPAplication) getActivity().getApplication();
        app.screenManager = ScreenManager.getScreenManager();

        Log.v("BaseFragment",this.getClass().getSimpleName());
    }

    public void setTextContent(View view, int viewID, String text) {
        // A missing view id is ignored rather than throwing.
        TextView tv = (TextView) view.findViewById(viewID);
        if (tv != null)
            tv.setText(text);
    }

    public AlertDialog showRedPacket2(CommonViewListener listener) {
        final AlertDialog mAlertDialog = new AlertDialog.Builder(this.getContext()).create();
        // The dialog is shown before its window is set up, so setContentView below replaces the
        // default alert content in a window that already exists.
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        window.setWindowAnimations(R.style.popupAnimation);
        View dialogView = View.inflate(this.getContext(), R.layout.redpacket_dialog_view, null);


        // getRealMetrics gives the full panel size; getMetrics gives the usable area, which can be
        // smaller by the system bars.
        Display dp = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics derealDisplayMetrics = new DisplayMetrics();
        dp.getRealMetrics(derealDisplayMetrics);
        int realheight = derealDisplayMetrics.heightPixels;
        int realwidth = derealDisplayMetrics.widthPixels;

        DisplayMetrics dm2 = new DisplayMetrics();
        dp.getMetrics(dm2);
        int ddisplayHeight = dm2.heightPixels;
        int ddisplayWidth = dm2.widthPixels;

        Log.v("caihaiheight", "realWidth:=" + realwidth + ",realHeight=" + realheight + ",displayHeight:=" + ddisplayHeight + ",displayWidth=" + ddisplayWidth);

        // This branch only logs whether system bars take up space; the layout below uses the
        // usable height whatever the result.
        if ((realwidth - ddisplayWidth) > 0 || (realheight - ddisplayHeight) > 0) {
            Log.v("caihaiheight", "in if");
        }else{
            Log.v("caihaiheight", "in same");
        }

        DisplayMetrics dm = this.getContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        Log.v("caihaiheight", "width:=" + width + ",height=" + height);

        // The usable display height replaces the resource height, so the vertical centering
        // ignores any space the bars take.
        height = ddisplayHeight;

        int width1 = width;
        int height2 = height;

        int originalwidth = 600;
        int originalheight = 852;

        // scale the 600x852 background to the screen width
        int realheight2 = width * originalheight / originalwidth;

        // Centers the scaled image vertically. For 1080x1920: realheight2 = 1080*852/600 = 1533,
        // and topmargin = (1920-1533)/2 = 193.
        int topmargin = (height - realheight2) / 2;

        int y757 = 757;
        // Places the button at design row 757 of 852. With the numbers above: 193 + 1533*757/852 =
        // 193 + 1362 = 1555 px from the top.
        int top757 = topmargin + realheight2 * y757 / originalheight;

        Log.v("caihaiheight", "gap=" + topmargin + ",width1=" + width1 + ",height2=" + height2 + ",width:=" + width + ",height=" + height + ",realheight=" + realheight2 + ",top=" + top757);


        RelativeLayout rl = (RelativeLayout) dialogView.findViewById(R.id.getredbtn);

        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) rl.getLayoutParams();
        linearParams.setMargins(0, top757, 0, 0);


        int y340 = 340;
        // Same scaling for the list at design row 340: 193 + 1533*340/852 = 193 + 611 = 804 px.
        int top340 = topmargin + realheight2 * y340 / originalheight;

        RelativeLayout rlist = (RelativeLayout) dialogView.findViewById(R.id.redlist);
        RelativeLayout.LayoutParams listparams = (RelativeLayout.LayoutParams) rlist.getLayoutParams();
        listparams.setMargins(0, top340, 0, 0);

        window.setContentView(dialogView);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // The returned dialog is already visible, and the user can close it with back or by
        // tapping outside it.
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.setCancelable(true);

        return  mAlertDialog;
    }

    //拨打电话
    public void callphone(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent phoneintent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        phoneintent.setData(data);
        startActivity(phoneintent);
    }

    public void setTextContent(View view, int viewID, int intcontext) {
        // Turns the number into text so TextView does not take it for a string resource id.
        setTextContent(view, viewID, intcontext + "");
    }

    /**
     * 查询城市名称
     *
     * @param adcode
     */
    public void querycityname(final String adcode) {
        // A null body makes this a GET with the adcode in the query string.
        requestdatabyparams("appapi/querycityname?adcode=" + adcode, null,new HttpCallbackListener() {
            @Override
            public void onFinish(JSONObject result) {
                try{
                    String cityname = AndroidUtils.trim(result.getString("cityname"));
                    String citycode = AndroidUtils.trim(result.getString("citycode"));
                    // Saves the location first, then hands the name to the subclass hook. A reply
                    // lacking cityname or citycode throws JSONException, so neither happens.
                    AndroidUtils.saveLocation(adcode, citycode, cityname);

                    handlercityname(adcode, cityname);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Empty hook for subclasses, called only after a successful querycityname.
     */
    public void handlercityname(String adcode, String cityname) {
    }


    public void requestdatabyuser(String url, Appuser appuser, final HttpCallbackListener listener) {
        // Posts the user's type and id as form fields, with requestcode 0.
        RequestBody requestbody = new FormBody.Builder()
                .add("usertype", appuser.getUsertype())
                .add("causerid", appuser.getId())
                .build();

        _requestdata(url, 0, requestbody, listener);

    }

    public void requestdatabyparams(String url, RequestBody bodyparams, final HttpCallbackListener listener) {
        // Uses requestcode 0, so requestcallback overrides that switch on the code also receive
        // these replies as 0.
        _requestdata(url, 0, bodyparams, listener);
    }

    public void requestdata(String url, final int requestcode) {
        // Sends a GET with no listener, so the reply reaches only a requestcallback override,
        // tagged with requestcode.
        _requestdata(url, requestcode, null, null);
    }


    /**
     * Empty hook for subclasses, called on the main thread for each reply whose result_status is
     * "1", before any listener.
     */
    public void requestcallback(int requestcode, JSONObject data) {
    }

    /**
     * Runs the task on the main thread while this fragment is attached to its screen. A fragment
     * detached before or after the move drops it.
     */
    private void runWhileAttached(final Runnable task) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (getActivity() != null) {
                    task.run();
                }
            }
        });
    }

    public void _requestdata(String url, final int requestcode, RequestBody requestbody, final HttpCallbackListener listener) {

        final String parentClass = this.getClass().getSimpleName();

        final String formatedurl = ApiHttpUtils.getservice(url);
        Request request;

        if (requestbody == null) {
            // FORCE_NETWORK skips OkHttp's cache, so each call reaches the server.
            request = new Request.Builder().url(formatedurl).cacheControl(CacheControl.FORCE_NETWORK).build();
        } else {
            request = new Request.Builder().url(formatedurl).cacheControl(CacheControl.FORCE_NETWORK).post(requestbody).build();
        }
        Log.v("cahai url", parentClass+"," + formatedurl);
        // A new client is built for each request.
        OkHttpClient httpClient = new OkHttpClient();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                // A request that fails (no network, a timeout) is shown as "[1]" on the main
                // thread. A fragment already detached from its screen shows nothing.
                runWhileAttached(new Runnable() {
                    public void run() {
                        showShortToast("系统异常请重试[1]");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp worker thread. The body is read here, then parsing and UI work
                // move to the main thread. A fragment detached from its screen, before or after
                // the move, drops the reply.
                final String responseString = response.body()
                        .string();

                runWhileAttached(new Runnable() {
                    public void run() {
                        try {
                            String string = AndroidUtils.trim(responseString);

                            //修复加载json文件 造成的字符串前分隔符问题
                            if (string != null && string.startsWith("\uFEFF")) {
                                // Drops a leading byte order mark, which would otherwise make the
                                // JSON parse fail.
                                string = string.substring(1);
                            }

                            Log.v("cahai", string);

                            Log.v("cahai",string);

                            // An empty reply body gives the "[2]" toast.
                            if (AndroidUtils.trim(string).isEmpty()) {
                                showShortToast("系统异常请重试[2]");
                                return;
                            }


                            JSONObject datajo = new JSONObject(string);

                            String result_status = AndroidUtils.trim(datajo.getString("result_status"));

                            // Only the exact string "1" counts as success; any other status is
                            // reported as an error.
                            if ("1".equals(result_status)) {
                                requestcallback(requestcode, datajo);

                                if (listener != null) {
                                    listener.onFinish(datajo);
                                }
                                return;
                            }


                            // The server's own message is shown when present, otherwise the "[0]"
                            // toast.
                            if (datajo.has("result_msg")) {
                                String msg = AndroidUtils.trim(datajo.getString("result_msg"));
                                showShortToast(msg);
                            } else {
                                showShortToast("系统异常请重试[0]");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not JSON, or lacks result_status, ends here with a
                            // generic toast and no callbacks.
                            showShortToast("系统异常请重试");
                        }
                    }
                });
            }
        });
    }

    public void savePushToken(String causerid, String token) {
        // Returns early, sending nothing, when AndroidUtils.isEmpty reports the token empty.
        if (AndroidUtils.isEmpty(token)) {
            return;
        }

        RequestBody requestbody = new FormBody.Builder()
                .add("causerid", causerid)
                .add("tokenfrom", AndroidUtils.trim(Build.MANUFACTURER).toUpperCase())
                .add("token", token + "")
                .build();
        requestdatabyparams("appapi/updatetoken", requestbody, new HttpCallbackListener() {
            @Override
            public void onFinish(JSONObject result) {
                // Success only logs; failures still reach the user as toasts through _requestdata.
                Log.v("caihai", "updatetoken success");
            }
        });

    }


    public void showShortToast(String message) {
        // Uses the application context, so the toast is not tied to the activity's window.
        Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.v("BaseFragment ",this.getClass().getSimpleName()+",setUserVisibleHint:"+isVisibleToUser);
    }
}
