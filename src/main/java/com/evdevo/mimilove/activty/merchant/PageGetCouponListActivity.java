/*
 * Shows the coupons of the user whose id arrives in the "userid" extra and lets the logged-in
 * viewer claim one. onCreate builds the list and adapter, then handlerequest clears the adapter
 * and posts userid and the cached login id to page_getcouponlist. Each entry of the reply's "list"
 * array becomes a Coupon handed to the adapter. A tap the adapter reports with type 0 goes to
 * addusercoupon, which posts the coupon id and, when the call finishes, reloads the list so each
 * coupon's canget value is refreshed.
 */
package com.evdevo.mimilove.activty.merchant;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.GetCouponAdapter;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.Coupon;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券列表
 *
 */
public class PageGetCouponListActivity extends BaseActivity{
	private GetCouponAdapter adapter;
	private String userid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_getcouponlist);
		RecyclerView list=(RecyclerView)findViewById(R.id.listview);
		// A staggered grid with one column lays the coupons out as a plain vertical list.
		StaggeredGridLayoutManager layout = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
		list.setLayoutManager(layout);
		userid=AndroidUtils.trim(getIntent().getStringExtra("userid"));
		// Returning here leaves adapter null, so no request is sent and the listener is never set.
		if(AndroidUtils.isEmpty(userid)){
			showShortToastAndBack("系统异常");
			return;
		}
		adapter = new GetCouponAdapter(this);
		list.setAdapter(adapter);
		adapter.setAdapterListener(new com.evdevo.mimilove.adapter.GetCouponAdapter.AdapterListener() {
			@Override
			public void done(Coupon coupon, int type) {
				// Only type 0 claims a coupon. When checkIsSelf(userid) holds, showSelfMessage
				// runs instead and nothing is posted.
				if(type==0){
					if(checkIsSelf(userid)){
						showSelfMessage(null);
						return;
					}
					addusercoupon(coupon);
				}
			}
		});
		handlerequest(12);
		initHeader(R.string.title_mer_coupon);
	}

	
	
	public void handlerequest(final int model){
		final Appuser loginuser=AndroidUtils.getUserCache();
		// Both ids are needed because both go into the form as userid and causerid.
		if(AndroidUtils.isEmpty(userid)||AndroidUtils.isEmpty(loginuser.getId())){
			showShortToast("请先登录");
			return ;
		}
		// The old rows are cleared before the request, so if the reply fails to parse the list
		// stays empty rather than stale.
		if(adapter!=null){
			adapter.clearData();
			adapter.notifyDataSetChanged();
		}
		FormBody body = new FormBody.Builder().add("userid", userid).add("causerid", loginuser.getId()).
				build();
		requestdatabyparams("appapi/page_getcouponlist", body, new HttpCallbackListener() {
			@Override
			public void onFinish(JSONObject jo) {
				try {
					List<Coupon> coupons=new ArrayList<Coupon>();
					JSONArray jsonArray = jo.getJSONArray("list");
					// An empty array still reaches setListData as an empty list, which keeps the
					// list cleared.
					if(jsonArray.length()>0){
						for(int i=0;i<jsonArray.length();i++){
					    	JSONObject object = jsonArray.getJSONObject(i);
							Coupon coupon=new Coupon();
							coupon.setId(AndroidUtils.intdefault0(object.getInt("id")));
							coupon.setName(AndroidUtils.trim(object.getString("name")));
							coupon.setExpirydate(AndroidUtils.trim(object.getString("expirydate")));
							coupon.setTips(AndroidUtils.trim(object.getString("tips")));
							coupon.setMerphoto(AndroidUtils.trim(object.getString("photo")));
							coupon.setAmt(object.getDouble("amt"));
							coupon.setHotgoodsid(AndroidUtils.intdefault0(object.getInt("hotgoodsid")));
							coupon.setHotgoodsname(AndroidUtils.trim(object.getString("hotgoodsname")));
							coupon.setCoupontype(AndroidUtils.intdefault0(object.getInt("coupontypeid")));
							// canget is read before the other fields but set last; the adapter
							// decides what it shows from it.
							int canget = AndroidUtils.intdefault0(object.getInt("canget"));
							coupon.setStartamt(object.getDouble("startamt"));
							coupon.setCoupontypename(AndroidUtils.trim(object.getString("coupontypename")));
							coupon.setCanget(canget);
							coupons.add(coupon);
						}
					}
					adapter.setListData(coupons);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}
	
	public void addusercoupon(Coupon coupon){
		loggerinfo("coupon="+coupon.toString());
		final Appuser user=AndroidUtils.getUserCache();
		// With no login id nothing is posted and no message is shown.
		if(AndroidUtils.isNotEmpty(user.getId())){
			FormBody body = new FormBody.Builder().add("causerid", user.getId()).add("couponid", coupon.getId()+"").
					build();
			requestdatabyparams("appapi/addusercoupon", body, new HttpCallbackListener() {
				@Override
				public void onFinish(JSONObject jo) {
					// Reloading makes the server's updated canget for the claimed coupon show up.
					handlerequest(12);
					showShortToast("领取成功");
				}
			});
		}
	}
	
}
