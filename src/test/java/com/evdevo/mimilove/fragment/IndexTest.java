/*
 * Drives the home screen's tabs, and the screens they open, against the test server data. The
 * @Before step stores the config and a saved location before any MainActivity is made, since the
 * tabs read them. Tests wait for network-loaded rows by their text, click them and check the
 * intent that was started. pageOf finds the pager page holding a text, and assertOpened reads the
 * next started intent's target and one string extra. Location fixes reach the map through
 * AMapLocationClient, which here reads Robolectric's shadow LocationManager.
 */
package com.evdevo.mimilove.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.amap.api.navi.model.NaviLatLng;
import com.evdevo.mimilove.AppTest;
import com.evdevo.mimilove.MainActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.CityPickerActivity;
import com.evdevo.mimilove.activty.LoginActivity;
import com.evdevo.mimilove.activty.OverviewActivity;
import com.evdevo.mimilove.activty.RouteNaviActivity;
import com.evdevo.mimilove.activty.ShjActivity;
import com.evdevo.mimilove.activty.TydActivity;
import com.evdevo.mimilove.activty.merchant.MerchantActivity;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.utils.ApiHttpUtils;
import com.evdevo.mimilove.utils.PaimingConstants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J09–J14: the index tab, city choice, tyd, vending machines, the nearby tab and the red packet. */
public class IndexTest extends AppTest {

	/** The server's config as the splash saves it, and the user in Beijing's Chaoyang district. */
	@Before
	public void config() throws Exception {
		saveConfig();
		AndroidUtils.saveLocation("110105", "010", "北京");
		// The same point is later fed to the shadow LocationManager as the phone's fix.
		AndroidUtils.saveLatLng(39.9319, 116.4436);
	}

	/** The pager page that shows this text. */
	private static View pageOf(Activity a, String text) {
		// The text must lie inside a pager page: the climb stops at the view whose parent is the
		// ViewPager, and a text not found gives null here, so the climb fails.
		View v = find(a.getWindow().getDecorView(), text);
		while (!(v.getParent() instanceof ViewPager)) v = (View) v.getParent();
		return v;
	}

	private static void assertOpened(Activity from, Class<?> cls, String key, String value) {
		Intent next = next(from);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// getStringExtra gives null for an absent extra, so passing null as value asserts that the
		// key was not sent at all.
		assertEquals(value, next.getStringExtra(key));
	}

	@Test
	public void indexDealsByClassAndSubclass() throws Exception {
		MainActivity main = main(0);
		waitFor(() -> find(main.getWindow().getDecorView(), "手工奶茶") != null);
		// The newline-joined run pins the order of a row's texts (name, two tags, the two prices,
		// then the shop name), so a missing or swapped field fails it.
		assertTrue(screenText(main).contains("招牌双人火锅套餐\n体验店\n招牌商家\n128\n198\n咪咪火锅店"));
		row(main.getWindow().getDecorView(), "招牌双人火锅套餐").performClick();
		assertOpened(main, MerchantActivity.class, "userid", "3");
		// a sub-class without goods shows the empty image, which opens the login screen
		View food = pageOf(main, "火锅");
		row(food, "小吃快餐").performClick();
		waitFor(() -> food.findViewById(R.id.mernodata).isShown());
		food.findViewById(R.id.mernodata).performClick();
		assertOpened(main, LoginActivity.class, "userid", null);
		// sub-class 826 shows the server's picture page in place of the list, until another is chosen
		row(food, "美食图片").performClick();
		WebView page = food.findViewById(R.id.webview);
		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals(ApiHttpUtils.getservice("appapi/taikuaipic"), shadowOf(page).getLastLoadedUrl());
		row(food, "火锅").performClick();
		assertEquals(View.GONE, page.getVisibility());
		waitFor(() -> find(food, "招牌双人火锅套餐") != null);
		assertSubclassShowsItsGoodsOnce(main, food);
	}

	/** A sub-class picked while the last one's goods are on their way lists its own goods, once. */
	private static void assertSubclassShowsItsGoodsOnce(Activity a, View page) throws InterruptedException {
		// Both rows are found before either click, so the second click follows the first with no
		// wait, while 火锅's goods are still on their way.
		View hotpot = row(page, "火锅"), sweets = row(page, "甜品饮品");
		hotpot.performClick();
		sweets.performClick();
		settle();
		// Laying out the decor view makes the rows from the settled responses exist before the
		// text is read.
		layout(a.getWindow().getDecorView());
		// Exactly one 手工奶茶: the sweets goods show once, neither doubled nor replaced by the late
		// hot-pot response.
		assertEquals(1, count(screenText(page), "手工奶茶"));
	}

	@Test
	public void chooseCity() throws Exception {
		// The city name is stored empty, so the screen has to fill in 北京 itself and store it back.
		AndroidUtils.saveLocation("110105", "010", "");
		MainActivity main = main(0);
		waitFor(() -> "北京".equals(((TextView) main.findViewById(R.id.tv_cityname)).getText().toString()));
		assertEquals("北京", AndroidUtils.getLocation("cityname"));
		waitFor(() -> find(main.getWindow().getDecorView(), "手工奶茶") != null);
		click(main, R.id.tv_cityname);
		// The intent is peeked, not taken, so it stays queued for follow. It is kept to deliver
		// the picker's result to main with receiveResult, since Robolectric does not route results
		// between activities itself.
		Intent pick = shadowOf(main).peekNextStartedActivity();
		CityPickerActivity picker = follow(main, CityPickerActivity.class).get();
		waitFor(() -> find(picker.getWindow().getDecorView(), "成都") != null);
		type(picker, R.id.querycity, "广");
		click(picker, R.id.btn_query);
		waitFor(() -> find(picker.getWindow().getDecorView(), "成都") == null);
		// A query of a single space runs before the pick; 广州 must still be listed and choosable
		// after it.
		type(picker, R.id.querycity, " ");
		click(picker, R.id.btn_query);
		settle();
		row(picker.getWindow().getDecorView(), "广州").performClick();
		assertTrue(picker.isFinishing());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("440100", result.getStringExtra("adcode"));
		assertEquals("440100", AndroidUtils.getLocation("adcode"));
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, result);
		assertEquals("广州", ((TextView) main.findViewById(R.id.tv_cityname)).getText().toString());
		// the tabs are rebuilt for Guangzhou, where no shop sells
		waitFor(() -> pageOf(main, "火锅").findViewById(R.id.mernodata).isShown());
	}

	@Test
	public void tydDeals() throws Exception {
		MainActivity main = main(0);
		click(main, R.id.ll_tyd);
		Intent open = next(main);
		assertEquals(TydActivity.class.getName(), open.getComponent().getClassName());
		// pulled down to refresh before the first page arrives: the page shows once
		TydActivity tyd = Robolectric.buildActivity(TydActivity.class, open).create().get();
		View pull = layout(tyd.getWindow().getDecorView()).findViewById(R.id.smartRefreshLayout);
		// A drag from y 300 to 800 pulls the refresh layout down by 500 pixels, and the release
		// starts a refresh.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 500, 800, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 500, 800, 0));
		waitFor(() -> shown(tyd).contains("招牌双人火锅套餐"));
		settle();
		// The first load and the refresh overlap, and the deal must still appear exactly once.
		assertEquals(1, count(shown(tyd), "招牌双人火锅套餐"));
		assertFalse(screenText(tyd).contains("手工奶茶"));
		row(tyd.getWindow().getDecorView(), "招牌双人火锅套餐").performClick();
		assertOpened(tyd, MerchantActivity.class, "userid", "3");
	}

	@Test
	public void vendingMachineAndNavigation() {
		MainActivity main = main(0);
		click(main, R.id.ll_shj);
		ShjActivity shj = follow(main, ShjActivity.class).get();
		waitFor(() -> find(shj.getWindow().getDecorView(), "SHJ0001") != null);
		assertTrue(screenText(shj).contains("咪咪自助售货机"));
		row(shj.getWindow().getDecorView(), "SHJ0001").performClick();
		Intent next = next(shj);
		assertEquals("116.4440", next.getStringExtra("longitude"));
		OverviewActivity map = open(OverviewActivity.class, next);
		assertEquals("咪咪自助售货机", ((TextView) map.findViewById(R.id.tv_mername)).getText().toString());
		click(map, R.id.btn_nav_2);
		// read at once: the map's failing location attempts toast 定位失败 meanwhile
		assertEquals("正在获取你的定位..", ShadowToast.getTextOfLatestToast());
		// the phone gets a fix: walking navigation starts from it to the machine
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// The location client reads the GPS provider only when fine permission is granted and its
		// option asks for Hight_Accuracy; otherwise it asks the network provider alone.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9319);
		here.setLongitude(116.4436);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		// Idling the main looper for two seconds lets the location client's repeating, delayed
		// tick run and post its result.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent[] nav = new Intent[1];
		// The button is clicked again until it starts a screen, since the fix comes from a
		// background thread and is posted back later.
		waitFor(() -> {
			click(map, R.id.btn_nav_2);
			nav[0] = next(map);
			return nav[0] != null && nav[0].getComponent() != null;
		});
		assertEquals(RouteNaviActivity.class.getName(), nav[0].getComponent().getClassName());
		assertEquals(2, nav[0].getIntExtra("navtype", 0));
		assertEquals(39.9222, ((NaviLatLng) nav[0].getParcelableExtra("end")).getLatitude(), 1e-9);
	}

	@Test
	public void nearDealsWithDistance() throws Exception {
		MainActivity main = main(1);
		waitFor(() -> find(main.getWindow().getDecorView(), "手工奶茶") != null);
		assertTrue(screenText(main).contains("招牌双人火锅套餐"));
		assertTrue(screenText(main).contains("1.1km"));
		row(main.getWindow().getDecorView(), "手工奶茶").performClick();
		assertOpened(main, MerchantActivity.class, "userid", "3");
		assertSubclassShowsItsGoodsOnce(main, pageOf(main, "火锅"));
	}

	@Test
	public void redPacketClaimsAllFirstCoupons() throws Exception {
		MainActivity anonymous = main(1);
		waitFor(() -> find(anonymous.getWindow().getDecorView(), "手工奶茶") != null);
		// Logged out, the nearby tab opens no red packet.
		assertNull(ShadowDialog.getLatestDialog());

		login("1", "", "1", PaimingConstants.LOGINTYPE_ACCOUNT_PERSON);
		MainActivity main = main(1);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "满100减20") != null);
		Dialog packet = ShadowDialog.getLatestDialog();
		packet.findViewById(R.id.getredbtn).performClick();
		// The dialog closes on the click itself, before the claim's toast arrives.
		assertFalse(packet.isShowing());
		waitForToast("领取成功");
		// User 1 holds exactly one coupon in flag 0 after the claim.
		assertEquals(1, trade("appapi/usercouponlist", "causerid", "1", "flag", "0").getJSONArray("list").length());
		// nothing left to claim: showing the tab again opens no packet
		click(main, R.id.tab_index);
		click(main, R.id.tab_near);
		settle();
		// assertSame shows that no new dialog was made: the latest is still the claimed packet.
		assertSame(packet, ShadowDialog.getLatestDialog());
	}
}
