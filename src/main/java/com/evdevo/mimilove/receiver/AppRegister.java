/*
 * Whenever this receiver gets any broadcast, it creates a WeChat API instance and registers the
 * app's ID with WeChat.
 */
package com.evdevo.mimilove.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI api = WXAPIFactory.createWXAPI(context, null,false);

		// 将该app注册到微信
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

}
