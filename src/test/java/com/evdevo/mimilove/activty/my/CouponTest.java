package com.evdevo.mimilove.activty.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.evdevo.mimilove.AppTest;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.CouponPickerActivity;
import com.evdevo.mimilove.activty.CouponShowActivity;
import com.evdevo.mimilove.activty.merchant.PageGetCouponListActivity;
import com.evdevo.mimilove.activty.my.center.MycouponActivity;
import com.evdevo.mimilove.utils.UIHelper;
import com.evdevo.mimilove.vo.Cart;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.evdevo.mimilove.activty.my.AddressTest.login;
import static com.evdevo.mimilove.activty.my.AddressTest.row;
import static com.evdevo.mimilove.activty.my.AddressTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J35 claim a merchant's coupons, J36 my coupons and the QR code, J37 pick one at checkout. */
public class CouponTest extends AppTest {

	JSONObject claim() throws Exception {
		String id = trade("appapi/addusercoupon", "causerid", "1", "couponid", "1").getString("usercouponid");
		return trade("appapi/queryusercouponbyid", "causerid", "1", "usercouponid", id);
	}

	PageGetCouponListActivity couponsOfShop3() {
		return Robolectric.buildActivity(PageGetCouponListActivity.class, new Intent().putExtra("userid", "3")).setup().get();
	}

	@Test
	public void claimACoupon() throws Exception {
		login("1", "0", "1");
		PageGetCouponListActivity a = couponsOfShop3();
		waitFor(() -> shows(a, "满100减20"));
		assertTrue(screenText(a).contains("满100.0元减20"));
		a.findViewById(R.id.getcoupon).performClick();
		waitForToast("领取成功");
		waitFor(() -> shows(a, "满100减20") && a.findViewById(R.id.getcoupon).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.coupon_yilingqu).getVisibility());
		assertEquals(1, trade("appapi/usercouponlist", "causerid", "1", "flag", "0").getJSONArray("list").length());
	}

	@Test
	public void claimChecks() throws Exception {
		Robolectric.buildActivity(PageGetCouponListActivity.class).setup();
		assertEquals("系统异常", ShadowToast.getTextOfLatestToast());
		couponsOfShop3();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		login("2", "3", "1");
		PageGetCouponListActivity own = couponsOfShop3();
		waitFor(() -> shows(own, "满100减20"));
		own.findViewById(R.id.getcoupon).performClick();
		assertEquals("不能操作自己的店铺或商品", ShadowToast.getTextOfLatestToast());
		// claimed elsewhere meanwhile: the server's refusal is shown
		login("1", "0", "1");
		PageGetCouponListActivity a = couponsOfShop3();
		waitFor(() -> shows(a, "满100减20"));
		claim();
		a.findViewById(R.id.getcoupon).performClick();
		waitForToast("您已领取过该优惠券");
	}

	@Test
	public void myCouponsAndTheQrCode() throws Exception {
		login("1", "0", "1");
		String code = claim().getString("couponcode");
		MycouponActivity a = Robolectric.buildActivity(MycouponActivity.class).setup().get();
		waitFor(() -> shows(a, "满100减20"));
		a.findViewById(R.id.usercoupon).performClick();
		CouponShowActivity s = Robolectric.buildActivity(CouponShowActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		waitFor(() -> shows(s, "券码:" + code));
		assertTrue(screenText(s).contains("咪咪火锅店\n"));
		assertTrue(screenText(s).contains("北京市朝阳区工体北路1号"));
		Bitmap qr = ((BitmapDrawable) ((ImageView) s.findViewById(R.id.coupon_qrcode)).getDrawable()).getBitmap();
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		assertEquals(code, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText());
		// once the shop has taken it, it is listed under 已使用
		trade("appapi/usercouponconfirm", "causerid", "3", "couponcode", code);
		MycouponActivity b = Robolectric.buildActivity(MycouponActivity.class).setup().get();
		waitFor(() -> shows(b, "满100减20"));
		assertEquals(View.VISIBLE, b.findViewById(R.id.coupon_used).getVisibility());
		Robolectric.buildActivity(CouponShowActivity.class).setup();
		assertEquals("优惠券码异常", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickACouponAtCheckout() throws Exception {
		login("1", "0", "1");
		String id = claim().getString("usercouponid");
		Cart c = new Cart();
		c.setHotGoodsId(1);
		c.setName("招牌双人火锅套餐");
		c.setPrice(128);
		c.setPackfee(2);
		c.setSaleCount(1);
		c.setUserid(1);
		c.setMeruserid(3);
		new UIHelper(RuntimeEnvironment.getApplication()).saveCart(RuntimeEnvironment.getApplication(), c);
		// as the takeout checkout opens it (request 7777)
		CouponPickerActivity a = Robolectric.buildActivity(CouponPickerActivity.class, new Intent().putExtra("userid", 1).putExtra("meruserid", 3)).setup().get();
		waitFor(() -> shows(a, "满100减20"));
		row(a, R.id.listview, 0).findViewById(R.id.getcoupon).performClick();
		assertEquals(7777, shadowOf(a).getResultCode());
		Intent r = shadowOf(a).getResultIntent();
		assertEquals(Integer.parseInt(id), r.getIntExtra("usercouponid", 0));
		assertEquals(1, r.getIntExtra("couponid", 0));
		assertEquals(20, r.getDoubleExtra("couponamt", 0), 1e-9);
		assertEquals(2, r.getIntExtra("coupontypeid", 0));
		assertTrue(a.isFinishing());
	}
}
