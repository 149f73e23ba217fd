/*
 * Shows one of the user's coupons, picked by the id passed in the launching intent. onCreate reads
 * the id and either leaves with a toast when it is missing or zero, or calls queryusercouponbyid.
 * That method posts the cached user's id and the coupon id to the server. Its callback fills the
 * page's text fields and draws a QR code from the returned coupon code.
 */
package com.evdevo.mimilove.activty;

import android.os.Bundle;
import android.widget.ImageView;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.utils.QRCodeUtils;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class CouponShowActivity extends BaseActivity {
  /**
   * Set once in onCreate from the intent extra; 0 means no valid coupon was passed.
   */
  private int usercouponid = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.page_item_coupon_show);
    initHeader(0);

    // The default of 0 makes a missing extra take the same path as an explicit 0.
    usercouponid = getIntent().getIntExtra("usercouponid", 0);
    if (0 == usercouponid) {
      showShortToastAndBack(
          "优惠券码异常");
      return;
    } else {
      queryusercouponbyid(usercouponid);
    }
  }

  public void queryusercouponbyid(int usercouponid) {
    Appuser appuser = AndroidUtils.getUserCache();
    // The request is sent only when the id is positive and the cached user has a non-empty id;
    // otherwise the method does nothing and the page stays empty.
    if (usercouponid > 0
        && AndroidUtils.isNotEmpty(appuser.getId())) {
      RequestBody requestBody =
          new FormBody.Builder().add("causerid", appuser.getId())
              .add("usercouponid", "" + usercouponid).build();
      requestdatabyparams(
          "appapi/queryusercouponbyid", requestBody,
          new HttpCallbackListener() {
            @Override
            public void onFinish(JSONObject result) {
              try {
                // JSONObject.getString throws when a key is absent, so one missing field makes the
                // outer catch skip every field read and set after it.
                String mername = AndroidUtils.trim(result.getString("mername"));
                String couponcode = AndroidUtils.trim(result.getString("couponcode"));
                String title = AndroidUtils.trim(result.getString("name"));
                initHeader(title);
                String tips = AndroidUtils.trim(result.getString("tips"));
                String detail = AndroidUtils.trim(result.getString("detail"));
                String expirydate = AndroidUtils.trim(result.getString("expirydate"));
                String saletime = AndroidUtils.trim(result.getString("saletime"));
                String address = AndroidUtils.trim(result.getString("address"));
                String mobile = AndroidUtils.trim(result.getString("mobile"));

                setTextContent(R.id.tv_saletime, saletime);
                setTextContent(R.id.tv_address, address);
                setTextContent(R.id.tv_mobile, mobile);
                setTextContent(R.id.tv_coupon_tips, tips);
                setTextContent(R.id.tv_coupon_detail, detail);
                setTextContent(R.id.tv_coupon_expirydate, "有效期截止：" + expirydate);
                setTextContent(R.id.tv_coupon_code, "券码:" + couponcode);

                // This has its own catch so a QR encoding failure still lets the merchant name
                // below be set.
                try {
                  ((ImageView) findViewById(R.id.coupon_qrcode))
                      .setImageBitmap(QRCodeUtils.createQRCodeBitmap(couponcode, 400, 400));
                } catch (Exception e) {
                  e.printStackTrace();
                }
                // Set last, even though mername was read first.
                setTextContent(R.id.tv_mer_name, mername);
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          });
    }
  }
}
