/*
 * Tests the "me" area as customer 1: the profile summary in the main tabs, editing the nickname,
 * gender and avatar, changing the phone number by SMS code, liked deals, follows, favourites, fans
 * and the web pages opened from the tabs. agreed() runs before each test, storing the agresspp
 * config value and logging in. Server state is seeded and read back with trade calls. The list
 * tests share unfollowSecondRow to check that one row's follow button changes without affecting
 * the other row.
 */
package com.evdevo.mimilove.activty.my;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evdevo.mimilove.AppTest;
import com.evdevo.mimilove.MainActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.Center_merfavorActivity;
import com.evdevo.mimilove.activty.Center_myfansActivity;
import com.evdevo.mimilove.activty.CorListActivity;
import com.evdevo.mimilove.activty.HotGoodsActivity;
import com.evdevo.mimilove.activty.UserInfoEditActivity;
import com.evdevo.mimilove.activty.UserMobileActivity;
import com.evdevo.mimilove.activty.WebviewActivity;
import com.evdevo.mimilove.activty.X5WebviewActivity;
import com.evdevo.mimilove.activty.merchant.MerchantActivity;
import com.evdevo.mimilove.activty.my.center.MyInfoActivity;
import com.evdevo.mimilove.activty.my.center.MyfocusActivity;
import com.evdevo.mimilove.activty.my.center.MyloveActivity;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.utils.ApiHttpUtils;
import com.evdevo.mimilove.utils.X5WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.evdevo.mimilove.utils.PaimingConstants.LOGINTYPE_ACCOUNT_MER;
import static com.evdevo.mimilove.utils.PaimingConstants.LOGINTYPE_ACCOUNT_PERSON;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J38-J46: my profile, its edits, phone number, likes, follows, fans and the web pages of the "me" tabs. */
public class MyCenterTest extends AppTest {

	@Before
	public void agreed() {
		AndroidUtils.saveBusiconfig("agresspp", "OK");
		login("1", "0", "1", LOGINTYPE_ACCOUNT_PERSON);
	}

	/**
	 * Reads customer 1's profile from the server, so the tests can check that edits were stored.
	 */
	JSONObject me() throws Exception {
		return trade("appapi/causerinfo", "causerid", "1");
	}

	@Test
	public void profileSummary() throws Exception {
		// Customer 1 follows one shop and is followed by two users; the summary shows these as 1
		// and 2.
		trade("appapi/focusadd", "userid", "1", "focus_userid", "3");
		trade("appapi/focusadd", "userid", "2", "focus_userid", "1");
		trade("appapi/focusadd", "userid", "3", "focus_userid", "1");
		MainActivity my = main(3);
		waitFor(() -> shown(my).contains("小咪"));
		assertEquals("1", ((TextView) my.findViewById(R.id.tv_star_2)).getText().toString());
		assertEquals("2", ((TextView) my.findViewById(R.id.tv_star_3)).getText().toString());
		// The cached profile photo is the seeded demo file.
		assertTrue(AndroidUtils.getUserCache().getPhoto().endsWith("/files/demo.png"));
		// the person box of the other "me" tab; an account person sees no merchant box
		MainActivity mer = main(4);
		waitFor(() -> shown(mer).contains("榜号:mimi"));
		assertTrue(screenText(mer).contains("爱吃爱玩"));
		assertEquals(View.GONE, mer.findViewById(R.id.rl_mer_box).getVisibility());
		// a merchant account login shows the merchant box and hides the person box
		login("3", "3", "0", LOGINTYPE_ACCOUNT_MER);
		MainActivity shop = main(4);
		waitFor(() -> shown(shop).contains("榜号:880001"));
		assertTrue(screenText(shop).contains("咪咪火锅店"));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.rl_mer_box).getVisibility());
		assertEquals(View.GONE, shop.findViewById(R.id.rl_person_box).getVisibility());
	}

	@Test
	public void editProfile() throws Exception {
		MyInfoActivity a = open(MyInfoActivity.class, null);
		waitFor(() -> shown(a).contains("爱吃爱玩"));
		a.findViewById(R.id.rl_line_nickname).performClick();
		// The nickname row opens the edit screen, which loads the current nickname before the test
		// changes it.
		UserInfoEditActivity e = follow(a, UserInfoEditActivity.class).get();
		EditText value = e.findViewById(R.id.et_userinfo_value);
		waitFor(() -> "小咪".equals(value.getText().toString()));
		// A single space counts as empty, so the nickname is trimmed before the empty check.
		value.setText(" ");
		e.findViewById(R.id.btn_save).performClick();
		assertEquals("昵称内容为空", ShadowToast.getTextOfLatestToast());
		value.setText("咪咪");
		e.findViewById(R.id.btn_save).performClick();
		waitForToast("修改成功");
		assertEquals("咪咪", me().getString("nickname"));
		// Gender is saved straight from the button, with its own toast.
		a.findViewById(R.id.btnMan).performClick();
		waitForToast("修改性别成功");
		assertEquals("男", me().getString("xb"));
		// the avatar from the album, uploaded
		a.findViewById(R.id.rl_line_userphoto).performClick();
		// The album choice in the photo dialog, followed by a picked image delivered back to the
		// screen.
		dialogClick(R.id.btn_takephotofromAlbum);
		albumResult(a);
		// The upload replaces the seeded photo on the server, and the local user cache is then
		// updated to the same value.
		waitFor(() -> !me().getString("photo").endsWith("/files/demo.png"));
		waitFor(() -> AndroidUtils.getUserCache().getPhoto().equals(me().getString("photo")));
	}

	@Test
	public void phoneNumberBySms() throws Exception {
		MyInfoActivity info = open(MyInfoActivity.class, null);
		info.findViewById(R.id.rl_line_mobile).performClick();
		// The screen is built through a controller so that it can be destroyed at the end of the
		// test.
		ActivityController<UserMobileActivity> c = Robolectric.buildActivity(UserMobileActivity.class, next(info)).setup();
		UserMobileActivity a = c.get();
		// The checks run in order: requesting a code needs a number, and saving needs a code.
		a.findViewById(R.id.btn_getmoblecode).performClick();
		assertEquals("手机号码内容为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_mobile, "13900000009");
		a.findViewById(R.id.btn_save).performClick();
		assertEquals("手机验证码为空", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.btn_getmoblecode).performClick();
		waitForToast("发送成功，请查看手机");
		// Once a code has been sent, the request button stays disabled.
		assertFalse(a.findViewById(R.id.btn_getmoblecode).isEnabled());
		type(a, R.id.et_mobilecode, "654321");
		a.findViewById(R.id.btn_save).performClick();
		// The server refuses this code; the next one is accepted.
		waitForToast("验证码错误");
		type(a, R.id.et_mobilecode, "123456");
		a.findViewById(R.id.btn_save).performClick();
		waitForToast("修改成功");
		assertTrue(a.isFinishing());
		assertEquals("13900000009", me().getString("mobile"));
		c.destroy();
	}

	@Test
	public void likedDeals() throws Exception {
		// Customer 1 likes deal 2, which belongs to shop 3, as the intent below shows.
		trade("appapi/hotgoodslove", "userid", "1", "hotgoodsid", "2");
		MyloveActivity a = open(MyloveActivity.class, null);
		waitFor(() -> shown(a).contains("手工奶茶"));
		assertTrue(screenText(a).contains("12\n"));
		row(a.findViewById(R.id.listview), 0).performClick();
		Intent i = next(a);
		assertEquals(HotGoodsActivity.class.getName(), i.getComponent().getClassName());
		// The row opens the deal with int extras for the deal id and its shop's userid.
		assertEquals(2, i.getIntExtra("hotgoodsid", 0));
		assertEquals(3, i.getIntExtra("userid", 0));
	}

	/** Unfollows the list's second row: that row alone shows +关注. */
	static void unfollowSecondRow(Activity a) {
		RecyclerView list = a.findViewById(R.id.listview);
		// Waits for a laid-out list with exactly two rows, so both rows have views to click.
		waitFor(() -> layout(list.getRootView()) != null && list.getChildCount() == 2);
		row(list, 1).findViewById(R.id.tv_focus).performClick();
		waitForToast("取消关注");
		// Only row 1 switches to the follow label; row 0 keeps the followed label.
		assertEquals("+关注", ((TextView) row(list, 1).findViewById(R.id.tv_focus)).getText().toString());
		assertEquals("已关注", ((TextView) row(list, 0).findViewById(R.id.tv_focus)).getText().toString());
	}

	@Test
	public void followsAndFavorites() throws Exception {
		// The wxlogin call creates a second shop to follow and favourite alongside shop 3.
		String tea = trade("appapi/wxlogin", "code", "w1", "state", "mer").getString("merid");
		for (String shop : new String[]{"3", tea}) {
			trade("appapi/focusadd", "userid", "1", "focus_userid", shop);
			trade("appapi/favoradd", "userid", "1", "favor_userid", shop);
		}
		MyfocusActivity a = open(MyfocusActivity.class, null);
		// The shop's name must appear directly above its followed label.
		waitFor(() -> shown(a).contains("咪咪火锅店\n已关注"));
		row(a.findViewById(R.id.listview), "咪咪火锅店").performClick();
		// Clicking the row opens the shop page with its id as a string extra userid.
		assertEquals("3", follow(a, MerchantActivity.class).get().getIntent().getStringExtra("userid"));
		unfollowSecondRow(a);
		// After the unfollow, one follow is left on the server.
		assertEquals(1, trade("appapi/myfocuslist", "causerid", "1").getJSONArray("list").length());
		RecyclerView list = a.findViewById(R.id.listview);
		// The list is laid out again so that the view holder at position 1 exists before it is
		// clicked.
		layout(list.getRootView());
		list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_focus).performClick(); // the same label again: follows back
		waitForToast("关注成功");
		// Following back restores two follows on the server.
		assertEquals(2, trade("appapi/myfocuslist", "causerid", "1").getJSONArray("list").length());
		layout(list.getRootView());
		assertEquals("已关注", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_focus)).getText().toString());
		// Both shops are followed again before the favourites screen opens, so its two rows start
		// as followed.
		for (String shop : new String[]{"3", tea}) trade("appapi/focusadd", "userid", "1", "focus_userid", shop);
		Center_merfavorActivity f = open(Center_merfavorActivity.class, null);
		waitFor(() -> shown(f).contains("咪咪火锅店"));
		// The favourites list uses the same follow toggle, and it is checked the same way.
		unfollowSecondRow(f);
	}

	@Test
	public void myFans() throws Exception {
		// Users 2 and 3 follow customer 1 and are followed back, so both fan rows show as
		// followed.
		for (String fan : new String[]{"2", "3"}) {
			trade("appapi/focusadd", "userid", fan, "focus_userid", "1");
			trade("appapi/focusadd", "userid", "1", "focus_userid", fan);
		}
		Center_myfansActivity a = open(Center_myfansActivity.class, null);
		waitFor(() -> shown(a).contains("王老板\n已关注"));
		unfollowSecondRow(a);
		// I stop following the fan, who still follows me; following back undoes it
		assertEquals(1, trade("appapi/myfocuslist", "causerid", "1").getJSONArray("list").length());
		// The reverse list still has two fans, because both still follow customer 1.
		assertEquals(2, trade("appapi/myfocuslistbyfocusid", "causerid", "1").getJSONArray("list").length());
		Center_myfansActivity b = open(Center_myfansActivity.class, null);
		// On a fresh screen, the unfollowed fan's row is found by its follow label.
		row(b.findViewById(R.id.listview), "+关注").findViewById(R.id.tv_focus).performClick();
		waitForToast("关注成功");
		assertEquals(2, trade("appapi/myfocuslist", "causerid", "1").getJSONArray("list").length());
	}

	@Test
	public void webPagesOfMyTab() {
		MainActivity my = main(3);
		// Each menu row is paired with the title string its web page must show.
		int[][] rows = {{R.id.rl_menu_my_tutorial, R.string.title_my_tutorial}, {R.id.rl_menu_protocol, R.string.title_my_protocal},
				{R.id.rl_menu_about, R.string.title_my_about}, {R.id.rl_menu_policy, R.string.title_my_policy}};
		// The page path under appapi for each row, in the same order as the rows.
		String[] pages = {"mytuitorial", "protocal", "about", "policy"};
		for (int i = 0; i < rows.length; i++) {
			my.findViewById(rows[i][0]).performClick();
			WebviewActivity w = follow(my, WebviewActivity.class).get();
			assertTrue(shown(w).contains(w.getString(rows[i][1])));
			// The expected URL is built with the same getservice used for requests, so it follows
			// the configured server.
			assertEquals(ApiHttpUtils.getservice("appapi/" + pages[i]), shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl());
		}
	}

	@Test
	public void h5PagesOfTheMerchantTab() {
		MainActivity mer = main(4);
		mer.findViewById(R.id.rl_menu_tomycom).performClick();
		X5WebviewActivity w = follow(mer, X5WebviewActivity.class).get();
		// The merchant-tab page hides its header and loads a URL with causerid=1 in the query.
		assertEquals(View.GONE, w.findViewById(R.id.x5header).getVisibility());
		assertEquals(ApiHttpUtils.getservice("appcenter/tomycom?causerid=1"), ((X5WebView) w.findViewById(R.id.webview)).getUrl());
	}

	@Test
	public void contactList() {
		CorListActivity a = open(CorListActivity.class, null);
		waitFor(() -> shown(a).contains("商务合作"));
		assertTrue(screenText(a).contains("客服热线"));
		row(a.findViewById(R.id.listview), "商务合作").performClick();
		WebviewActivity w = follow(a, WebviewActivity.class).get();
		assertTrue(shown(w).contains("商务合作"));
		// The row for contact id 2 opens corvo with that id.
		assertEquals(ApiHttpUtils.getservice("appapi/corvo?id=2"), shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
