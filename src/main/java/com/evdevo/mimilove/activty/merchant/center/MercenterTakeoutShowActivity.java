/*
 * Shows one takeout order for the logged-in merchant and lets the merchant set its flag to 2 or 3.
 * onCreate reads the takeoutid extra and starts loadBooking when it is positive. It also wires the
 * two buttons to updateBookingFlag and hides both button rows. loadBooking fills the text views
 * from the server reply, records the id in loadtakeoutid, and shows the rows only for flags 0, 1
 * and 4. updateBookingFlag posts loadtakeoutid, so a press before the load reply is parsed sends
 * takeoutid 0.
 */
package com.evdevo.mimilove.activty.merchant.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.Booking;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import okhttp3.FormBody;

import org.json.JSONObject;

public class MercenterTakeoutShowActivity extends BaseActivity {
	private String picpath; //图片路径
	/**
	 * Id of the loaded order, which updateBookingFlag posts; it stays 0 until loadBooking's reply
	 * has been parsed without error.
	 */
	public int loadtakeoutid = 0;
	int flag = 0;
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_mer_takeout_show);
		initHeader(0);
		//界面初始化
		Intent intent = this.getIntent();
		// A missing extra yields 0, which the check below treats as no order, so nothing is
		// fetched and both rows stay hidden.
		int takeoutid = intent.getIntExtra("takeoutid", 0);
		if (takeoutid > 0) {
			loadBooking(takeoutid);
		}

		//保存按钮监听事件2
		Button btn_save1 = (Button)findViewById(R.id.btn_save1);
		if (null != btn_save1) {
			btn_save1.setOnClickListener (new View.OnClickListener() {
				public void onClick(View v) {
					updateBookingFlag(2);
				}
			});
		}
		//保存按钮监听事件3
		Button btn_save2 = (Button)findViewById(R.id.btn_save2);
		if (null != btn_save2) {
			btn_save2.setOnClickListener (new View.OnClickListener() {
				public void onClick(View v) {
					updateBookingFlag(3);
				}
			});
		}
		// Both rows start hidden and are shown only after the loaded flag allows it.
		RelativeLayout rl_linebtn1 = (RelativeLayout)this.findViewById(R.id.rl_linebtn1);
		if (null != rl_linebtn1) {
			rl_linebtn1.setVisibility(View.GONE);
		}
		RelativeLayout rl_linebtn2 = (RelativeLayout)this.findViewById(R.id.rl_linebtn2);
		if (null != rl_linebtn2) {
			rl_linebtn2.setVisibility(View.GONE);
		}
	}

	/**
	 * Posts usertype 0, the cached merchant id, loadtakeoutid and the new flag. For example,
	 * pressing btn_save2 after loading order 15 sends takeoutid=15 and flag=3. Nothing is sent
	 * when the cached user has no merchant id.
	 */
	public void updateBookingFlag(int nflag) {
		Appuser userinfo = AndroidUtils.getUserCache();
		if (AndroidUtils.isNotEmpty(userinfo.getMerid())) {
			FormBody params = new FormBody.Builder()
					.add("usertype", "0")
					.add("meruserid", userinfo.getMerid())
					.add("takeoutid", "" + loadtakeoutid)
					.add("flag", "" + nflag)
					.build();
			this.requestdatabyparams("appapi/updatetakeoutflag", params, new HttpCallbackListener() {
				@Override
				public void onFinish(JSONObject jsonobj) {
					showShortToastAndBack("操作成功");
				}
			});
		}
	}

	/**
	 * Puts tkid in the query string. The callback builds a Booking from the JSON, sets the header
	 * title to the goods name and fills four text views.
	 */
	public void loadBooking(int tkid) {
		Appuser userinfo = AndroidUtils.getUserCache();
		if (AndroidUtils.isNotEmpty(userinfo.getMerid())) {
			this.requestdatabymeruser("appapi/mertakeout?takeoutid=" + tkid, userinfo, new HttpCallbackListener() {
				@Override
				public void onFinish(JSONObject jsonobj) {
					try {
						Booking booking = new Booking();
						booking.setId(AndroidUtils.intdefault0(jsonobj.getInt("id")));
						booking.setName(AndroidUtils.trim(jsonobj.getString("name")));
						booking.setBookingtime(AndroidUtils.trim(jsonobj.getString("takeouttime")));
						booking.setRemark(AndroidUtils.trim(jsonobj.getString("remark")));
						booking.setUserphoto(AndroidUtils.trim(jsonobj.getString("photo")));
						booking.setGoodsname(AndroidUtils.trim(jsonobj.getString("goodsname")));
						booking.setNum(AndroidUtils.intdefault0(jsonobj.getInt("num")));
						booking.setFlag(AndroidUtils.intdefault0(jsonobj.getInt("flag")));
						// Reached only after all eight keys (id through flag) were read, so a
						// reply missing any key leaves loadtakeoutid unchanged and shows nothing.
						MercenterTakeoutShowActivity.this.loadtakeoutid = tkid;
						MercenterTakeoutShowActivity.this.initHeader(booking.getGoodsname());
						//显示数据
						MercenterTakeoutShowActivity.this.setTextContent(R.id.tv_goods_name,booking.getGoodsname());
						MercenterTakeoutShowActivity.this.setTextContent(R.id.tv_nums,booking.getNum());
						MercenterTakeoutShowActivity.this.setTextContent(R.id.tv_takeouttime,booking.getBookingtime());
						MercenterTakeoutShowActivity.this.setTextContent(R.id.tv_remark,booking.getRemark());
						RelativeLayout rl_linebtn1 = (RelativeLayout)MercenterTakeoutShowActivity.this.findViewById(R.id.rl_linebtn1);
						RelativeLayout rl_linebtn2 = (RelativeLayout)MercenterTakeoutShowActivity.this.findViewById(R.id.rl_linebtn2);
						// Flags 0, 1 and 4 show both action rows. Any other flag, such as 2 or 3
						// (the values the buttons send), keeps them hidden.
						if (booking.getFlag() == 0 || booking.getFlag() == 1 || booking.getFlag() == 4) {
							rl_linebtn1.setVisibility(View.VISIBLE);
							rl_linebtn2.setVisibility(View.VISIBLE);
						} else {
							rl_linebtn1.setVisibility(View.GONE);
							rl_linebtn2.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}





}
