/*
 * Drives the merchant-side screens as merchant account 3 against the test backend: the fans list,
 * the video list, bookings and takeout orders. Each test first seeds server state through trade,
 * post or upload calls, then opens an activity, waits for the expected text and clicks rows or
 * buttons. It then checks both the intent that was started and the server state read back through
 * the same API. Login must come first so the screens load as the merchant, and seeding must finish
 * before open so the first load already contains it.
 */
package com.evdevo.mimilove.activty.merchant;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.evdevo.mimilove.AppTest;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.Center_merfansActivity;
import com.evdevo.mimilove.activty.VideoActivity;
import com.evdevo.mimilove.activty.merchant.center.MercenterBookingActivity;
import com.evdevo.mimilove.activty.merchant.center.MercenterTakeoutActivity;
import com.evdevo.mimilove.activty.my.center.MyBookingShowActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import static com.evdevo.mimilove.utils.PaimingConstants.LOGINTYPE_ACCOUNT_MER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** J53–J55: the shop's fans, videos and bookings. */
public class MerOrdersTest extends AppTest {

	@Test
	public void listFansAndOpenAShop() throws Exception {
		// Every test here logs in as merchant 3 before seeding, because the screens and the focus
		// and booking calls below are keyed to that id.
		login("3", "3", "0", LOGINTYPE_ACCOUNT_MER);
		// The wxlogin call with state mer creates a second shop; its merid is used as a fan, so
		// the list holds one person and one merchant.
		String otherShop = trade("appapi/wxlogin", "code", "wx-fan", "state", "mer").getString("merid");
		// User 1 and the new shop both follow shop 3, which gives two fan rows.
		trade("appapi/focusadd", "userid", "1", "focus_userid", "3");
		trade("appapi/focusadd", "userid", otherShop, "focus_userid", "3");
		Center_merfansActivity fans = open(Center_merfansActivity.class, null);
		waitFor(() -> shown(fans).contains("小咪") && shown(fans).contains("微信用户"));
		row(fans.findViewById(R.id.listview), "小咪").performClick();
		// Clicking a person fan starts nothing, so next returns null; only a merchant fan opens a
		// shop page.
		assertNull(next(fans));
		// The new shop's display name is read from the server rather than written in, because the
		// wxlogin call chose it.
		String shopName = trade("appapi/causerinfo", "causerid", otherShop).getString("name");
		row(fans.findViewById(R.id.listview), shopName).performClick();
		Intent next = next(fans);
		// The merchant row opens MerchantActivity with the shop id passed as a string extra
		// userid.
		assertEquals(MerchantActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(otherShop, next.getStringExtra("userid"));
	}

	@Test
	public void moveAndDeleteVideos() throws Exception {
		login("3", "3", "0", LOGINTYPE_ACCOUNT_MER);
		// Adds a second video beside the seeded one; both file field names go in one
		// space-separated string.
		upload("appapi/uploadvideo", "videofile1[] videofile2[]", "usertype", "0", "causerid", "2", "name", "新品试吃", "duration", "9000");
		MervideoActivity videos = open(MervideoActivity.class, null);
		waitFor(() -> shown(videos).contains("新品试吃"));
		// The row's up button should move the new video above the seeded one; the wait below
		// compares where the two names appear in the shown text.
		row(videos.findViewById(R.id.listview), "新品试吃").findViewById(R.id.up).performClick();
		waitForToast("上移成功");
		waitFor(() -> shown(videos).indexOf("新品试吃") < shown(videos).indexOf("招牌锅底现场熬制"));
		// The new order is also checked on the server: the moved video must come first in
		// myvideolist.
		JSONArray list = trade("appapi/myvideolist", "usertype", "0", "causerid", "3").getJSONArray("list");
		assertEquals("新品试吃", list.getJSONObject(0).getString("name"));

		row(videos.findViewById(R.id.listview), "招牌锅底现场熬制").findViewById(R.id.btn_del).performClick();
		waitForToast("删除成功");
		list = trade("appapi/myvideolist", "usertype", "0", "causerid", "3").getJSONArray("list");
		// After the seeded video is deleted, only one remains on the server.
		assertEquals(1, list.length());

		row(videos.findViewById(R.id.listview), "新品试吃").performClick();
		Intent play = next(videos);
		assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
		// The remaining row passes the server's video id as int extra videoid and merchant 3 as
		// int userid, unlike the string userid that the fans list passes.
		assertEquals(list.getJSONObject(0).getInt("id"), play.getIntExtra("videoid", 0));
		assertEquals(3, play.getIntExtra("userid", 0));
	}

	@Test
	public void confirmBookingThenMarkNoShow() throws Exception {
		login("3", "3", "0", LOGINTYPE_ACCOUNT_MER);
		// One order line: deal 1 at 128, quantity 1, so the booking's sumamt of 128 matches it.
		JSONObject item = new JSONObject().put("hotgoodsid", 1).put("name", "招牌双人火锅套餐").put("price", "128").put("salecount", 1);
		// The booking from customer 1 to merchant 3 is posted as a JSON body; the returned id is
		// later compared with the intent extra and used to read back the booking's flag.
		String id = post("appapi/bookingpreviewdone", RequestBody.create(MediaType.parse("application/json"), new JSONObject().put("userid", 1).put("meruserid", 3)
				.put("bookingtime", "2099-01-01 18:00").put("mobile", "13800000001").put("salecount", 1).put("sumamt", 128).put("remark", "靠窗")
				.put("list", new JSONArray().put(item)).toString())).getString("id");
		MercenterBookingActivity b = open(MercenterBookingActivity.class, null);
		waitFor(() -> shown(b).contains("靠窗"));
		// Re-attaching the first page must not duplicate rows: the remark still appears exactly
		// once.
		reattachFirstPage(b);
		assertEquals(1, count(shown(b), "靠窗"));
		// Tapping the mobile field starts a tel: intent carrying that number.
		row(b.getWindow().getDecorView(), "靠窗").findViewById(R.id.tv_mobile).performClick();
		assertEquals("tel:13800000001", next(b).getDataString());
		row(b.getWindow().getDecorView(), "靠窗").performClick();
		// The row opens the booking detail with an int extra bookingid, so the string id is parsed
		// before comparing.
		assertEquals(Integer.parseInt(id), next(b).getIntExtra("bookingid", 0));

		row(b.getWindow().getDecorView(), "靠窗").findViewById(R.id.confrmbtn).performClick();
		waitForToast("操作成功");
		// Confirming sets the booking's flag to 1 on the server.
		assertEquals(1, trade("appapi/merbooking", "bookingid", id).getInt("flag"));
		((ViewPager) b.findViewById(R.id.view_pager)).setCurrentItem(1);
		// The confirmed booking is listed on the pager's second page, so the test waits for it
		// there before pressing the row's other button.
		waitFor(() -> shown(b).contains("靠窗"));
		row(b.getWindow().getDecorView(), "靠窗").findViewById(R.id.shuangyuebtn).performClick();
		// The second button's effect is checked by polling the server until the flag becomes 3.
		waitFor(() -> trade("appapi/merbooking", "bookingid", id).getInt("flag") == 3);
	}

	@Test
	public void ordersLoadTheirSecondPage() throws Exception {
		login("3", "3", "0", LOGINTYPE_ACCOUNT_MER);
		JSONObject item = new JSONObject().put("hotgoodsid", 1).put("name", "招牌双人火锅套餐").put("price", "128").put("salecount", 1);
		// Eleven bookings and eleven takeout orders are one more than the first page's ten rows,
		// so page 2 adds exactly one row.
		for (int i = 0; i < 11; i++) {
			post("appapi/bookingpreviewdone", RequestBody.create(MediaType.parse("application/json"), new JSONObject().put("userid", 1).put("meruserid", 3)
					.put("bookingtime", "2099-01-01 18:00").put("salecount", 1).put("sumamt", 128).put("list", new JSONArray().put(item)).toString()));
			trade("appapi/takeoutadd", "causerid", "1", "goodsid", "1", "alladdress", "三里屯路19号");
		}
		// page 1 is loaded on opening; scrolling to the end adds page 2
		MercenterBookingActivity b = open(MercenterBookingActivity.class, null);
		// The list holds 10 rows before loadMore and 11 after it.
		waitFor(() -> rows(b.findViewById(R.id.listview)) == 10);
		loadMore(b.findViewById(R.id.listview));
		waitFor(() -> rows(b.findViewById(R.id.listview)) == 11);
		MercenterTakeoutActivity t = open(MercenterTakeoutActivity.class, null);
		// The takeout list pages in the same way.
		waitFor(() -> rows(t.findViewById(R.id.listview)) == 10);
		loadMore(t.findViewById(R.id.listview));
		waitFor(() -> rows(t.findViewById(R.id.listview)) == 11);
		// shown again, the first tab lists page 1 once
		reattachFirstPage(t);
		// After re-attaching, the list is reset to page 1's ten rows rather than having them
		// appended to the eleven already shown.
		assertEquals(10, rows(t.findViewById(R.id.listview)));
	}
}
