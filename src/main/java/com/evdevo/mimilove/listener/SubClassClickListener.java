/*
 * Callback whose done method passes a JSONObject together with an int class_id.
 */
package com.evdevo.mimilove.listener;

import org.json.JSONObject;

public interface SubClassClickListener {

   void done(JSONObject jsonObject,int class_id);

}
