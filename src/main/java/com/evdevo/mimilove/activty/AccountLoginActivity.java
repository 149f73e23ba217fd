/*
 * Reads account and password, sends them to appapi/accountlogin with a user type taken from the
 * merchant radio button, and passes the reply to loginDone. loginDone is static and takes any
 * BaseActivity: it stores the returned user and the login type, clears the screen stack through
 * the application's ScreenManager and opens MainActivity on its second tab.
 */
package com.evdevo.mimilove.activty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.MainActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.utils.PaimingConstants;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * Logs in with account and password, as a person or as a merchant.
 */
public class AccountLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_accountlogin);
        initHeader("账号登录");

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the account is trimmed; the password is sent exactly as typed.
                String account = AndroidUtils.trim(getTextValue(R.id.et_account));
                if (AndroidUtils.isEmpty(account)) {
                    showShortToast("请输入账号");
                    return;
                }
                String password = getTextValue(R.id.et_password);
                if (AndroidUtils.isEmpty(password)) {
                    showShortToast("请输入密码");
                    return;
                }
                // usertype "0" is a merchant, "1" a person.
                String usertype = ((RadioButton) findViewById(R.id.rb_merchant)).isChecked() ? "0" : "1";
                FormBody formBody = new FormBody.Builder()
                        .add("account", account)
                        .add("password", password)
                        .add("usertype", usertype)
                        .build();
                // The login type is chosen from the usertype in the server's reply, not from the
                // radio button that was checked.
                requestdatabyparams("appapi/accountlogin", formBody, new HttpCallbackListener() {
                    @Override
                    public void onFinish(JSONObject json) {
                        loginDone(AccountLoginActivity.this, json, "0".equals(json.optString("usertype"))
                                ? PaimingConstants.LOGINTYPE_ACCOUNT_MER : PaimingConstants.LOGINTYPE_ACCOUNT_PERSON);
                    }
                });
            }
        });
    }

    /**
     * Saves the user of a login reply (id, merid, usertype, name, photo) and the login type, then
     * closes every screen and opens MainActivity, as LoginActivity.gpage does.
     */
    public static void loginDone(BaseActivity activity, JSONObject json, String logintype) {
        // optString gives an empty string for a missing field, so absent keys are stored as empty
        // values rather than failing.
        Appuser user = new Appuser();
        user.setId(json.optString("id"));
        user.setMerid(json.optString("merid"));
        user.setUsertype(json.optString("usertype"));
        user.setName(json.optString("name"));
        user.setPhoto(json.optString("photo"));
        AndroidUtils.saveUserCache(user);
        AndroidUtils.saveLoginType(logintype);

        // Stack cleared before MainActivity starts, so Back from it cannot return to a login
        // screen.
        activity.app.screenManager.popAllActivity();
        Intent intent = new Intent(activity, MainActivity.class);
        // Index 1 is the 附近 tab in MainActivity's tab order.
        intent.putExtra("tabindex", 1);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.from_right, R.anim.from_left);
    }
}
