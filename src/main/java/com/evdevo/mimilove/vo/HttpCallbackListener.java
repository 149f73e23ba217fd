/*
 * Callback contract through which request code hands back the parsed JSON reply.
 */
package com.evdevo.mimilove.vo;

import org.json.JSONObject;

/**
 * Receives the parsed reply of one request, success or error alike.
 */
public interface HttpCallbackListener {
	void onFinish(JSONObject json);
}
