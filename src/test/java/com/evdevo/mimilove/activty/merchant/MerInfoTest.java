/*
 * Covers the merchant profile screen and the screens it opens for editing, review submission, ID
 * photos and the map location. It also covers shop categories, honor photos and notices, and a
 * cached location shared by the city picker and the nearby list. Server state is set up and
 * checked with trade calls, and shop reads merchant 3's profile. Profile flag 20 with an aumsg
 * shows the rejection panel and its reason. Submitting for review stores flag 10, and while that
 * flag holds, saving does nothing. Tests that need a position install ShadowGeo and call locateAt
 * before the screen opens.
 */
package com.evdevo.mimilove.activty.merchant;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.evdevo.mimilove.AppTest;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.CityPickerActivity;
import com.evdevo.mimilove.activty.MapLocationActivity;
import com.evdevo.mimilove.activty.MerUserInfoEditActivity;
import com.evdevo.mimilove.activty.MerUserMobileActivity;
import com.evdevo.mimilove.activty.ShjActivity;
import com.evdevo.mimilove.activty.merchant.center.MerClassChooseActivity;
import com.evdevo.mimilove.activty.merchant.center.MerHonorActivity;
import com.evdevo.mimilove.activty.merchant.center.MerInfoActivity;
import com.evdevo.mimilove.activty.merchant.center.MerNoticeAddActivity;
import com.evdevo.mimilove.activty.merchant.center.MerNoticeListActivity;
import com.evdevo.mimilove.activty.merchant.center.MerNoticeShowActivity;
import com.lwkandroid.imagepicker.data.ImageBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.evdevo.mimilove.utils.PaimingConstants.LOGINTYPE_ACCOUNT_MER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J47–J50 and J61: shop profile and review, shop categories, honors, notices, the location cache. */
public class MerInfoTest extends AppTest {

	/**
	 * Merchant 3's profile as the server stores it, read back after screen actions.
	 */
	JSONObject shop() throws Exception {
		return trade("appapi/causerinfo", "causerid", "3");
	}

	@Test
	public void editProfileAndSubmitForReview() throws Exception {
		login("3", "3", "0", LOGINTYPE_ACCOUNT_MER);
		// Puts the profile into the rejected state with a reason before the screen loads, so the
		// rejection panel must show.
		trade("appapi/updateinfo", "causerid", "3", "flag", "20", "aumsg", "营业执照不清晰");
		// A controller is kept so that pause and resume can reload the profile after the edit
		// screens finish.
		ActivityController<MerInfoActivity> c = Robolectric.buildActivity(MerInfoActivity.class).setup();
		MerInfoActivity info = c.get();
		waitFor(() -> text(info, R.id.tv_username).equals("咪咪火锅店"));
		assertEquals(View.VISIBLE, info.findViewById(R.id.bohui).getVisibility());
		assertEquals("营业执照不清晰", text(info, R.id.tv_aumsg));
		// Two chosen categories are shown, with a dash for the empty third slot.
		assertEquals("火锅 / 甜品饮品 / -", text(info, R.id.tv_classname));

		click(info, R.id.rl_line_tel);
		MerUserInfoEditActivity edit = follow(info, MerUserInfoEditActivity.class).get();
		waitFor(() -> text(edit, R.id.et_userinfo_value).equals("010-88880001"));
		type(edit, R.id.et_userinfo_value, "010-66668888");
		click(edit, R.id.btn_save);
		waitForToast("修改成功");
		assertTrue(edit.isFinishing());

		click(info, R.id.rl_line_mobile);
		MerUserMobileActivity mobile = follow(info, MerUserMobileActivity.class).get();
		type(mobile, R.id.et_mobile, "13900000003");
		click(mobile, R.id.btn_getmoblecode);
		waitForToast("发送成功，请查看手机");
		type(mobile, R.id.et_mobilecode, "123456");
		click(mobile, R.id.btn_save);
		waitForToast("修改成功");
		assertTrue(mobile.isFinishing());

		// Resuming reloads the profile, so the edited phone numbers must appear before the submit.
		c.pause().resume();
		waitFor(() -> text(info, R.id.tv_tel).equals("010-66668888") && text(info, R.id.tv_mobile).equals("13900000003"));
		click(info, R.id.btn_save);
		waitForToast("提交审核成功");
		assertTrue(info.isFinishing());
		// Submitting for review stores flag 10.
		assertEquals(10, shop().getInt("flag"));
	}

	@Test
	public void idPhotosUploadAndShow() throws Exception {
		login("3", "3", "0", LOGINTYPE_ACCOUNT_MER);
		MerInfoActivity info = open(MerInfoActivity.class, null);
		waitFor(() -> text(info, R.id.tv_username).length() > 0);
		// After tv_idtype2 is chosen, all three photo rows must be visible.
		click(info, R.id.tv_idtype2);
		String[] slots = {"ids1", "ids2", "selfphoto"};
		int[] rows = {R.id.rl_line_ids1, R.id.rl_line_ids2, R.id.rl_line_selfphoto};
		int[] images = {R.id.img_ids1, R.id.img_ids2, R.id.img_selfphoto};
		// Each slot is uploaded from the album. The loop waits for the server field to fill and
		// for the image view to show the picture.
		for (int i = 0; i < 3; i++) {
			// Copied into a local because the lambdas below need an effectively final value, which
			// the loop index is not.
			String slot = slots[i];
			ImageView img = info.findViewById(images[i]);
			assertEquals(View.VISIBLE, info.findViewById(rows[i]).getVisibility());
			click(info, rows[i]);
			dialogClick(R.id.btn_takephotofromAlbum);
			albumResult(info);
			waitFor(() -> !shop().getString(slot).isEmpty());
			waitFor(() -> ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 8);
		}
	}

	@Test
	@Config(shadows = ShadowGeo.class)
	public void saveShopLocationFromMap() throws Exception {
		login("3", "3", "0", LOGINTYPE_ACCOUNT_MER);
		// Sets the point and the address codes that the shadowed geo services report.
		locateAt(39.9300, 116.4500, "110105", "010", "北京市", "朝阳区");
		MerInfoActivity info = open(MerInfoActivity.class, null);
		click(info, R.id.rl_line_location);
		MapLocationActivity map = follow(info, MapLocationActivity.class).get();
		waitFor(() -> text(map, R.id.et_address).equals("北京市朝阳区某路1号"));
		click(map, R.id.btn_save);
		waitForToast("修改成功");
		JSONObject s = shop();
		assertEquals("北京市朝阳区某路1号", s.getString("address"));
		assertEquals(39.93, s.getDouble("latitude"), 1e-6);
		assertEquals("110105", s.getString("adcode"));
		// a save after panning, before the new point's address has come, is refused
		MapLocationActivity again = open(MapLocationActivity.class, null);
		waitFor(() -> text(again, R.id.et_address).equals("北京市朝阳区某路1号"));
		View mv = again.findViewById(R.id.map);
		// The pan is sent as raw down, move and up touch events on the map view.
		mv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 500, 0));
		mv.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 600, 600, 0));
		mv.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 600, 600, 0));
		click(again, R.id.btn_save);
		// Read at once, without waiting, so the toast must come from this save click.
		assertEquals("请重新定位", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void profileInputChecks() throws Exception {
		login("3", "3", "0", LOGINTYPE_ACCOUNT_MER);
		// editname and editid choose the field that the generic edit screen edits, and an empty
		// save names that field in its toast.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MerUserInfoEditActivity.class).putExtra("editname", "电子邮箱").putExtra("editid", "email");
		MerUserInfoEditActivity edit = open(MerUserInfoEditActivity.class, i);
		click(edit, R.id.btn_save);
		waitForToast("电子邮箱内容为空");

		MerUserMobileActivity mobile = open(MerUserMobileActivity.class, null);
		click(mobile, R.id.btn_getmoblecode);
		waitForToast("手机号码内容为空");
		type(mobile, R.id.et_mobile, "13900000003");
		click(mobile, R.id.btn_save);
		waitForToast("手机验证码为空");

		MapLocationActivity map = open(MapLocationActivity.class, null); // no location permission: no fix
		click(map, R.id.btn_save);
		waitForToast("请重新定位");

		// With the profile awaiting review, pressing save must neither toast nor finish.
		trade("appapi/updateinfo", "causerid", "3", "flag", "10");
		MerInfoActivity info = open(MerInfoActivity.class, null);
		waitFor(() -> info.findViewById(R.id.daishenhe).getVisibility() == View.VISIBLE);
		ShadowToast.reset();
		click(info, R.id.btn_save);
		// The sleep and a trivially true waitFor give any reply time to post a toast before the
		// test asserts that none appeared.
		Thread.sleep(300);
		waitFor(() -> true);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(info.isFinishing());
	}

	@Test
	public void chooseUpToThreeCategories() throws Exception {
		login("3", "3", "0", LOGINTYPE_ACCOUNT_MER);
		saveConfig();
		MerClassChooseActivity c = open(MerClassChooseActivity.class, null);
		waitFor(() -> text(c, R.id.subclassname1).equals("火锅") && shown(c).contains("KTV"));
		// Picking KTV fills the empty third slot, which is stored as class3.
		row(c.findViewById(R.id.listview), "KTV").performClick();
		waitForToast("修改成功");
		assertEquals("KTV", text(c, R.id.subclassname3));
		assertEquals(21, shop().getInt("class3"));
		// the chosen categories alone show the tick
		assertEquals(View.VISIBLE, tick(c, "KTV"));
		assertEquals(View.GONE, tick(c, "美甲"));

		// With three categories chosen, a fourth is refused and class3 stays as it was.
		row(c.findViewById(R.id.listview), "美甲").performClick();
		waitForToast("已选中3个分类，请取消其他分类后再选中新分类");
		assertEquals(21, shop().getInt("class3"));

		// Clicking a chosen category clears its slot and stores class1 as 0. The freed slot then
		// takes the next pick.
		row(c.findViewById(R.id.listview), "火锅").performClick();
		waitFor(() -> shop().getInt("class1") == 0);
		assertEquals("", text(c, R.id.subclassname1));
		assertEquals(View.GONE, tick(c, "火锅"));
		row(c.findViewById(R.id.listview), "美甲").performClick();
		waitFor(() -> shop().getInt("class1") == 32);
		assertEquals("美甲", text(c, R.id.subclassname1));
	}

	/**
	 * Returns the visibility of the tick image in the row that shows the given category text.
	 */
	static int tick(Activity a, String category) {
		return row(a.findViewById(R.id.listview), category).findViewById(R.id.img_sel).getVisibility();
	}

	@Test
	public void uploadAndDeleteHonors() throws Exception {
		login("3", "3", "0", LOGINTYPE_ACCOUNT_MER);
		MerHonorActivity h = open(MerHonorActivity.class, null);
		click(h, R.id.img_takephoto);
		ArrayList<ImageBean> picked = new ArrayList<>();
		// Two picked images, returned in the ImageBeans extra, upload as two honors.
		picked.add(new ImageBean(photoFile().getPath()));
		picked.add(new ImageBean(photoFile().getPath()));
		answer(h, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ImageBeans", picked));
		waitForToast("上传成功");
		assertEquals(2, trade("appapi/merhonorlist", "causerid", "3").getJSONArray("list").length());
		waitFor(() -> layout(h.getWindow().getDecorView()).findViewById(R.id.guanbi) != null);
		// findViewById returns the first close button only, so exactly one honor is deleted.
		h.findViewById(R.id.guanbi).performClick();
		waitForToast("删除成功");
		assertEquals(1, trade("appapi/merhonorlist", "causerid", "3").getJSONArray("list").length());
	}

	@Test
	public void addEditDeleteNotices() throws Exception {
		login("3", "3", "0", LOGINTYPE_ACCOUNT_MER);
		ActivityController<MerNoticeListActivity> c = Robolectric.buildActivity(MerNoticeListActivity.class).setup();
		MerNoticeListActivity list = c.get();
		waitFor(() -> shown(list).contains("本店每日10:00-22:00营业，欢迎预约。"));

		click(list, R.id.img_add);
		MerNoticeAddActivity add = follow(list, MerNoticeAddActivity.class).get();
		type(add, R.id.tv_detail, "国庆休息三天");
		click(add, R.id.btn_save);
		waitForToast("添加成功");
		c.pause().resume();
		waitFor(() -> shown(list).contains("国庆休息三天"));

		row(list.findViewById(R.id.listview), "国庆休息三天").performClick();
		MerNoticeShowActivity show = follow(list, MerNoticeShowActivity.class).get();
		waitFor(() -> text(show, R.id.tv_detail).equals("国庆休息三天"));
		type(show, R.id.tv_detail, "国庆休息两天");
		click(show, R.id.btn_save);
		// Saving an edited notice shows the same toast as adding one.
		waitForToast("添加成功");
		c.pause().resume();
		waitFor(() -> shown(list).contains("国庆休息两天"));

		row(list.findViewById(R.id.listview), "本店每日10:00-22:00营业，欢迎预约。").findViewById(R.id.tv_delete).performClick();
		waitFor(() -> !shown(list).contains("本店每日10:00-22:00营业，欢迎预约。"));
		JSONArray notices = trade("appapi/getnoticelist", "meruserid", "3").getJSONArray("list");
		assertEquals(1, notices.length());
		assertEquals("国庆休息两天", notices.getJSONObject(0).getString("detail"));

		// two deletes in quick succession each remove their own row
		trade("appapi/usernoticeadd", "meruserid", "3", "detail", "停电一天");
		c.pause().resume();
		waitFor(() -> shown(list).contains("停电一天"));
		deleteFirstTwoRows(list.findViewById(R.id.listview));
		waitFor(() -> !shown(list).contains("停电一天") && !shown(list).contains("国庆休息两天"));
		assertEquals(0, trade("appapi/getnoticelist", "meruserid", "3").getJSONArray("list").length());
	}

	@Test
	public void noticeInputChecks() throws Exception {
		login("3", "3", "0", LOGINTYPE_ACCOUNT_MER);
		MerNoticeAddActivity add = open(MerNoticeAddActivity.class, null);
		click(add, R.id.btn_save);
		waitForToast("请输入通知公告");
		// Opened with no extras, so there is no notice to update and the save reports a failed
		// load.
		MerNoticeShowActivity show = open(MerNoticeShowActivity.class, null);
		type(show, R.id.tv_detail, "内容");
		click(show, R.id.btn_save);
		waitForToast("加载通知公告失败");
	}

	@Test
	@Config(shadows = ShadowGeo.class)
	public void locationCacheFeedsNearbyLists() throws Exception {
		// Opening the city picker after locateAt shows the located district. The nearby list
		// opened next uses that cached point and finds nothing near it.
		locateAt(31.1880, 121.4370, "310104", "021", "上海市", "徐汇区");
		CityPickerActivity picker = open(CityPickerActivity.class, null);
		waitFor(() -> shown(picker).contains("徐汇区"));
		ShjActivity shj = open(ShjActivity.class, null);
		waitFor(() -> shj.findViewById(R.id.mernodata).getVisibility() == View.VISIBLE);

		// Moving the cached location to the second point makes the nearby list show the seeded
		// machine.
		locateAt(39.9220, 116.4437, "110105", "010", "北京市", "朝阳区");
		CityPickerActivity again = open(CityPickerActivity.class, null);
		waitFor(() -> shown(again).contains("朝阳区"));
		ShjActivity near = open(ShjActivity.class, null);
		waitFor(() -> shown(near).contains("咪咪自助售货机"));
	}
}
