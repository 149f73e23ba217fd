/*
 * Edits one profile field of the current merchant user, chosen by the caller through the
 * "editname" label and "editid" key extras. On creation it loads the user info, puts the value
 * stored under editid into the text field and enables saving. Save posts the trimmed value under
 * that same key to appapi/updateinfo, then hides the keyboard and closes with a toast.
 */
package com.evdevo.mimilove.activty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class MerUserInfoEditActivity extends BaseActivity {

	private TextView et_location=null;
	private List<Integer> data = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// editname is used only for the header and the empty-value message.
		final String editname = AndroidUtils.trim(intent.getStringExtra("editname"));
		// editid is both the key read from the causerinfo answer and the form field name sent on
		// save.
		final String editid = AndroidUtils.trim(intent.getStringExtra("editid"));

		setContentView(R.layout.page_mer_userinfo_edit);
		initHeader("修改"+editname);

		final Button btn_save=findViewById(R.id.btn_save);
		//保存
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String value = AndroidUtils.trim(((TextView)findViewById(R.id.et_userinfo_value)).getText().toString());
				// An empty value is refused before any request.
				if(AndroidUtils.isEmpty(value)){
					Toast.makeText(MerUserInfoEditActivity.this, editname+"内容为空", Toast.LENGTH_SHORT).show();
				}else {
					Appuser appuser = AndroidUtils.getUserCache();
					if(AndroidUtils.isNotEmpty(appuser.getMerid())) {
						RequestBody requestBody = new FormBody.Builder()
								.add("usertype", "0")
								.add("causerid", appuser.getMerid())
								.add(editid, value)
								.build();
						requestdatabyparams("appapi/updateinfo", requestBody, new HttpCallbackListener() {
							@Override
							public void onFinish(JSONObject json) {
								try {
									hideIME(MerUserInfoEditActivity.this);
									showShortToastAndBack("修改成功");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				}
			}
		});

		//加载用户信息
		final Appuser appuser = AndroidUtils.getUserCache();
		// Saving is enabled only after the current value has arrived; without a merchant id it is
		// disabled and nothing is loaded.
		if(AndroidUtils.isNotEmpty(appuser.getMerid())) {
			requestdatabymeruser("appapi/causerinfo", appuser, new HttpCallbackListener() {
				@Override
				public void onFinish(JSONObject json) {
					try {
						// If the answer lacks the editid key, the exception is caught and the
						// button keeps its layout state.
						String userinfo = AndroidUtils.trim(json.getString(editid));
						setTextContent(R.id.et_userinfo_value, userinfo);
						btn_save.setEnabled(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}else{
			btn_save.setEnabled(false);
		}

	}
}
