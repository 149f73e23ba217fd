/*
 * Edits an existing user goods class, reusing the add layout. onCreate reads the classid string
 * extra and, when it is not empty, loads the class's name and order into the two fields. The save
 * button checks the fields like the add screen and posts them, with the same classid read again
 * from the intent, to appapi/userclassupdate.
 */
package com.evdevo.mimilove.activty.merchant.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import okhttp3.FormBody;

import org.json.JSONObject;

public class UserHotgoodsClassShowActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_userhotgoodsclass_add);

		initHeader(R.string.title_userhotgoodsclass);

		Intent intent = this.getIntent();
		String classid = intent.getStringExtra("classid");
		if (AndroidUtils.isNotEmpty(classid)) {
			loadUserHotgoodsClass(classid);
		}

		Button btn_save = (Button)findViewById(R.id.btn_save);
		if (null != btn_save) {
			btn_save.setOnClickListener (new View.OnClickListener() {
				public void onClick(View v) {
					userhotgoodsclassadd(0);
				}
			});
		}
	}

	//加载商品分类
	public void loadUserHotgoodsClass(String ctypeid) {
		Appuser userinfo = AndroidUtils.getUserCache();
		// Loading is gated on the user id, whereas saving is gated on the merchant id. The classid
		// is sent both in the query string and in the form.
		if (AndroidUtils.isNotEmpty(userinfo.getId())) {
			FormBody params = new FormBody.Builder()
					.add("userid", userinfo.getId())
					.add("classid", ctypeid+"")
					.build();
			String apiname = "appapi/queryaddress?classid=" + ctypeid;
			this.requestdatabyparams(apiname, params, new HttpCallbackListener() {
				@Override
				public void onFinish(JSONObject jsonobj) {
					try {
						// Both keys are read before any field is set, so one missing key leaves
						// both fields unchanged.
						String loadname = AndroidUtils.trim(jsonobj.getString("name"));
						String loadord = AndroidUtils.trim(jsonobj.getString("ord"));
						setTextContent(R.id.et_name, loadname);
						setTextContent(R.id.et_ord, loadord);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Sends an update for the class named by the intent's classid, after the same empty checks as
	 * the add screen.
	 */
	public void userhotgoodsclassadd(final int major) {
		//验证名称
		String name = this.getTextValue(R.id.et_name);
		if (AndroidUtils.isEmpty(name)) {
			this.showShortToast("请输入分类名称");
			return;
		}
		//验证顺序
		String ord = AndroidUtils.trim(this.getTextValue(R.id.et_ord));
		if (AndroidUtils.isEmpty(ord)) {
			this.showShortToast("请输入顺序");
			return;
		}
		Appuser userinfo = AndroidUtils.getUserCache();
		// Without a merchant id nothing is sent and no message is shown.
		if (AndroidUtils.isNotEmpty(userinfo.getMerid())) {
			FormBody params = new FormBody.Builder()
					.add("meruserid", userinfo.getMerid())
					.add("userhotgoodsclassid", AndroidUtils.trim(getIntent().getStringExtra("classid")))
					.add("ord", ord)
					.add("name", name)
					.build();
			// The request carries the merchant id, the class being edited, the order and the name.
			this.requestdatabyparams("appapi/userclassupdate", params, new HttpCallbackListener() {
				@Override
				public void onFinish(JSONObject jsonobj) {
					try {
						//添加成功
						showShortToastAndBack("添加成功");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
