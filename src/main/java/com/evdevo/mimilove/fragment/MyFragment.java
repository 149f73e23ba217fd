/*
 * Shows the signed-in user's profile page. onCreateView inflates the layout, wires each menu row
 * to an activity through initMyView, and fills the header through loadUserData. loadUserData first
 * paints the cached name and photo. It then posts to appapi/causerinfo and, when the JSON arrives,
 * replaces the name and photo, fills three counters and saves the returned photo back to the
 * cache. onResume and setUserVisibleHint call loadUserData again, so the header is refreshed each
 * time the page returns or becomes visible. A visible page whose cached user has no id opens the
 * login screen instead.
 */
package com.evdevo.mimilove.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.evdevo.mimilove.APPAplication;
import com.evdevo.mimilove.MainActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.CorListActivity;
import com.evdevo.mimilove.activty.LoginActivity;
import com.evdevo.mimilove.activty.WebviewActivity;
import com.evdevo.mimilove.activty.my.center.MyBookingActivity;
import com.evdevo.mimilove.activty.my.center.MyInfoActivity;
import com.evdevo.mimilove.activty.my.center.MyTalkListActivity;
import com.evdevo.mimilove.activty.my.center.MycouponActivity;
import com.evdevo.mimilove.activty.my.center.MyfocusActivity;
import com.evdevo.mimilove.activty.my.center.MyloveActivity;
import com.evdevo.mimilove.activty.my.center.MyvideoActivity;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.utils.ApiHttpUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class MyFragment extends BaseFragment {
    /**
     * Root view inflated in onCreateView; it is null until then, and onResume and loadUserData
     * skip all view work while it is null.
     */
    private View fragmentview;
    /**
     * Host captured in onAttach by casting the Context the fragment is attached with.
     */
    protected Activity mActivity;
    private boolean checkload = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        Log.v("fragment", "onAttach context");
        mActivity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the returned view is handed back to the fragment
        // manager, which attaches it to the container.
        fragmentview= inflater.inflate(R.layout.fragment_my, container, false);
        if(fragmentview!=null){
            initMyView(fragmentview);
        }
        // Called after inflation so the header fields can be found; if the cached user has no id,
        // it returns without touching the view.
        loadUserData();
        Log.v("fragment", "MyFragment load");
        return fragmentview;
    }

    /**
     * Fills the header in two stages: the cached name and photo appear at once, then the server
     * reply overwrites them. It returns early when the cached user has no id, so a signed-out user
     * keeps whatever the layout shows.
     */
    public void loadUserData(){
        Appuser user=AndroidUtils.getUserCache();
        if(!AndroidUtils.isNotEmpty(user.getId())){
            return ;
        }

        if(fragmentview!=null){
            ImageView userphoto= fragmentview.findViewById(R.id.userphoto);
            setTextContent(fragmentview,R.id.username,user.getName());
            // Loads through the application context, so the image request is tied to the
            // application's lifecycle rather than this fragment's.
            Glide.with(APPAplication.getInstance()).load(user.getPhoto()).into(userphoto);

            // The callback runs later, using the user and userphoto captured here, so it compares
            // against the cached photo that was painted above.
            requestdatabyuser("appapi/causerinfo", user, new HttpCallbackListener() {
                public void onFinish(JSONObject obj) {
                    try {
                        // If any key is missing, its getter throws and the catch below only logs
                        // it; text set before that point, such as mername, stays on screen.
                        int thumbsnum= AndroidUtils.intdefault0(obj.getInt("thumbsnum"));
                        int focusnum=AndroidUtils.intdefault0(obj.getInt("focusnum"));
                        int fansnum= AndroidUtils.intdefault0(obj.getInt("fansnum"));
                        String name=AndroidUtils.trim(obj.getString("name"));
                        String mername=AndroidUtils.trim(obj.getString("name"));
                        setTextContent(fragmentview,R.id.mername,mername);
                        String photo=AndroidUtils.trim(obj.getString("photo"));

                        // Stores the server photo in the user cache, so the next cached paint
                        // already shows it.
                        AndroidUtils.saveUserPhoto(photo);

                        // Reloads the image only when the server URL differs from the cached URL
                        // painted above, so the same picture is not fetched twice.
                        if(!photo.equals(user.getPhoto())) {
                            Glide.with(APPAplication.getInstance()).load(photo).into(userphoto);
                        }

                        setTextContent(fragmentview,R.id.username,name);
                        setTextContent(fragmentview,R.id.tv_star_1,thumbsnum);
                        setTextContent(fragmentview,R.id.tv_star_2,focusnum);
                        setTextContent(fragmentview,R.id.tv_star_3,fansnum);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }


    /**
     * Reports whether the app may post notifications. Any exception from NotificationManagerCompat
     * is logged, and the result stays false.
     */
    private boolean isNotificationEnabled(Context context) {
        boolean areNotificationsEnabled = false;

        try {
            areNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();


        } catch (Exception e) {
            e.printStackTrace();
        }
        return areNotificationsEnabled;


    }

    /**
     * Sends a push token to appapi/updatetoken together with the user id and a fixed token-source
     * label. An empty token sends nothing, and the reply is ignored.
     */
    public void savehuaweitoken(String causerid, final String token){
        if(AndroidUtils.isEmpty(token)){
            return ;
        }

            RequestBody requestBody = new FormBody.Builder()
                    .add("causerid", causerid)
                    .add("tokenfrom", "HUAWEI")
                    .add("token", token + "")
                    .build();

            requestdatabyparams( "appapi/updatetoken", requestBody, new HttpCallbackListener() {
                // Empty handler, so success or failure of the update has no effect on this page.
                public void onFinish(JSONObject obj) {
                }
            });

    }

    @Override
    public void onResume() {
        Log.v("fragment", "onResume");
        // Skipped before onCreateView has built the view; in that case the first fill comes from
        // onCreateView itself.
        if(fragmentview!=null) {
            loadUserData();
        }
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        String tagname = this.getClass().getSimpleName();
        Log.v("BaseFragment ", tagname + ",setUserVisibleHint:" + isVisibleToUser);
        if (isVisibleToUser) {
            Log.v("BaseFragment ", tagname + ",mActivity:" + APPAplication.getInstance());


                Appuser user=AndroidUtils.getUserCache();
                Log.v("user",user.toString());
                if(AndroidUtils.isEmpty(user.getId())){
                    // The Intent is built from the application context, but the launch still goes
                    // through the fragment's host.
                    startActivity(new Intent(APPAplication.getInstance(), LoginActivity.class));
                }else{
                    loadUserData();
                }

        }
    }

    /**
     * Sets a click handler on every menu row. Some rows open a native screen, some open
     * WebviewActivity with a server page, and the logout row ends the session. Each id is cast to
     * RelativeLayout and used without a null check, so every id must be a RelativeLayout in
     * fragment_my. Every row except the love row also plays the from_right/from_left transition.
     */
    public void initMyView(View view) {
        ((RelativeLayout) view.findViewById(R.id.rl_menu_my_tutorial)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                // WebviewActivity receives the full service URL as url and a string resource id as
                // titleid; the protocol, about and policy rows pass the same pair.
                intent.putExtra("url", ApiHttpUtils.getservice("appapi/mytuitorial"));
                intent.putExtra("titleid", R.string.title_my_tutorial);
                startActivity(intent);
                // Called after startActivity so the transition applies to the launch just
                // requested.
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);


            }
        });

        ((RelativeLayout) view.findViewById(R.id.rl_menu_info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyInfoActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);

            }
        });

        ((RelativeLayout) view.findViewById(R.id.rl_menu_love)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyloveActivity.class);
                startActivity(intent);
            }
        });

        ((RelativeLayout) view.findViewById(R.id.rl_menu_video)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyvideoActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);

            }
        });

        ((RelativeLayout) view.findViewById(R.id.rl_menu_coupon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MycouponActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);

            }
        });

        ((RelativeLayout) view.findViewById(R.id.rl_menu_message)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyTalkListActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });

        ((RelativeLayout) view.findViewById(R.id.rl_menu_focus)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyfocusActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);

            }
        });



        ((RelativeLayout) view.findViewById(R.id.rl_menu_protocol)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("url", ApiHttpUtils.getservice("appapi/protocal"));
                intent.putExtra("titleid", R.string.title_my_protocal);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);


            }
        });

        ((RelativeLayout) view.findViewById(R.id.rl_menu_corlist)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CorListActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);


            }
        });

        ((RelativeLayout) view.findViewById(R.id.rl_menu_about)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("url", ApiHttpUtils.getservice("appapi/about"));
                intent.putExtra("titleid", R.string.title_my_about);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);

            }
        });

        ((RelativeLayout) view.findViewById(R.id.rl_menu_booking)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyBookingActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);

            }
        });

        ((RelativeLayout) view.findViewById(R.id.rl_menu_policy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("url", ApiHttpUtils.getservice("appapi/policy"));
                intent.putExtra("titleid", R.string.title_my_policy);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);

            }
        });

        ((RelativeLayout) view.findViewById(R.id.rl_menu_logout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cached user is cleared before any new screen starts. From then on,
                // getUserCache returns no id, so loadUserData returns early and a visible page
                // redirects to login.
                AndroidUtils.clearUserCache();
                app.screenManager.popAllActivity();
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);

            }
        });

    }
}
