/*
 * Exercises the merchant's goods list and the screens that add and edit one goods item. It also
 * covers the screens that pick, add, edit and delete goods categories. Each test logs in as
 * merchant 3, works the screens, and then checks through trade calls that the server holds the
 * expected flag, price, order or category. The goods helper reads one item by id. The tests rely
 * on seeded goods 2 and 3 and on seeded categories, category 2 among them.
 */
package com.evdevo.mimilove.activty.merchant;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.evdevo.mimilove.AppTest;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.merchant.center.MercenterHotGoodsActivity;
import com.evdevo.mimilove.activty.merchant.center.MercenterHotGoodsAddActivity;
import com.evdevo.mimilove.activty.merchant.center.MercenterHotGoodsShowActivity;
import com.evdevo.mimilove.activty.merchant.center.UserHotgoodsClassAddActivity;
import com.evdevo.mimilove.activty.merchant.center.UserHotgoodsClassPickerActivity;
import com.evdevo.mimilove.activty.merchant.center.UserHotgoodsClassShowActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.evdevo.mimilove.utils.PaimingConstants.LOGINTYPE_ACCOUNT_MER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J51, J52: the shop's goods and goods categories. */
public class MerGoodsTest extends AppTest {

	/**
	 * Reads one goods record by id. The assertions below show flag 1 on the shelf, 0 off the shelf
	 * and 2 after voiding.
	 */
	JSONObject goods(int id) throws Exception {
		return trade("appapi/queryhotgoods", "hotgoodsid", "" + id);
	}

	@Test
	public void putGoodsOnShelf() throws Exception {
		login("3", "3", "0", LOGINTYPE_ACCOUNT_MER);
		MercenterHotGoodsActivity list = open(MercenterHotGoodsActivity.class, null);
		waitFor(() -> shown(list).contains("新品麻辣牛肉"));
		reattachFirstPage(list);
		assertEquals(1, count(shown(list), "新品麻辣牛肉"));
		// flagbtn toggles the shelf state: goods 3 goes on the shelf, while goods 2, already on
		// it, comes off.
		row(list.getWindow().getDecorView(), "新品麻辣牛肉").findViewById(R.id.flagbtn).performClick();
		waitForToast("操作成功");
		assertEquals(1, goods(3).getInt("flag"));
		row(list.getWindow().getDecorView(), "手工奶茶").findViewById(R.id.flagbtn).performClick();
		waitFor(() -> goods(2).getInt("flag") == 0);
	}

	@Test
	public void addGoodsWithCoverAndCategory() throws Exception {
		login("3", "3", "0", LOGINTYPE_ACCOUNT_MER);
		MercenterHotGoodsActivity list = open(MercenterHotGoodsActivity.class, null);
		click(list, R.id.img_add);
		MercenterHotGoodsAddActivity add = follow(list, MercenterHotGoodsAddActivity.class).get();
		int[] fields = {R.id.et_hotgoods_name, R.id.et_old_price, R.id.et_new_price, R.id.et_packfee};
		String[] values = {"酸梅汤", "15", "9.9", "1"};
		String[] checks = {"请输入商品名称", "请输入原价", "请输入券后价", "请输入包装费"};
		// Each save fails on the first empty field; filling that field moves the next save on to
		// the next check.
		for (int i = 0; i < fields.length; i++) {
			click(add, R.id.btn_save);
			waitForToast(checks[i]);
			type(add, fields[i], values[i]);
		}
		click(add, R.id.btn_save);
		waitForToast("请上传封面");
		click(add, R.id.img_upload_pic);
		// Picks the album option in the photo dialog; albumResult then returns a picture to load
		// as the cover.
		dialogClick(R.id.btn_takephotofromAlbum);
		albumResult(add);
		ImageView cover = add.findViewById(R.id.img_upload_pic);
		// Waits until the cover view holds a decoded bitmap of the width the returned picture has.
		waitFor(() -> ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 8);
		click(add, R.id.btn_save);
		waitForToast("请输入商品顺序");
		type(add, R.id.et_ord, "5");
		click(add, R.id.btn_save);
		waitForToast("请选择商品分类");

		click(add, R.id.rl_line_userhotgoodsclassname);
		UserHotgoodsClassPickerActivity picker = follow(add, UserHotgoodsClassPickerActivity.class).get();
		waitFor(() -> shown(picker).contains("饮品"));
		// Clicking a row finishes the picker at once and sets the chosen category as its result.
		row(picker.findViewById(R.id.listview), "饮品").performClick();
		assertTrue(picker.isFinishing());
		answer(add, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("饮品", text(add, R.id.tv_userhotgoodsclassname));
		click(add, R.id.btn_save);
		waitForToast("添加成功");

		JSONArray pending = trade("appapi/merhotgoodslistbyord", "causerid", "3", "flag", "0").getJSONArray("list");
		// New goods start off the shelf, with flag 0, and the one just added is read as the last
		// row of the list ordered by ord.
		JSONObject g = pending.getJSONObject(pending.length() - 1);
		assertEquals("酸梅汤", g.getString("name"));
		assertEquals(2, g.getInt("userclassid"));
		assertEquals(5, g.getInt("ord"));
		assertEquals(1, g.getInt("takeoutflag"));
		assertFalse(g.getString("pic").isEmpty());
	}

	@Test
	public void editAndVoidGoods() throws Exception {
		login("3", "3", "0", LOGINTYPE_ACCOUNT_MER);
		MercenterHotGoodsActivity list = open(MercenterHotGoodsActivity.class, null);
		waitFor(() -> shown(list).contains("手工奶茶"));
		row(list.getWindow().getDecorView(), "手工奶茶").performClick();
		MercenterHotGoodsShowActivity show = follow(list, MercenterHotGoodsShowActivity.class).get();
		waitFor(() -> text(show, R.id.et_hotgoods_name).equals("手工奶茶"));
		assertEquals("饮品", text(show, R.id.tv_userhotgoodsclassname));
		// Changing the price of goods 2 leaves it on the shelf.
		type(show, R.id.et_new_price, "10");
		click(show, R.id.btn_save);
		waitForToast("修改成功");
		assertEquals("10", goods(2).getString("new_price"));
		assertEquals(1, goods(2).getInt("flag"));

		row(list.getWindow().getDecorView(), "手工奶茶").performClick();
		MercenterHotGoodsShowActivity again = follow(list, MercenterHotGoodsShowActivity.class).get();
		waitFor(() -> text(again, R.id.et_hotgoods_name).equals("手工奶茶"));
		// btn_save1 voids the goods, which is stored as flag 2.
		click(again, R.id.btn_save1);
		waitForToast("操作成功");
		assertEquals(2, goods(2).getInt("flag"));

		MercenterHotGoodsShowActivity missing = open(MercenterHotGoodsShowActivity.class,
				new android.content.Intent(list, MercenterHotGoodsShowActivity.class).putExtra("hotgoodsid", 99));
		waitForToast("商品不存在");
		click(missing, R.id.btn_save);
		waitForToast("数据正在加载中，请稍等");
	}

	@Test
	public void addAndDeleteGoodsCategories() throws Exception {
		login("3", "3", "0", LOGINTYPE_ACCOUNT_MER);
		// Built through a controller so that a later pause and resume can reload the categories
		// after the add screen saves.
		ActivityController<UserHotgoodsClassPickerActivity> c = Robolectric.buildActivity(UserHotgoodsClassPickerActivity.class).setup();
		UserHotgoodsClassPickerActivity picker = c.get();
		waitFor(() -> shown(picker).contains("套餐"));
		click(picker, R.id.img_add);
		UserHotgoodsClassAddActivity add = follow(picker, UserHotgoodsClassAddActivity.class).get();
		click(add, R.id.btn_save);
		waitForToast("请输入分类名称");
		type(add, R.id.et_name, "小吃");
		click(add, R.id.btn_save);
		waitForToast("请输入顺序");
		type(add, R.id.et_ord, "3");
		click(add, R.id.btn_save);
		waitForToast("添加成功");
		c.pause().resume();
		waitFor(() -> shown(picker).contains("小吃"));

		// tv_delete removes the category from the list and from the server.
		row(picker.findViewById(R.id.listview), "套餐").findViewById(R.id.tv_delete).performClick();
		waitFor(() -> !shown(picker).contains("套餐"));
		String names = trade("appapi/getuserclasslist", "causerid", "3").getJSONArray("list").toString();
		assertFalse(names.contains("套餐"));
		assertTrue(names.contains("小吃"));

		// the edit screen shows the class it is opened with and saves that class
		UserHotgoodsClassShowActivity edit = open(UserHotgoodsClassShowActivity.class, new Intent().putExtra("classid", "2"));
		waitFor(() -> text(edit, R.id.et_name).equals("饮品") && text(edit, R.id.et_ord).equals("2"));
		type(edit, R.id.et_name, "冷饮");
		// Cleared because the add step above already showed the same toast text.
		ShadowToast.reset();
		click(edit, R.id.btn_save);
		waitForToast("添加成功");
		// Reads category 2 back to confirm that the new name was saved under the same id.
		assertEquals("冷饮", trade("appapi/queryaddress", "classid", "2").getString("name"));
	}
}
