/*
 * Lets a merchant fill in and create a coupon. coupontypeid and hotgoodsid are shared by the four
 * type views, the product picker result and couponadd. Each type view greys all four views and
 * highlights itself, then shows or hides the minimum-amount row and sets the unit labels around
 * the amount. The product row opens HotgoodsPickerActivity with request code 6666, and
 * onActivityResult stores the chosen id and name. Two save buttons call couponadd with flag 0 or
 * 1, which checks the fields in order and posts them to couponadd. On success it shows a toast,
 * leaves this screen and opens MercenterCouponActivity.
 */
package com.evdevo.mimilove.activty.merchant.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.HotgoodsPickerActivity;
import com.evdevo.mimilove.listener.CommonListener;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import okhttp3.FormBody;

import org.json.JSONObject;

public class CouponAddActivity extends BaseActivity implements View.OnFocusChangeListener {
	/**
	 * Starts at 2, the type whose click handler shows the 减 and 元 labels; each type view
	 * overwrites it.
	 */
	int coupontypeid=2;
	/**
	 * Stays 0 until the picker returns a product. Type views 1, 2 and 4 reset it to 0; type 3
	 * keeps the chosen product.
	 */
	int hotgoodsid=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_coupon_add);
		initHeader(R.string.title_mer_couponadd);

		// The picked date is copied into the preview with a 有效期截至 prefix.
		showDatePicker(R.id.tv_coupon_expirydate, new CommonListener() {
			@Override
			public void done(String arg) {
				setTextContent(R.id.preview_expirydate,"有效期截至"+arg);
			}
		});
		// When one of these two fields loses focus, onFocusChange copies its text into the
		// preview.
		findViewById(R.id.tv_coupon_name).setOnFocusChangeListener(this);
		findViewById(R.id.tv_coupon_tips).setOnFocusChangeListener(this);
		Button btn_save= (Button) findViewById(R.id.btn_save);
		// The null checks let a layout without one of these views still open.
		if(btn_save!=null){
			btn_save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The two buttons differ only in the flag value sent to the server.
					couponadd(0);
				}
			});
		}
		Button btn_save1= (Button) findViewById(R.id.btn_save1);
		if(btn_save1!=null){
			btn_save1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					couponadd(1);
				}
			});
		}
		//选择商品
		RelativeLayout rl_line_hotgoods= (RelativeLayout) findViewById(R.id.rl_line_hotgoods);
		if(rl_line_hotgoods!=null){
			rl_line_hotgoods.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(CouponAddActivity.this,HotgoodsPickerActivity.class);
					// 6666 must match onActivityResult, which also requires resultCode 6666.
					startActivityForResult(intent,6666);
				}
			});
		}

		final TextView tip1= (TextView) findViewById(R.id.tip1);
		final TextView tip2= (TextView) findViewById(R.id.tip2);
		final TextView tip3= (TextView) findViewById(R.id.tip3);

		//设置优惠券类型
		View tv_coupontype1=findViewById(R.id.tv_coupontype1);
		if(tv_coupontype1!=null){
			tv_coupontype1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Type 1 hides the minimum row and the units, resets the product and writes
					// "0" into both amount fields. couponadd therefore still finds a non-empty
					// startamt.
					controlView(R.id.rl_line_startamt,View.GONE);
					controlView(R.id.tip2,View.GONE);//减
					controlView(R.id.tip3,View.GONE);
					hotgoodsid=0;
					setTextContent(R.id.tv_hotgoods_name,"全部商品");
					setTextContent(R.id.tv_startamt,"0");
					setTextContent(R.id.tv_amt,"0");
					coupontypeid=1;
					// All four are greyed first and then the chosen one is coloured, so exactly
					// one type is highlighted.
					findViewById(R.id.tv_coupontype1).setBackgroundColor(getResources().getColor(R.color.greyColor));
					findViewById(R.id.tv_coupontype2).setBackgroundColor(getResources().getColor(R.color.greyColor));
					findViewById(R.id.tv_coupontype3).setBackgroundColor(getResources().getColor(R.color.greyColor));
					findViewById(R.id.tv_coupontype4).setBackgroundColor(getResources().getColor(R.color.greyColor));
					findViewById(R.id.tv_coupontype1).setBackgroundColor(getResources().getColor(R.color.bgColor2));
				}
			});
		}
		View tv_coupontype2=findViewById(R.id.tv_coupontype2);
		if(tv_coupontype2!=null){
			tv_coupontype2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Type 2 shows the minimum row with 减 and 元 labels and resets the product to
					// all goods.
					controlView(R.id.rl_line_startamt,View.VISIBLE);
					hotgoodsid=0;
					setTextContent(R.id.tv_hotgoods_name,"全部商品");
					setTextContent(R.id.tip2,"减");
					controlView(R.id.tip2,View.VISIBLE);
					findViewById(R.id.tv_coupontype1).setBackgroundColor(getResources().getColor(R.color.greyColor));
					findViewById(R.id.tv_coupontype2).setBackgroundColor(getResources().getColor(R.color.greyColor));
					findViewById(R.id.tv_coupontype3).setBackgroundColor(getResources().getColor(R.color.greyColor));
					findViewById(R.id.tv_coupontype4).setBackgroundColor(getResources().getColor(R.color.greyColor));
					setTextContent(R.id.tip3,"元");
					controlView(R.id.tip3,View.VISIBLE);
					coupontypeid=2;
					findViewById(R.id.tv_coupontype2).setBackgroundColor(getResources().getColor(R.color.bgColor2));
				}
			});
		}
		View tv_coupontype3=findViewById(R.id.tv_coupontype3);
		if(tv_coupontype3!=null){
		tv_coupontype3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 3 keeps hotgoodsid and labels the amount as a 折 discount, which couponadd
				// checks below 10.
				controlView(R.id.rl_line_startamt,View.VISIBLE);

				findViewById(R.id.tv_coupontype1).setBackgroundColor(getResources().getColor(R.color.greyColor));
				findViewById(R.id.tv_coupontype2).setBackgroundColor(getResources().getColor(R.color.greyColor));
				findViewById(R.id.tv_coupontype3).setBackgroundColor(getResources().getColor(R.color.greyColor));
				findViewById(R.id.tv_coupontype4).setBackgroundColor(getResources().getColor(R.color.greyColor));
				coupontypeid=3;
				setTextContent(R.id.tip2,"享");
				setTextContent(R.id.tip3,"折");
				controlView(R.id.tip2,View.VISIBLE);
				controlView(R.id.tip3,View.VISIBLE);
				findViewById(R.id.tv_coupontype3).setBackgroundColor(getResources().getColor(R.color.bgColor2));
			}
		});
		}
		View tv_coupontype4=findViewById(R.id.tv_coupontype4);
		if(tv_coupontype4!=null){
		tv_coupontype4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 4 uses the same 减 and 元 labels as type 2 and also resets the product.
				controlView(R.id.rl_line_startamt,View.VISIBLE);
				hotgoodsid=0;
				setTextContent(R.id.tv_hotgoods_name,"全部商品");
				findViewById(R.id.tv_coupontype1).setBackgroundColor(getResources().getColor(R.color.greyColor));
				findViewById(R.id.tv_coupontype2).setBackgroundColor(getResources().getColor(R.color.greyColor));
				findViewById(R.id.tv_coupontype3).setBackgroundColor(getResources().getColor(R.color.greyColor));
				findViewById(R.id.tv_coupontype4).setBackgroundColor(getResources().getColor(R.color.greyColor));
				coupontypeid=4;
				setTextContent(R.id.tip2,"减");
				setTextContent(R.id.tip3,"元");
				controlView(R.id.tip2,View.VISIBLE);
				controlView(R.id.tip3,View.VISIBLE);
				findViewById(R.id.tv_coupontype4).setBackgroundColor(getResources().getColor(R.color.bgColor2));
			}
		});
		}
	}

	/**
	 * 选择商品回调
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request or result codes are ignored. A missing hotgoodsid extra gives 0.
		if(requestCode == 6666 && resultCode==6666) {
			//返回的返回参数
			hotgoodsid=data.getIntExtra("hotgoodsid",0);
			setTextContent(R.id.tv_hotgoods_name,AndroidUtils.trim(data.getStringExtra("hotgoodsname")));
		}
	}

	/**
	 * The first empty required field stops with a toast; detail and, except for type 3, amt are
	 * sent unchecked.
	 */
	public void couponadd(final int flag) {
		final String name=getTextValue(R.id.tv_coupon_name);
		if(AndroidUtils.isEmpty(name)){
			showShortToast("请输入优惠券名称");
			return;
		}
		final String tips=getTextValue(R.id.tv_coupon_tips);
		if(AndroidUtils.isEmpty(tips)){
			showShortToast("请输入优惠券要求");
			return;
		}
		final String expirydate=getTextValue(R.id.tv_coupon_expirydate);
		if(AndroidUtils.isEmpty(expirydate)){
			showShortToast("请输入优惠券有效期");
			return;
		}
		final String nums=getTextValue(R.id.tv_coupon_nums);
		if(AndroidUtils.isEmpty(nums)){
			showShortToast("请输入优惠券数量");
			return;
		}
		final String startamt=getTextValue(R.id.tv_startamt);
		if(AndroidUtils.isEmpty(startamt)){
			showShortToast("请输入优惠券满减金额");
			return;
		}
		final String amt=getTextValue(R.id.tv_amt);
		// Only the discount type checks amt: it must be a number below 10, so 9.5 passes and 10
		// or a lone "." is rejected.
		if(coupontypeid==3){
			if(AndroidUtils.isEmpty(amt) || !amt.matches("\\d+\\.?\\d*|\\.\\d+") || Double.parseDouble(amt)>=10){
				showShortToast("请输入优惠券折扣（小于10）");
				return;
			}
		}
		final String detail=getTextValue(R.id.tv_coupon_detail);
		final Appuser loginuser=AndroidUtils.getUserCache();
		// The merchant id, not the user id, is sent as causerid. Without it nothing is posted and
		// no message is shown.
		if(AndroidUtils.isNotEmpty(loginuser.getMerid())){
			// usertype is always "0". amt may be an empty string for types other than 3.
			FormBody body = new FormBody.Builder().add("usertype","0").add("causerid", loginuser.getMerid()).
					add("name", name).add("tips", tips).add("amt", amt+"").add("hotgoodsid", hotgoodsid+"").
					add("startamt", startamt+"").add("coupontypeid", coupontypeid+"").
					add("expirydate", expirydate).add("nums", nums).add("flag", flag+"").add("detail", detail).
					build();
			requestdatabyparams("appapi/couponadd", body, new HttpCallbackListener() {
				@Override
				public void onFinish(JSONObject jo) {
					try {
						// The toast-and-back call runs before the coupon screen is started.
						showShortToastAndBack("添加成功");
        				Intent intent =new Intent(CouponAddActivity.this, MercenterCouponActivity.class);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}



	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only losing focus updates the preview, and an empty field keeps the previous preview
		// text.
		if (!hasFocus) {
			//优惠券名称
			if(v.getId()==R.id.tv_coupon_name){
				String coupon_name= getTextValue(R.id.tv_coupon_name);
				if(AndroidUtils.isNotEmpty(coupon_name)){
					setTextContent(R.id.preview_coupon_name,coupon_name);
				}
			}
			//有效期
			if(v.getId()==R.id.tv_coupon_expirydate){
				String expirydate= getTextValue(R.id.tv_coupon_expirydate);
				if(AndroidUtils.isNotEmpty(expirydate)){
					setTextContent(R.id.preview_expirydate,expirydate);
				}
			}
			//描述
			if(v.getId()==R.id.tv_coupon_tips){
				String tips= getTextValue(R.id.tv_coupon_tips);
				if(AndroidUtils.isNotEmpty(tips)){
					setTextContent(R.id.preview_tips,tips);
				}
			}
		}
	}



}
