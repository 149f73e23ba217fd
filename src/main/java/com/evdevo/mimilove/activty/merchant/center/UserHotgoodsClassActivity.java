/*
 * Lists the merchant's user goods classes in a swipe-menu list and refetches them in each
 * onResume, so a class added in the add screen appears on return. The adapter reports row actions
 * through CommonAdapterListener. Type 1 deletes the row's class on the server and then removes
 * that row locally. Type 2 opens MyAddressShowActivity with the class id. The add icon opens
 * UserHotgoodsClassAddActivity. Refresh and load-more gestures are switched off, so in this class
 * onResume is the only reload path.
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
import com.evdevo.mimilove.activty.my.center.MyAddressShowActivity;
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

public class UserHotgoodsClassActivity extends BaseActivity {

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
				// index is the adapter position; it is passed on so the delete callback removes
				// the same row.
				if (type == 1) {
					userhotgoodsclassdelete(uhc.getId()+"", index);
				} else if( type == 2 ){
					Intent intent = new Intent(UserHotgoodsClassActivity.this, MyAddressShowActivity.class);
					intent.putExtra("userhotgoodsclassid", uhc.getId());
					startActivity(intent);
				}
			}
		});

		ImageView img_add = (ImageView)this.findViewById(R.id.img_add);
		if (null != img_add) {
			img_add.setOnClickListener (new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(UserHotgoodsClassActivity.this, UserHotgoodsClassAddActivity.class);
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
	public void userhotgoodsclassdelete(String userhotgoodsclassid, final int postion) {
		// Requires a merchant id but posts the user id with the class id. Without a merchant id it
		// only shows a login prompt toast.
		Appuser userinfo = AndroidUtils.getUserCache();
		if (AndroidUtils.isNotEmpty(userinfo.getMerid())) {
			FormBody params = new FormBody.Builder()
					.add("userhotgoodsclassid", userhotgoodsclassid)
					.add("userid", userinfo.getId())
					.build();
			this.requestdatabyparams("appapi/userclassdel", params, new HttpCallbackListener() {
				@Override
				public void onFinish(JSONObject jsonobj) {
					// The row is removed by the position captured at tap time, not by id, and only
					// after the server callback. Then the list is redrawn and the open swipe menu
					// closed.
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
		// onResume also follows onCreate, so this call is the initial load as well.
		super.onResume();
		//刷新分类列表
		this.loaduserhotgoodsclasslist();
	}

	//加载分类列表
	public void loaduserhotgoodsclasslist() {
		// Fetches through requestdatabymeruser with the cached user. Without a merchant id nothing
		// is requested and the list keeps its current rows.
		Appuser userinfo = AndroidUtils.getUserCache();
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
							// The id is kept as a trimmed string, while ord is read as an int.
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
