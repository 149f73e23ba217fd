/*
 * Login entry screen with two WeChat authorization buttons, one personal and one merchant, plus
 * links to account login, a list screen and the policy and protocol web pages. Both WeChat buttons
 * route to the shared onClick, which sends a SendAuth request tagged with a different state
 * constant. onActivityResult closes this screen when a result with code WECHAT_LOGIN_BACK carries
 * a non-empty user id. gpage clears the cached user and opens MainActivity on tab index 1.
 */
package com.evdevo.mimilove.activty;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.MainActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.utils.ApiHttpUtils;
import com.evdevo.mimilove.utils.PaimingConstants;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate and used by onClick, so clicks depend on onCreate having run first.
     */
    private IWXAPI api;
    public int logintype = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        Log.v("caihai", "WECHAT_APP_ID=YOUR_WECHAT_APP_ID");
        // Creates the WeChat API handle that onClick uses to send authorization requests.
        api = WXAPIFactory.createWXAPI(LoginActivity.this, "YOUR_WECHAT_APP_ID", false);

        RelativeLayout wxlogin = findViewById(R.id.rl_weixin);
        RelativeLayout wxloginmer = findViewById(R.id.rl_weixin_mer);

        // Both WeChat rows share this activity's onClick, which tells them apart by view id.
        wxlogin.setOnClickListener(this);
        wxloginmer.setOnClickListener(this);
        // 账号登录

        RelativeLayout accountlogin = findViewById(R.id.tv_accountlogin);
        // The forward navigations in this screen all pair startActivity with the same
        // from_right/from_left slide animation.
        accountlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到账号登录画面
                Intent intent = new Intent(LoginActivity.this, AccountLoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });

        RelativeLayout corlist = findViewById(R.id.rl_corlist);
        corlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, CorListActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });

        TextView tv_privacy = findViewById(R.id.tv_privacy);
        tv_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WebviewActivity.class);
                // ApiHttpUtils.getservice builds the full URL from the service path. "titleid"
                // passes a string resource id, not text, for the web screen's header.
                intent.putExtra("url", ApiHttpUtils.getservice("appapi/policy"));
                intent.putExtra("titleid", R.string.title_my_policy);
                startActivity(intent);
                overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });
        TextView tv_protocol = findViewById(R.id.tv_protocol);
        tv_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WebviewActivity.class);
                // Same pattern as the privacy link, with the protocol path and title.
                intent.putExtra("url", ApiHttpUtils.getservice("appapi/protocal"));
                intent.putExtra("titleid", R.string.title_my_protocal);
                startActivity(intent);
                overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // scope "snsapi_userinfo" asks WeChat for the user's profile. WeChat returns the state
        // string with the auth result, so the two state constants let the result show which button
        // started the login.
        if (v.getId() == R.id.rl_weixin) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = PaimingConstants.WECHAT_STATE_MY;
            api.sendReq(req);
        }
        if (v.getId() == R.id.rl_weixin_mer) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = PaimingConstants.WECHAT_STATE_MER;
            api.sendReq(req);
        }

        // Runs after either branch, so each click routed here shows the toast.
        Toast.makeText(LoginActivity.this, "准备授权登录", Toast.LENGTH_SHORT).show();
    }

    /**
     * Saving a null user clears the cached login before every tracked activity is popped. A new
     * MainActivity then starts on tab index 1.
     */
    public void gpage(int flag) {
        AndroidUtils.saveUserCache(null);
        app.screenManager.popAllActivity();
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        intent.putExtra("tabindex", 1);
        startActivity(intent);
        overridePendingTransition(R.anim.from_right, R.anim.from_left);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("onResume", "onResume");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("resultCode", "resultCode" + resultCode);
        // Only a result with code WECHAT_LOGIN_BACK and a non-empty trimmed "userid" closes this
        // screen. Any other result leaves the login screen open.
        if (resultCode == PaimingConstants.WECHAT_LOGIN_BACK) {
            if (AndroidUtils.isNotEmpty(AndroidUtils.trim(data.getStringExtra("userid")))) {
                app.screenManager.popActivity();
            }
        }
        // The base class still sees every result, after this screen's own check.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
