/*
 * Covers coupons from the customer side: claiming one from shop 3's list, the refusals, the list
 * of owned coupons with the QR code, late or missing server replies, and picking a coupon at
 * takeout checkout. claim() gives the user a coupon without going through the UI. Its couponcode
 * and usercouponid link the later screens and result extras to that claim.
 */
package com.evdevo.mimilove.activty.my;

import android.content.Intent;
import android.view.View;

import com.evdevo.mimilove.AppTest;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.CouponPickerActivity;
import com.evdevo.mimilove.activty.CouponShowActivity;
import com.evdevo.mimilove.activty.merchant.PageGetCouponListActivity;
import com.evdevo.mimilove.activty.my.center.MycouponActivity;
import com.evdevo.mimilove.utils.UIHelper;
import com.evdevo.mimilove.vo.Cart;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.evdevo.mimilove.utils.PaimingConstants.LOGINTYPE_ACCOUNT_PERSON;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J35 claim a merchant's coupons, J36 my coupons and the QR code, J37 pick one at checkout. */
public class CouponTest extends AppTest {

	/**
	 * Opens shop 3's coupon list with the shop id as a string extra userid; callers log in first
	 * when they need a customer.
	 */
	PageGetCouponListActivity couponsOfShop3() {
		return open(PageGetCouponListActivity.class, new Intent().putExtra("userid", "3"));
	}

	@Test
	public void claimACoupon() throws Exception {
		login("1", "0", "1", LOGINTYPE_ACCOUNT_PERSON);
		PageGetCouponListActivity a = couponsOfShop3();
		waitFor(() -> shown(a).contains("满100减20"));
		// The same coupon also appears with its threshold formatted as a decimal amount.
		assertTrue(screenText(a).contains("满100.0元减20"));
		a.findViewById(R.id.getcoupon).performClick();
		waitForToast("领取成功");
		// After a claim, the claim button is hidden and the claimed mark is shown.
		waitFor(() -> shown(a).contains("满100减20") && a.findViewById(R.id.getcoupon).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.coupon_yilingqu).getVisibility());
		// With flag 0, the server lists exactly one coupon for user 1.
		assertEquals(1, trade("appapi/usercouponlist", "causerid", "1", "flag", "0").getJSONArray("list").length());
	}

	@Test
	public void claimChecks() throws Exception {
		// With no shop id, the screen shows a system error toast right away.
		open(PageGetCouponListActivity.class, null);
		assertEquals("系统异常", ShadowToast.getTextOfLatestToast());
		// Before any login, the list asks the user to log in.
		couponsOfShop3();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// User 2 has merchant id 3, which is this shop, so the claim is refused before any request
		// is sent.
		login("2", "3", "1", LOGINTYPE_ACCOUNT_PERSON);
		PageGetCouponListActivity own = couponsOfShop3();
		waitFor(() -> shown(own).contains("满100减20"));
		own.findViewById(R.id.getcoupon).performClick();
		assertEquals("不能操作自己的店铺或商品", ShadowToast.getTextOfLatestToast());
		// claimed elsewhere meanwhile: the server's refusal is shown
		login("1", "0", "1", LOGINTYPE_ACCOUNT_PERSON);
		PageGetCouponListActivity a = couponsOfShop3();
		waitFor(() -> shown(a).contains("满100减20"));
		// The coupon is claimed on the server after the list has loaded, so the button is still
		// visible and the server's refusal comes back as the toast.
		claim("1");
		a.findViewById(R.id.getcoupon).performClick();
		waitForToast("您已领取过该优惠券");
	}

	@Test
	public void myCouponsAndTheQrCode() throws Exception {
		login("1", "0", "1", LOGINTYPE_ACCOUNT_PERSON);
		String code = claim("1").getString("couponcode");
		MycouponActivity a = open(MycouponActivity.class, null);
		waitFor(() -> shown(a).contains("满100减20"));
		a.findViewById(R.id.usercoupon).performClick();
		CouponShowActivity s = open(CouponShowActivity.class, next(a));
		// The detail screen shows the code, the shop's name and its address.
		waitFor(() -> shown(s).contains("券码:" + code));
		assertTrue(screenText(s).contains("咪咪火锅店\n"));
		assertTrue(screenText(s).contains("北京市朝阳区工体北路1号"));
		// The QR image decodes back to the same code.
		assertEquals(code, qr(s.findViewById(R.id.coupon_qrcode)));
		// once the shop has taken it, it is listed under 已使用
		trade("appapi/usercouponconfirm", "causerid", "3", "couponcode", code);
		MycouponActivity b = open(MycouponActivity.class, null);
		waitFor(() -> shown(b).contains("满100减20"));
		assertEquals(View.VISIBLE, b.findViewById(R.id.coupon_used).getVisibility());
		// Without extras, the detail screen reports a bad coupon code.
		open(CouponShowActivity.class, null);
		assertEquals("优惠券码异常", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myCouponsWithoutTheServer() throws Exception {
		login("1", "0", "1", LOGINTYPE_ACCOUNT_PERSON);
		// the screen is closed before the lists arrive: the late replies are dropped
		ServerSocket late = new ServerSocket(0);
		// The ten-second accept timeout stops the test from hanging if fewer than two requests
		// arrive.
		late.setSoTimeout(10000);
		// Points the app's requests at the local socket.
		System.setProperty("mimilove.server", "http://localhost:" + late.getLocalPort() + "/");
		// The screen is set up and destroyed at once, before either reply arrives.
		Robolectric.buildActivity(MycouponActivity.class).setup().destroy();
		Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions thrown on any thread are recorded here instead of ending the run, so the
		// assertion below can see them.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		Socket first = late.accept(), second = late.accept();
		// Both held requests get an empty 200 reply only now, after the screen is gone; their
		// callbacks must not throw on it.
		for (Socket s : new Socket[]{first, second}) s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes());
		settle();
		// The previous handler is restored before the assertion, so later code runs with it again.
		Thread.setDefaultUncaughtExceptionHandler(before);
		first.close();
		second.close();
		late.close();
		assertNull(crash[0]);
		// no server answers at all
		open(MycouponActivity.class, null);
		// The property still points at the closed socket, so the request fails and the screen
		// shows the retry error.
		waitForToast("系统异常请重试[1]");
	}

	@Test
	public void pickACouponAtCheckout() throws Exception {
		login("1", "0", "1", LOGINTYPE_ACCOUNT_PERSON);
		String id = claim("1").getString("usercouponid");
		// One cart line: deal 1 at 128 with a pack fee of 2, for customer 1 at shop 3, saved
		// through UIHelper before the picker opens.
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
		ActivityController<CouponPickerActivity> picker = Robolectric.buildActivity(CouponPickerActivity.class, new Intent().putExtra("userid", 1).putExtra("meruserid", 3)).setup();
		CouponPickerActivity a = picker.get();
		waitFor(() -> shown(a).contains("满100减20"));
		// coming back to the screen lists each coupon once
		picker.pause().resume();
		// settle lets the reload caused by resume finish before the coupon is counted.
		settle();
		assertEquals(1, count(shown(a), "满100减20"));
		row(a.findViewById(R.id.listview), 0).findViewById(R.id.getcoupon).performClick();
		// Picking a coupon finishes with result code 7777, with the coupon's ids, amount and type
		// as extras.
		assertEquals(7777, shadowOf(a).getResultCode());
		Intent r = shadowOf(a).getResultIntent();
		// usercouponid comes back as an int, while claim returned it as a string.
		assertEquals(Integer.parseInt(id), r.getIntExtra("usercouponid", 0));
		assertEquals(1, r.getIntExtra("couponid", 0));
		assertEquals(20, r.getDoubleExtra("couponamt", 0), 1e-9);
		assertEquals(2, r.getIntExtra("coupontypeid", 0));
		assertTrue(a.isFinishing());
	}
}
