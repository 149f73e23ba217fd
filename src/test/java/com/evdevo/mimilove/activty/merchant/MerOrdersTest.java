package com.evdevo.mimilove.activty.merchant;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.Center_merfansActivity;
import com.evdevo.mimilove.activty.VideoActivity;
import com.evdevo.mimilove.activty.merchant.center.MercenterBookingActivity;
import com.evdevo.mimilove.activty.my.center.MyBookingShowActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J53–J55: the shop's fans, videos and bookings. */
public class MerOrdersTest extends MerCase {

	JSONObject post(String trade, RequestBody body) throws Exception {
		Request r = new Request.Builder().url("http://localhost:" + server.getPort() + "/appapi/" + trade).post(body).build();
		return new JSONObject(new OkHttpClient().newCall(r).execute().body().string());
	}

	@Test
	public void listFansAndOpenAShop() throws Exception {
		loginMer();
		String otherShop = trade("appapi/wxlogin", "code", "wx-fan", "state", "mer").getString("merid");
		trade("appapi/focusadd", "userid", "1", "focus_userid", "3");
		trade("appapi/focusadd", "userid", otherShop, "focus_userid", "3");
		Center_merfansActivity fans = open(Center_merfansActivity.class, null);
		waitFor(() -> shown(fans).contains("小咪") && shown(fans).contains("微信用户"));
		row(fans, "小咪").performClick();
		assertNull(shadowOf(fans).getNextStartedActivity());
		String shopName = trade("appapi/causerinfo", "causerid", otherShop).getString("name");
		row(fans, shopName).performClick();
		Intent next = shadowOf(fans).getNextStartedActivity();
		assertEquals(MerchantActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(otherShop, next.getStringExtra("userid"));
	}

	@Test
	public void moveAndDeleteVideos() throws Exception {
		loginMer();
		RequestBody file = RequestBody.create(MediaType.parse("application/octet-stream"), new byte[]{1, 2, 3});
		post("uploadvideo", new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("usertype", "0").addFormDataPart("causerid", "2")
				.addFormDataPart("name", "新品试吃").addFormDataPart("duration", "9000")
				.addFormDataPart("videofile1[]", "v.mp4", file).addFormDataPart("videofile2[]", "v.png", file).build());
		MervideoActivity videos = open(MervideoActivity.class, null);
		waitFor(() -> shown(videos).contains("新品试吃"));
		row(videos, "新品试吃").findViewById(R.id.up).performClick();
		waitForToast("上移成功");
		waitFor(() -> shown(videos).indexOf("新品试吃") < shown(videos).indexOf("招牌锅底现场熬制"));
		JSONArray list = trade("appapi/myvideolist", "usertype", "0", "causerid", "3").getJSONArray("list");
		assertEquals("新品试吃", list.getJSONObject(0).getString("name"));

		row(videos, "招牌锅底现场熬制").findViewById(R.id.btn_del).performClick();
		waitForToast("删除成功");
		list = trade("appapi/myvideolist", "usertype", "0", "causerid", "3").getJSONArray("list");
		assertEquals(1, list.length());

		row(videos, "新品试吃").performClick();
		Intent play = shadowOf(videos).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(list.getJSONObject(0).getInt("id"), play.getIntExtra("videoid", 0));
		assertEquals(3, play.getIntExtra("userid", 0));
	}

	@Test
	public void confirmBookingThenMarkNoShow() throws Exception {
		loginMer();
		JSONObject item = new JSONObject().put("hotgoodsid", 1).put("name", "招牌双人火锅套餐").put("price", "128").put("salecount", 1);
		String id = post("bookingpreviewdone", RequestBody.create(MediaType.parse("application/json"), new JSONObject().put("userid", 1).put("meruserid", 3)
				.put("bookingtime", "2099-01-01 18:00").put("mobile", "13800000001").put("salecount", 1).put("sumamt", 128).put("remark", "靠窗")
				.put("list", new JSONArray().put(item)).toString())).getString("id");
		MercenterBookingActivity b = open(MercenterBookingActivity.class, null);
		waitFor(() -> shown(b).contains("靠窗"));
		row(b, "靠窗").findViewById(R.id.tv_mobile).performClick();
		assertEquals("tel:13800000001", shadowOf(b).getNextStartedActivity().getDataString());
		row(b, "靠窗").performClick();
		assertEquals(Integer.parseInt(id), shadowOf(b).getNextStartedActivity().getIntExtra("bookingid", 0));

		row(b, "靠窗").findViewById(R.id.confrmbtn).performClick();
		waitForToast("操作成功");
		assertEquals(1, trade("appapi/merbooking", "bookingid", id).getInt("flag"));
		((ViewPager) b.findViewById(R.id.view_pager)).setCurrentItem(1);
		waitFor(() -> shown(b).contains("靠窗"));
		row(b, "靠窗").findViewById(R.id.shuangyuebtn).performClick();
		waitFor(() -> trade("appapi/merbooking", "bookingid", id).getInt("flag") == 3);
	}
}
