/*
 * Lets a merchant confirm a customer's coupon by its code, typed into tv_scan_qrcode or read from
 * a QR scan. The query button, the keyboard's Done action and a successful scan each put the code
 * in the couponcode field and call updateusercouponflag. That method posts the confirmation under
 * the cached user's merchant id. On success it calls loadUserCoupon to fetch and show the coupon's
 * details, then clears both the field and the input. The details panel starts hidden and is hidden
 * again whenever a scan starts or the input's focus changes.
 */
package com.evdevo.mimilove.activty.merchant.center;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.common.zxing.android.CaptureActivity;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class CouponComfirmActivity extends BaseActivity implements OnFocusChangeListener{
	private TextView tv_scan_qrcode;
	/**
	 * Holds the code being confirmed and is reset to empty after a successful confirmation; the
	 * callback parameter of the same name shadows it, which is why the success handler writes
	 * through CouponComfirmActivity.this.
	 */
	private String couponcode = "";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	setContentView(R.layout.page_coupon_scanconfirm);
        initHeader(R.string.title_mer_couponconfirm);
        
        tv_scan_qrcode = (TextView) findViewById(R.id.tv_scan_qrcode);
        
        ImageView img_scan = (ImageView) findViewById(R.id.img_scan);
        if(img_scan != null){
        	img_scan.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// Hides the previous coupon's details before scanning, so they are not left
    				// showing beside a newly scanned code.
    				controlView(R.id.ll_coupon_detail, View.GONE);
    				
    				Intent intent = new Intent(CouponComfirmActivity.this, CaptureActivity.class);
    				// Request code 0 is the value onActivityResult matches to recognise this scan.
    				startActivityForResult(intent, 0);
    			}
    		});
        }
        
        final LinearLayout ll_coupon_detail = (LinearLayout)findViewById(R.id.ll_coupon_detail);
        if(ll_coupon_detail != null){
        	ll_coupon_detail.setVisibility(View.GONE);
        }
        
        Button btn_coupon_query = (Button) findViewById(R.id.btn_coupon_query);
		btn_coupon_query.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideIME(CouponComfirmActivity.this);
				
				// Reads the input at click time rather than reusing the field, so any edit made
				// after a scan is what gets confirmed.
				couponcode = getTextValue(R.id.tv_scan_qrcode);
				if(AndroidUtils.isEmpty(couponcode)){
					showShortToast("请输入券码");
					return;
				}
				
				updateusercouponflag(couponcode, 1);
			}
		});
		
		if(tv_scan_qrcode != null){
			tv_scan_qrcode.setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Only the Done action confirms; returning false leaves the event unconsumed,
					// so the editor's default handling still runs.
					if(actionId != EditorInfo.IME_ACTION_DONE){
						return false;
					}
					
					couponcode = getTextValue(R.id.tv_scan_qrcode);
					
					if(AndroidUtils.isEmpty(couponcode)){
						showShortToast("请输入券码");
						return false;
					}
					
					updateusercouponflag(couponcode, 1);
					return false;
				}
			});
			
			// Fires on both gaining and losing focus, hiding the details whenever the user returns
			// to the code input.
			tv_scan_qrcode.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(ll_coupon_detail != null){
						ll_coupon_detail.setVisibility(View.GONE);
					}
				}
			});
		}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);
		// request code 0 is the QR scan started from img_scan
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				if(intent != null){
					// A successful scan is confirmed at once with the decoded text, without
					// pressing the query button.
					String codedContent = intent.getStringExtra("codedContent");
					Bitmap codedBitmap = intent.getParcelableExtra("codedBitmap");
					if(tv_scan_qrcode != null){
						couponcode = codedContent;
						tv_scan_qrcode.setText(codedContent);
						updateusercouponflag(couponcode, 1);
					}
				}
			}
		}
	}
    
    /**
     * Returns silently, with no request and no toast, when the code is empty or the cached user
     * has no merchant id. The form always sends usertype "0" and flag "1" along with the merchant
     * id and code.
     */
    public void updateusercouponflag(final String couponcode, int couponflag){
    	if(AndroidUtils.isEmpty(couponcode)){
			return;
		}
		
		Appuser user = AndroidUtils.getUserCache();
		if(AndroidUtils.isNotEmpty(user.getMerid())){
			RequestBody requestbody = new FormBody.Builder()
	   		.add("usertype", "0")
	   		.add("causerid", user.getMerid())
	   		.add("couponcode", ""+couponcode)
	   		.add("flag", "1")
	   		.build();
			requestdatabyparams("appapi/usercouponconfirm", requestbody, new HttpCallbackListener(){
	            @Override
	            public void onFinish(JSONObject result) {
	            	// Passes the code captured as the parameter, so the query still has it after
	            	// the field and input are cleared below.
	            	loadUserCoupon(couponcode);
	            	CouponComfirmActivity.this.couponcode = "";
	            	showShortToast("操作成功");
	            	setTextContent(R.id.tv_scan_qrcode, "");
	            }
	        });
		}
	}
    
    public void loadUserCoupon(final String couponcode){
		hideIME(this);
		
		Appuser user = AndroidUtils.getUserCache();
		if(AndroidUtils.isNotEmpty(user.getMerid())){
			// Uri.encode escapes the code for the query string, so for example "A B&1" is sent as
			// "A%20B%261" and cannot add a stray parameter.
			String url = "appapi/queryusercoupon?couponcode=" + Uri.encode(couponcode);
			requestdatabymeruser(url, user, new HttpCallbackListener(){
	            @Override
	            public void onFinish(JSONObject result) {
	            	try {
	            		// Shows the panel before parsing; if parsing fails, the catch hides it
	            		// again.
	            		controlView(R.id.ll_coupon_detail, View.VISIBLE);
	            		
	            		// A missing key throws here. The catch below hides the panel again, so no
	            		// earlier coupon's details are shown beside the new code.
	            		String couponname = AndroidUtils.trim(result.getString("name"));
	            		String expirydate = AndroidUtils.trim(result.getString("expirydate"));
	            		String tips = AndroidUtils.trim(result.getString("tips"));
	            		String usetime = AndroidUtils.trim(result.getString("usetime"));
	            		int couponflag = AndroidUtils.intdefault(result.getInt("couponflag"), -1);
	            		
	            		setTextContent(R.id.tv_couponcode, couponcode);
	            		setTextContent(R.id.preview_coupon_name, couponname);
	            		setTextContent(R.id.preview_expirydate, expirydate);
	            		setTextContent(R.id.preview_tips, tips);
	            		setTextContent(R.id.tv_couponusetime, usetime);
	            		
	            		Button btn_couponflag = (Button) findViewById(R.id.couponflag);
	            		// A flag of 0 shows the unused label; any other value, including one the
	            		// server did not send as 0, shows the consumed label.
	            		if(couponflag == 0){
	            			btn_couponflag.setText("未使用");
	            		}else{
	            			btn_couponflag.setText("消费成功");
	            		}
	                    
	                    LinearLayout ll_coupon_detail = (LinearLayout)findViewById(R.id.ll_coupon_detail);
	            		if(ll_coupon_detail != null){
	            			ll_coupon_detail.setVisibility(View.VISIBLE);
	            		}
					} catch (Exception e) {
						e.printStackTrace();
						controlView(R.id.ll_coupon_detail, View.GONE);
					}
	            }
	        });
		}
	}

	/**
	 * When focus leaves the coupon name, expiry date or tips field, copies that field's text into
	 * its matching preview view. An empty field leaves the preview unchanged, so clearing an input
	 * does not blank the preview.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(!hasFocus){
        	if(v.getId() == R.id.tv_coupon_name){
    			String couponname = getTextValue(R.id.tv_coupon_name);
    			if(AndroidUtils.isNotEmpty(couponname)){
    				setTextContent(R.id.preview_coupon_name, couponname);
    			}
    		}
    		
    		if(v.getId() == R.id.tv_coupon_expirydate){
    			String expirydate = getTextValue(R.id.tv_coupon_expirydate);
    			if(AndroidUtils.isNotEmpty(expirydate)){
    				setTextContent(R.id.preview_expirydate, expirydate);
    			}
    		}
    		
    		if(v.getId() == R.id.tv_coupon_tips){
    			String tips = getTextValue(R.id.tv_coupon_tips);
    			if(AndroidUtils.isNotEmpty(tips)){
    				setTextContent(R.id.preview_tips, tips);
    			}
    		}
        }
	}
    
}
