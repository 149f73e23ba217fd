/*
 * Lets the user pick one of the merchant's user goods classes and hand it back to the caller. It
 * shares the layout, adapter and loading code of the list screen. The difference is the adapter's
 * type 2 action, which puts the class id as an int and its name in a result intent with code 9911
 * and pops this activity. Type 1 deletes the class on the server and then removes the row. The
 * list is refetched in each onResume, so classes added through UserHotgoodsClassAddActivity appear
 * on return.
 */
package com.evdevo.mimilove.activty.merchant.center;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.merchant.MerUserHotgoodsClassAdapter;
import com.evdevo.mimilove.listener.CommonAdapterListener;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.view.SlideRecyclerView;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HttpCallbackListener;
import com.evdevo.mimilove.vo.UserHotgoodsClass;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserHotgoodsClassPickerActivity extends BaseActivity {

	private MerUserHotgoodsClassAdapter adapter = null;
	private SlideRecyclerView listview = null;
	private SmartRefreshLayout smartRefreshLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_userhotgoodsclass);

		initHeader(R.string.title_userhotgoodsclass);
		//初始化页面
		listview = (SlideRecyclerView) findViewById(R.id.listview);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
		listview.setLayoutManager(layoutManager);
		//初始化适配器
		adapter = new MerUserHotgoodsClassAdapter(this);
		listview.setAdapter(adapter);
		//监听
		adapter.setCommonAdapterListener(new CommonAdapterListener() {
			@Override
			public void done(Object bean, int type, int index) {
				UserHotgoodsClass uhc = (UserHotgoodsClass)bean;
				if (type == 1) {
					userhotgoodsclassdelete(uhc.getId()+"", index);
				} else if( type == 2 ){
					Intent intent = new Intent();
					// The class id is held as a string, so it is parsed to an int for the
					// userclassid extra.
					intent.putExtra("userclassid", AndroidUtils.parseInt(uhc.getId()));
					intent.putExtra("name", uhc.getName());
					// Result code 9911, with the extras userclassid and name, is what the calling
					// activity receives.
					setResult(9911, intent);
					app.screenManager.popActivity();
				}
			}
		});

		ImageView img_add = (ImageView)this.findViewById(R.id.img_add);
		if (null != img_add) {
			img_add.setOnClickListener (new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(UserHotgoodsClassPickerActivity.this, UserHotgoodsClassAddActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.from_right, R.anim.from_left);
				}
			});
		}
		smartRefreshLayout = (SmartRefreshLayout)findViewById(R.id.smartRefreshLayout);
		smartRefreshLayout.setEnableRefresh(false);
		smartRefreshLayout.setEnableLoadMore(false);
	}

	//删除用户分类
	public void userhotgoodsclassdelete(String userclassid, final int postion) {
		// Unlike the list screen, this sends the merchant id rather than the user id and calls
		// appapi/userclassdelete.
		Appuser userinfo = AndroidUtils.getUserCache();
		if (AndroidUtils.isNotEmpty(userinfo.getMerid())) {
			FormBody params = new FormBody.Builder()
					.add("userhotgoodsclassid", userclassid)
					.add("meruserid", userinfo.getMerid())
					.build();
			this.requestdatabyparams("appapi/userclassdelete", params, new HttpCallbackListener() {
				@Override
				public void onFinish(JSONObject jsonobj) {
					// The row is removed by its tapped position once the server callback runs.
					// Then the list is redrawn and the swipe menu closed.
					adapter.getList().remove(postion);
					adapter.notifyDataSetChanged();
					listview.closeMenu();
				}
			});
		} else {
			this.showShortToast("请登录");
		}
	}

	@Override
	protected void onResume() {
		// onResume follows onCreate, so this is also the first load.
		super.onResume();
		//刷新分类列表
		this.loaduserhotgoodsclasslist();
	}

	//加载分类列表
	public void loaduserhotgoodsclasslist() {
		Appuser userinfo = AndroidUtils.getUserCache();
		// Without a merchant id no request is made and the list keeps its current rows.
		if (AndroidUtils.isNotEmpty(userinfo.getMerid())) {
			String apiname = "appapi/getuserclasslist";
			this.requestdatabymeruser(apiname, userinfo, new HttpCallbackListener() {
				@Override
				public void onFinish(JSONObject jsonobj) {
					try {
						JSONArray list = jsonobj.getJSONArray("list");
						List<UserHotgoodsClass> dataList = new ArrayList<UserHotgoodsClass>();
						for (int i = 0; i < list.length(); i ++) {
							JSONObject obj = list.getJSONObject(i);
							UserHotgoodsClass uhc = new UserHotgoodsClass();
							// The id is kept as a trimmed string, which is why the pick handler
							// parses it.
							uhc.setId(AndroidUtils.trim(obj.getString("id")));
							uhc.setOrd(AndroidUtils.intdefault0(obj.getInt("ord")));
							uhc.setName(AndroidUtils.trim(obj.getString("name")));
							dataList.add(uhc);
						}
						//添加到适配器
						adapter.clearData();
						adapter.setListData(dataList);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}





}
