/*
 * Drives the user's booking and takeout-order screens against the test server. Each test logs in
 * and creates an order through the API: a JSON body for bookings, form pairs through trade for
 * takeouts. It then opens the list screen and waits for the order to show. A row click starts the
 * detail screen, which is then built from that started intent via next, so the click must come
 * first. Cancelling goes through the row's flagbtn, and the result is checked both on screen and
 * by asking the list API for the orders in a given flag.
 */
package com.evdevo.mimilove.activty.my;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.evdevo.mimilove.AppTest;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.my.center.MyBookingActivity;
import com.evdevo.mimilove.activty.my.center.MyBookingShowActivity;
import com.evdevo.mimilove.activty.my.center.MyTakeOutActivity;
import com.evdevo.mimilove.activty.my.center.MyTakeoutShowActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import static com.evdevo.mimilove.utils.PaimingConstants.LOGINTYPE_ACCOUNT_PERSON;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J30 my bookings and J31 my takeout orders: list by status, cancel, detail. */
public class MyOrdersTest extends AppTest {

	/** A booking of one 招牌双人火锅套餐, sent as the booking preview screen sends it (a JSON body). */
	void book() throws Exception {
		// Unquoted keys and single quotes pass org.json's lenient parser, and toString turns the
		// object into strict JSON for the body. sumamt 128 is price 128 times salecount 1, the
		// total the detail screen later shows.
		JSONObject b = new JSONObject("{meruserid:3,userid:1,bookingtime:'2030-01-02 18:00',mobile:'13800000001',remark:'靠窗',salecount:1,sumamt:128,"
				+ "list:[{hotgoodsid:1,name:'招牌双人火锅套餐',price:128,salecount:1}]}");
		post("appapi/bookingpreviewdone", RequestBody.create(MediaType.parse("application/json"), b.toString()));
	}

	@Test
	public void myBookings() throws Exception {
		login("1", "0", "1", LOGINTYPE_ACCOUNT_PERSON);
		book();
		MyBookingActivity a = open(MyBookingActivity.class, null);
		waitFor(() -> shown(a).contains("2030-01-02 18:00"));
		assertTrue(screenText(a).contains("咪咪火锅店\n"));
		assertTrue(screenText(a).contains("13800000001"));
		row(a.findViewById(R.id.listview), 0).performClick();
		MyBookingShowActivity d = open(MyBookingShowActivity.class, next(a));
		waitFor(() -> shown(d).contains("合计￥128"));
		assertTrue(screenText(d).contains("招牌双人火锅套餐"));
		assertTrue(screenText(d).contains("靠窗"));
		// cancel the pending booking: it leaves 待确认 and shows under 已取消
		row(a.findViewById(R.id.listview), 0).findViewById(R.id.flagbtn).performClick();
		waitForToast("操作成功");
		waitFor(() -> !shown(a).contains("2030-01-02 18:00"));
		// Flag 2 is the state the pager's page 2 lists, so after this check the booking must turn
		// up on that page.
		assertEquals(1, trade("appapi/mybookinglist", "causerid", "1", "flag", "2").getJSONArray("list").length());
		((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(2);
		waitFor(() -> shown(a).contains("2030-01-02 18:00"));
	}

	@Test
	public void myTakeouts() throws Exception {
		login("1", "0", "1", LOGINTYPE_ACCOUNT_PERSON);
		trade("appapi/takeoutadd", "causerid", "1", "goodsid", "1", "num", "1", "alladdress", "北京市朝阳区三里屯路19号", "contact", "小咪",
				"mobile", "13800000001", "takeouttime", "2030-01-02 12:00");
		MyTakeOutActivity a = open(MyTakeOutActivity.class, null);
		waitFor(() -> shown(a).contains("三里屯路19号"));
		// 128 + pack fee 2 + delivery 5, shown without trailing zeros
		assertTrue(screenText(a).contains("135\n"));
		row(a.findViewById(R.id.listview), 0).performClick();
		MyTakeoutShowActivity d = open(MyTakeoutShowActivity.class, next(a));
		waitFor(() -> shown(d).contains("合计135\n"));
		assertTrue(screenText(d).contains("招牌双人火锅套餐"));
		assertTrue(screenText(d).contains("2030-01-02 12:00"));
		row(a.findViewById(R.id.listview), 0).findViewById(R.id.flagbtn).performClick();
		waitForToast("操作成功");
		waitFor(() -> !shown(a).contains("三里屯路19号"));
		JSONArray l = trade("appapi/mytakeoutlist", "causerid", "1", "flag", "2").getJSONArray("list");
		assertEquals(1, l.length());
	}

	@Test
	public void cancelAfterTheMerchantConfirmed() throws Exception {
		login("1", "0", "1", LOGINTYPE_ACCOUNT_PERSON);
		trade("appapi/takeoutadd", "causerid", "1", "goodsid", "2", "num", "2", "alladdress", "三里屯路19号");
		MyTakeOutActivity a = open(MyTakeOutActivity.class, null);
		waitFor(() -> shown(a).contains("三里屯路19号"));
		// The merchant changes the order's flag after the list has loaded, so the row still offers
		// cancel while the server has moved on; takeoutid 1 is taken to be the order just added.
		trade("appapi/updatetakeoutflag", "meruserid", "3", "takeoutid", "1", "flag", "1");
		row(a.findViewById(R.id.listview), 0).findViewById(R.id.flagbtn).performClick();
		waitForToast("订单状态已变更，无法取消");
		assertEquals(1, trade("appapi/mytakeoutlist", "causerid", "1", "flag", "1").getJSONArray("list").length());
	}

	@Test
	public void takeoutsRefreshWhileLoadingMore() throws Exception {
		login("1", "0", "1", LOGINTYPE_ACCOUNT_PERSON);
		// Eleven orders fill the first page of ten and leave exactly one for page 2.
		for (int i = 0; i < 11; i++) trade("appapi/takeoutadd", "causerid", "1", "goodsid", "1", "alladdress", "三里屯路19号");
		MyTakeOutActivity a = open(MyTakeOutActivity.class, null);
		View list = a.findViewById(R.id.listview);
		waitFor(() -> rows(list) == 10);
		// a pull to refresh before page 2 arrives starts the list again from page 1
		loadMore(list);
		// Scrolling up by 2^20 pixels puts the list at its top, so the drag on its parent is taken
		// as a pull to refresh.
		list.scrollBy(0, -(1 << 20));
		pull((View) list.getParent(), 400);
		settle();
		// Still ten rows after settling: page 2's late response must not be appended to the
		// refreshed list, or the count would be 11.
		assertEquals(10, rows(list));
		loadMore(list);
		waitFor(() -> rows(list) == 11);
	}
}
