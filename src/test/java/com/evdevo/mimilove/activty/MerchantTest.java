/*
 * Robolectric tests for search, the merchant page, follow and favorite, deal pages, honors and the
 * list of more merchants, run against the server's fixture shop 3 and person user 1. merchant is
 * the shared entry point: DiscoverVideoTest and OrderTest import it to reach a loaded page for
 * shop 3. Login state set with login changes what later taps on an already open page do, as
 * followAndFavorite shows. Pages are sometimes built through an ActivityController so they can be
 * paused and resumed to test reloading.
 */
package com.evdevo.mimilove.activty;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evdevo.mimilove.AppTest;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.merchant.MerHonorListActivity;
import com.evdevo.mimilove.activty.merchant.MerchantActivity;
import com.evdevo.mimilove.activty.serach.SearchActivity;
import com.evdevo.mimilove.activty.serach.SearchListActivity;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.utils.ApiHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static com.evdevo.mimilove.utils.PaimingConstants.LOGINTYPE_ACCOUNT_MER;
import static com.evdevo.mimilove.utils.PaimingConstants.LOGINTYPE_ACCOUNT_PERSON;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J19–J24: search, the merchant page, follow/favorite, a deal, honors, more merchants. */
public class MerchantTest extends AppTest {

	/**
	 * Static and package-visible so other test classes can reuse it; it returns only once both the
	 * hot goods heading and a goods name are on screen.
	 */
	static MerchantActivity merchant(String id) {
		MerchantActivity a = open(MerchantActivity.class, new Intent().putExtra("userid", id));
		waitFor(() -> screenText(a).contains("热销商品") && screenText(a).contains("招牌双人火锅套餐"));
		return a;
	}

	@Test
	public void searchOpensMerchantPage() {
		SearchActivity s = open(SearchActivity.class, new Intent());
		// The search history is expected to already show 奶茶 before anything is typed.
		row(s.findViewById(R.id.listview), "奶茶");
		((EditText) s.findViewById(R.id.et_search)).setText(" 火锅 ");
		s.findViewById(R.id.tv_search).performClick();
		// The surrounding spaces are trimmed before the keyword is saved, and it goes to the front
		// of the history.
		assertEquals("火锅", AndroidUtils.getHisSerachList().get(0));
		Intent i = next(s);
		assertEquals("火锅", i.getStringExtra("keywords"));
		SearchListActivity l = open(SearchListActivity.class, i);
		// The results show both a matching goods row and a matching shop row.
		row(l.findViewById(R.id.listview), "招牌双人火锅套餐");
		row(l.findViewById(R.id.merchantlistview), "咪咪火锅店").performClick();
		MerchantActivity m = merchant(next(l).getStringExtra("userid"));
		assertFalse(m.isFinishing());
	}

	@Test
	public void merchantPage() throws Exception {
		// The phone's fixed position, from which the page's distance to the shop is worked out.
		locate(39.9375, 116.4551);
		MerchantActivity a = merchant("3");
		String s = screenText(a);
		for (String t : new String[]{"咪咪火锅店", "榜号:880001", "朝阳区", "本店每日10:00-22:00营业，欢迎预约。", "010-88880001", "北京市朝阳区工体北路1号", "手工奶茶"})
			assertTrue(t, s.contains(t));
		// The banner view's first child is the ViewPager, whose adapter holds the shop's two
		// images.
		assertEquals(2, ((ViewPager) ((ViewGroup) a.findViewById(R.id.merbanner)).getChildAt(0)).getAdapter().getCount());
		assertEquals(View.GONE, a.findViewById(R.id.morehotgoods).getVisibility());
		// The regex takes either decimal separator, so the check passes under locales that print
		// 2,0.
		waitFor(() -> ((TextView) a.findViewById(R.id.tv_distance)).getText().toString().matches("距您2[.,]0km"));
		a.findViewById(R.id.paimingno).performClick();
		waitForToast("复制榜号成功");
		// The whole label, prefix included, goes to the clipboard.
		assertEquals("榜号:880001", ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
		a.findViewById(R.id.tv_tel).performClick();
		assertEquals("tel:010-88880001", next(a).getDataString());
		a.findViewById(R.id.tv_address).performClick();
		// The map is opened with the intent the address tap started, so it carries the shop's
		// data.
		OverviewActivity map = open(OverviewActivity.class, next(a));
		assertEquals("咪咪火锅店", text(map, R.id.tv_mername));
		// once the phone has a fix, the map hands it back
		waitFor(() -> {
			// jobdone is called on every poll until it finishes the map, which it does once a fix
			// is present.
			map.jobdone();
			return map.isFinishing();
		});
		// The result carries the phone's latitude set by locate, compared within 1e-9.
		assertEquals(39.9375, shadowOf(map).getResultIntent().getDoubleExtra("latitude", 0), 1e-9);
		row(a.findViewById(R.id.hotgoodslistview), "手工奶茶").performClick();
		Intent g = next(a);
		assertEquals(HotGoodsActivity.class.getName(), g.getComponent().getClassName());
		assertEquals(2, g.getIntExtra("hotgoodsid", 0));
		// The deal page gets both the goods id and the shop's id.
		assertEquals(3, g.getIntExtra("userid", 0));
		// 发布动态 opens the server's page for that deal
		row(a.findViewById(R.id.hotgoodslistview), "手工奶茶").findViewById(R.id.pubdiscover).performClick();
		Intent pub = next(a);
		assertEquals(X5WebviewActivity.class.getName(), pub.getComponent().getClassName());
		assertEquals(ApiHttpUtils.getservice("appcenter/pubdiscover?hotgoodsid=2"), pub.getStringExtra("url"));
		a.findViewById(R.id.share).performClick();
		assertEquals("朋友圈", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[1]);
		// Opened with no userid, the page shows the error toast and finishes.
		MerchantActivity none = open(MerchantActivity.class, new Intent());
		waitForToast("系统异常");
		assertTrue(none.isFinishing());
	}

	@Test
	public void followAndFavorite() throws Exception {
		MerchantActivity a = merchant("3");
		a.findViewById(R.id.tv_focus).performClick();
		waitForToast("请登录");
		// Following without a login toasts and starts the login screen.
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
		login("1", "0", "1", LOGINTYPE_ACCOUNT_PERSON);
		a.findViewById(R.id.tv_focus).performClick();
		waitForToast("关注成功");
		// The button text changes once the server accepts the follow.
		assertEquals("已关注", ((TextView) a.findViewById(R.id.tv_focus)).getText().toString());
		assertEquals("咪咪火锅店", trade("appapi/myfocuslist", "causerid", "1").getJSONArray("list").getJSONObject(0).getString("name"));
		a.findViewById(R.id.tv_focus).performClick();
		waitForToast("取消关注");
		// A second tap unfollows, and the server's follow list is empty again.
		assertEquals(0, trade("appapi/myfocuslist", "causerid", "1").getJSONArray("list").length());
		a.findViewById(R.id.tv_favor).performClick();
		waitForToast("收藏成功");
		// A freshly opened page must show the favorite loaded from the server, not just the state
		// of page a.
		MerchantActivity b = merchant("3");
		waitFor(() -> "已收藏".equals(((TextView) b.findViewById(R.id.tv_favor)).getText().toString()));
		b.findViewById(R.id.tv_favor).performClick();
		waitForToast("取消收藏成功");
		assertEquals(0, trade("appapi/myfavorlist", "causerid", "1").getJSONArray("list").length());
		// Logged in as the shop itself, with the merchant login type, the follow is refused.
		login("3", "3", "0", LOGINTYPE_ACCOUNT_MER);
		b.findViewById(R.id.tv_focus).performClick();
		waitForToast("不能操作自己的店铺或商品");
	}

	@Test
	public void dealLikeCommentReply() throws Exception {
		login("1", "0", "1", LOGINTYPE_ACCOUNT_PERSON);
		HotGoodsActivity h = open(HotGoodsActivity.class, new Intent().putExtra("hotgoodsid", 1).putExtra("userid", 3));
		// Waits until the deal's description has loaded.
		waitFor(() -> screenText(h).contains("锅底+6荤4素，2-3人食"));
		h.findViewById(R.id.aixin).performClick();
		waitForToast("爱心成功");
		waitFor(() -> "1".equals(((TextView) h.findViewById(R.id.thumbnums)).getText().toString()));
		h.findViewById(R.id.hotgoodspinglun).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_comments)).setText("好吃");
		d.findViewById(R.id.btn_pl).performClick();
		waitForToast("评论成功");
		// Polls until the refreshed comment list inside the dialog holds the reply icon.
		waitFor(() -> layout(d.getWindow().getDecorView()).findViewById(R.id.img_sub_pinglun) != null);
		d.findViewById(R.id.img_sub_pinglun).performClick();
		// Tapping the reply icon puts the field into reply mode, with a hint naming the comment's
		// author.
		assertEquals("回复：小咪", ((EditText) d.findViewById(R.id.et_comments)).getHint().toString());
		((EditText) d.findViewById(R.id.et_comments)).setText("同意");
		d.findViewById(R.id.btn_pl).performClick();
		// The reply must land in the first comment's sublist on the server.
		waitFor(() -> trade("appapi/hotgoodsmessagetree", "hotgoodsid", "1").getJSONArray("list").getJSONObject(0).getJSONArray("sublist").length() == 1);
		assertEquals("同意", trade("appapi/hotgoodsmessagetree", "hotgoodsid", "1").getJSONArray("list").getJSONObject(0).getJSONArray("sublist").getJSONObject(0).getString("name"));
		// dx is 100 − 400 = −300 with no vertical move, a left swipe that opens the next deal, id
		// 2.
		h.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 500, 0), MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 500, 0), 2000, 0);
		assertEquals(2, next(h).getIntExtra("hotgoodsid", 0));
	}

	@Test
	public void dealChecks() {
		// Deal 2 is the milk tea, whose description is awaited.
		HotGoodsActivity h = open(HotGoodsActivity.class, new Intent().putExtra("hotgoodsid", 2).putExtra("userid", 3));
		waitFor(() -> screenText(h).contains("现煮红茶加鲜奶"));
		h.findViewById(R.id.aixin).performClick();
		waitForToast("请登录");
		login("3", "3", "0", LOGINTYPE_ACCOUNT_MER);
		h.findViewById(R.id.aixin).performClick();
		waitForToast("不能操作自己的店铺或商品");
		// Without a hotgoodsid the deal page finishes at once.
		assertTrue(open(HotGoodsActivity.class, new Intent().putExtra("userid", 3)).isFinishing());
		waitForToast("系统异常");
	}

	@Test
	public void honors() throws Exception {
		// One honor image is uploaded for shop 3 before its page is opened.
		upload("appapi/uploadmerchanthonor", "img", "causerid", "3");
		MerchantActivity a = merchant("3");
		a.findViewById(R.id.honor).performClick();
		// A controller is kept so the honor list can later be paused and resumed.
		ActivityController<MerHonorListActivity> c = Robolectric.buildActivity(MerHonorListActivity.class, next(a)).setup();
		RecyclerView.Adapter l = ((RecyclerView) c.get().findViewById(R.id.listview)).getAdapter();
		// Waits until the adapter holds exactly one item, of view type 1.
		waitFor(() -> l.getItemViewType(0) == 1 && l.getItemCount() == 1);
		upload("appapi/uploadmerchanthonor", "img", "causerid", "3");
		// The pause and resume must reload the list, now with the second upload.
		c.pause().resume();
		waitFor(() -> l.getItemCount() == 2);
		// With no extras the honor list finishes.
		assertTrue(open(MerHonorListActivity.class, new Intent()).isFinishing());
	}

	@Test
	public void moreMerchants() throws Exception {
		// A WeChat login with state mer creates a second merchant; merid is its id.
		String mer = trade("appapi/wxlogin", "code", "w1", "state", "mer").getString("merid");
		// Names the new shop and sets its address so it can be found in the list.
		trade("appapi/updateinfo", "causerid", mer, "flag", "30", "name", "咪咪奶茶店", "address", "三里屯");
		ActivityController<MerchantActivity> c = Robolectric.buildActivity(MerchantActivity.class, new Intent().putExtra("userid", "3")).setup();
		MerchantActivity a = c.get();
		row(a.findViewById(R.id.more_merchant_recyclerView), "咪咪奶茶店");
		// back on the page, 更多门店 lists each shop once
		c.pause().resume();
		// After resume the shop's row is found again anywhere in the window.
		row(a.getWindow().getDecorView(), "咪咪奶茶店");
		settle();
		// Once pending work has settled, the name shows exactly once, so the reload does not
		// append a duplicate.
		assertEquals(1, count(shown(a), "咪咪奶茶店"));
		row(a.findViewById(R.id.more_merchant_recyclerView), "咪咪奶茶店").findViewById(R.id.tv_focus).performClick();
		waitForToast("请登录");
		login("1", "0", "1", LOGINTYPE_ACCOUNT_PERSON);
		// The row is looked up again after login instead of reusing an earlier view.
		View r = row(a.findViewById(R.id.more_merchant_recyclerView), "咪咪奶茶店");
		r.findViewById(R.id.tv_focus).performClick();
		waitForToast("关注成功");
		assertEquals("已关注", ((TextView) r.findViewById(R.id.tv_focus)).getText().toString());
		// The follow is stored on the server for the new shop's id.
		assertEquals(mer, trade("appapi/myfocuslist", "causerid", "1").getJSONArray("list").getJSONObject(0).getString("id"));
		r.performClick();
		// Tapping the row opens that shop's page.
		assertEquals(mer, next(a).getStringExtra("userid"));
	}
}
