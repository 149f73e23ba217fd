/*
 * Adds a user goods class. The save button reads the name and order fields, stops with a toast if
 * either is empty, and otherwise posts both with the cached merchant id to appapi/userclassadd.
 */
package com.evdevo.mimilove.activty.merchant.center;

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

public class UserHotgoodsClassAddActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_userhotgoodsclass_add);

		initHeader(R.string.title_userhotgoodsclass);

		Button btn_save = (Button)findViewById(R.id.btn_save);
		if (null != btn_save) {
			btn_save.setOnClickListener (new View.OnClickListener() {
				public void onClick(View v) {
					userhotgoodsclassadd(0);
				}
			});
		}
	}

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
		// Without a merchant id the method returns with no request and no toast.
		if (AndroidUtils.isNotEmpty(userinfo.getMerid())) {
			FormBody params = new FormBody.Builder()
					.add("meruserid", userinfo.getMerid())
					.add("ord", ord)
					.add("name", name)
					.build();
			this.requestdatabyparams("appapi/userclassadd", params, new HttpCallbackListener() {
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
