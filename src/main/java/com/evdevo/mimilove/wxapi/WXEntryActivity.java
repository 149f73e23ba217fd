/*
 * Receives WeChat SDK callbacks in an activity: onCreate and onNewIntent hand each incoming intent
 * to the IWXAPI, which calls back onReq or onResp on this object. Only a successful auth response
 * leads to a server request. Its reply goes with a chosen login type to
 * AccountLoginActivity.loginDone, and onReq ends the screen at once.
 */
package com.evdevo.mimilove.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.activty.AccountLoginActivity;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.utils.PaimingConstants;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * WeChat delivers its responses here. A granted login (SendAuth) is exchanged with the server for
 * the user; the state sent by LoginActivity tells a merchant login from a person login. Any
 * other response just closes this screen.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate before any intent is handled; onNewIntent relies on this field already
        // being set.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent instead of the one that
        // first started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            // Final so the reply callback can still compare it after the request returns, possibly
            // much later.
            final String state = AndroidUtils.trim(authResp.state);
            FormBody formBody = new FormBody.Builder()
                    .add("code", AndroidUtils.trim(authResp.code))
                    .add("state", state)
                    .build();
            requestdatabyparams("appapi/wxlogin", formBody, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject json) {
                    // A state equal to WECHAT_STATE_MER selects the merchant login type; any other
                    // state, including an empty one, logs in as a person.
                    AccountLoginActivity.loginDone(WXEntryActivity.this, json, PaimingConstants.WECHAT_STATE_MER.equals(state)
                            ? PaimingConstants.LOGINTYPE_WEIXIN_MER : PaimingConstants.LOGINTYPE_WEIXIN_PERSON);
                }
            });
        } else {
            finish();
        }
    }
}
