/*
 * Drives the merchant coupon screens under Robolectric and checks what the server stores. Each
 * test logs in, opens an activity, types into fields and clicks buttons. It then waits for the
 * expected toast and reads the stored record back through trade calls. The coupon and publish
 * helpers wrap the calls that read a coupon and add an on-shelf coupon to a shop. Input checks are
 * exercised in the order the save handler reports them, so each test fills one field at a time to
 * reach the next check. Seeded data such as coupon 1 and merchant 3 must exist before any test
 * runs.
 */
package com.evdevo.mimilove.activty.merchant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.evdevo.mimilove.AppTest;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.HotgoodsPickerActivity;
import com.evdevo.mimilove.activty.common.zxing.android.CaptureActivity;
import com.evdevo.mimilove.activty.merchant.center.CouponAddActivity;
import com.evdevo.mimilove.activty.merchant.center.CouponComfirmActivity;
import com.evdevo.mimilove.activty.merchant.center.CouponShowActivity;
import com.evdevo.mimilove.activty.merchant.center.MercenterCouponActivity;
import com.evdevo.mimilove.utils.PaimingConstants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.evdevo.mimilove.utils.PaimingConstants.LOGINTYPE_ACCOUNT_MER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J56–J58, J60: adding and managing coupons, redeeming a customer's coupon, the coupon's QR code. */
public class MerCouponTest extends AppTest {

	/**
	 * Reads a coupon back as the server stores it, seen from merchant 3. The tests compare its
	 * flag, name and amt with what the screens saved.
	 */
	JSONObject coupon(String id) throws Exception {
		return trade("appapi/coupon", "causerid", "3", "couponid", id);
	}

	/** Another coupon on the shelf of the given shop, as its merchant adds it. */
	String publish(String merid) throws Exception {
		// Returns the new coupon's id so callers can claim it. flag 1 puts it on the shelf, and
		// the far expiry date keeps it valid on whatever day the test runs.
		return trade("appapi/couponadd", "causerid", merid, "name", "到店九折", "tips", "无门槛", "coupontypeid", "3", "amt", "9",
				"expirydate", "2099-12-31", "nums", "10", "flag", "1").getString("id");
	}

	@Test
	public void addCouponWithInputChecks() throws Exception {
		login("3", "3", "0", LOGINTYPE_ACCOUNT_MER);
		CouponAddActivity add = open(CouponAddActivity.class, null);
		// With every field empty, saving stops at the name check first; each later click gets one
		// check further once the previous field is filled.
		click(add, R.id.btn_save1);
		waitForToast("请输入优惠券名称");
		type(add, R.id.tv_coupon_name, "招牌套餐8.5折");
		click(add, R.id.btn_save1);
		waitForToast("请输入优惠券要求");
		type(add, R.id.tv_coupon_tips, "仅限堂食");
		click(add, R.id.btn_save1);
		waitForToast("请输入优惠券有效期");
		click(add, R.id.tv_coupon_expirydate);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Uses the same pattern as the preview text and the stored expirydate, so this one string
		// serves both comparisons.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		waitFor(() -> text(add, R.id.preview_expirydate).equals("有效期截至" + today));
		click(add, R.id.btn_save1);
		waitForToast("请输入优惠券数量");
		type(add, R.id.tv_coupon_nums, "50");
		click(add, R.id.btn_save1);
		waitForToast("请输入优惠券满减金额");
		type(add, R.id.tv_startamt, "100");
		// Switching to coupon type 3 makes amt a discount rate that must be below 10, so the value
		// 10 is refused.
		click(add, R.id.tv_coupontype3);
		type(add, R.id.tv_amt, "10");
		click(add, R.id.btn_save1);
		waitForToast("请输入优惠券折扣（小于10）");
		// A lone dot is not a number and fails the same check.
		type(add, R.id.tv_amt, ".");
		// The toast is reset so that waitForToast cannot be satisfied by the identical toast from
		// the previous click.
		ShadowToast.reset();
		click(add, R.id.btn_save1);
		waitForToast("请输入优惠券折扣（小于10）");
		type(add, R.id.tv_amt, "8.5");

		click(add, R.id.rl_line_hotgoods);
		ActivityController<HotgoodsPickerActivity> pc = follow(add, HotgoodsPickerActivity.class);
		HotgoodsPickerActivity picker = pc.get();
		waitFor(() -> shown(picker).contains("招牌双人火锅套餐"));
		// back on the screen, each goods shows once
		pc.pause().resume();
		settle();
		assertEquals(1, count(shown(picker), "招牌双人火锅套餐"));
		row(picker.findViewById(R.id.listview), "招牌双人火锅套餐").findViewById(R.id.flagbtn).performClick();
		// Hands the picker's result back to the add screen, which shows the chosen goods with its
		// price in brackets.
		answer(add, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("招牌双人火锅套餐(128)", text(add, R.id.tv_hotgoods_name));
		click(add, R.id.btn_save1);
		waitForToast("添加成功");
		assertTrue(add.isFinishing());
		assertEquals(MercenterCouponActivity.class.getName(), next(add).getComponent().getClassName());

		// The coupon just saved is expected at index 0 of the on-shelf list.
		JSONArray onShelf = trade("appapi/mercouponlist", "causerid", "3", "flag", "1").getJSONArray("list");
		JSONObject c = onShelf.getJSONObject(0);
		assertEquals("招牌套餐8.5折", c.getString("name"));
		assertEquals(3, c.getInt("coupontypeid"));
		assertEquals(1, c.getInt("hotgoodsid"));
		assertEquals("8.5", c.getString("amt"));
		assertEquals(today, c.getString("expirydate"));
		assertEquals(50, c.getInt("nums"));
	}

	@Test
	public void manageCoupons() throws Exception {
		login("3", "3", "0", LOGINTYPE_ACCOUNT_MER);
		MercenterCouponActivity list = open(MercenterCouponActivity.class, null);
		waitFor(() -> shown(list).contains("[满减券]满100减20"));
		row(list.getWindow().getDecorView(), "[满减券]满100减20").findViewById(R.id.item_coupon_name).performClick();
		CouponShowActivity show = follow(list, CouponShowActivity.class).get();
		// Kept so the same coupon can be reopened later in fresh edit screens.
		Intent edit = show.getIntent();
		waitFor(() -> text(show, R.id.tv_coupon_name).equals("满100减20"));
		int[] fields = {R.id.tv_coupon_name, R.id.tv_coupon_tips, R.id.tv_coupon_expirydate, R.id.tv_startamt, R.id.tv_coupon_nums};
		String[] checks = {"请输入优惠券名称", "请输入优惠券要求", "请输入优惠券有效期", "请输入优惠券满减金额", "请输入优惠券数量"};
		// Blanks one field per pass and expects that field's own check. It then restores the old
		// text, so the next pass fails only on the next field.
		for (int i = 0; i < fields.length; i++) {
			String was = text(show, fields[i]);
			type(show, fields[i], "");
			click(show, R.id.btn_save2);
			waitForToast(checks[i]);
			type(show, fields[i], was);
		}
		click(show, R.id.tv_coupontype3);
		click(show, R.id.btn_save2);
		waitForToast("请输入优惠券折扣（小于10）");
		type(show, R.id.tv_amt, ".");
		ShadowToast.reset();
		click(show, R.id.btn_save2);
		waitForToast("请输入优惠券折扣（小于10）");

		// The row is looked up on the list activity, which stays alive behind the edit screen.
		// setcouponunsale takes the coupon off the shelf, which stores flag 0.
		row(list.getWindow().getDecorView(), "[满减券]满100减20").findViewById(R.id.setcouponunsale).performClick();
		waitForToast("操作成功");
		assertEquals(0, coupon("1").getInt("flag"));
		waitFor(() -> !shown(list).contains("[满减券]满100减20"));
		// the 待上架 page, built anew, lists it once
		reattachFirstPage(list);
		assertEquals(1, count(shown(list), "[满减券]满100减20"));
		// Putting the coupon back on the shelf and claiming it once makes it in use. The edit
		// screen then locks both amount fields but still accepts a new name.
		trade("appapi/updatecouponflag", "causerid", "3", "couponid", "1", "flag", "1");
		claim("1");
		CouponShowActivity used = open(CouponShowActivity.class, edit);
		waitFor(() -> text(used, R.id.tv_coupon_name).equals("满100减20"));
		assertFalse(used.findViewById(R.id.tv_amt).isEnabled());
		assertFalse(used.findViewById(R.id.tv_startamt).isEnabled());
		type(used, R.id.tv_coupon_name, "满100减20（新）");
		click(used, R.id.btn_save2);
		waitForToast("修改成功");
		assertEquals("满100减20（新）", coupon("1").getString("name"));
		// The amount is unchanged by a save made while its fields are locked.
		assertEquals("20", coupon("1").getString("amt"));

		CouponShowActivity gone = open(CouponShowActivity.class, edit);
		waitFor(() -> text(gone, R.id.tv_coupon_name).length() > 0);
		// btn_save4 voids the coupon, which is stored as flag 2.
		click(gone, R.id.btn_save4);
		waitForToast("操作成功");
		assertEquals(2, coupon("1").getInt("flag"));

		CouponShowActivity missing = open(CouponShowActivity.class,
				new Intent(edit).putExtra("couponid", 99));
		waitForToast("优惠券不存在");
		click(missing, R.id.btn_save1);
		waitForToast("数据正在加载中，请稍等");
	}

	@Test
	public void redeemTypedAndScannedCodes() throws Exception {
		login("3", "3", "0", LOGINTYPE_ACCOUNT_MER);
		// One code is typed and the other arrives as a scan result, so both input paths go through
		// the same query.
		String typed = claim("1").getString("couponcode");
		String scanned = claim(publish("3")).getString("couponcode");
		CouponComfirmActivity confirm = open(CouponComfirmActivity.class, null);
		type(confirm, R.id.tv_scan_qrcode, typed);
		click(confirm, R.id.btn_coupon_query);
		waitForToast("操作成功");
		waitFor(() -> text(confirm, R.id.tv_couponcode).equals(typed));
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.ll_coupon_detail).getVisibility());
		assertEquals("满100减20", text(confirm, R.id.preview_coupon_name));
		// A successful query also redeems the code, and the server then reports couponflag 1.
		assertEquals("消费成功", text(confirm, R.id.couponflag));
		assertEquals(1, trade("appapi/queryusercoupon", "causerid", "3", "couponcode", typed).getInt("couponflag"));

		click(confirm, R.id.img_scan);
		// The scan button starts the capture activity for a result; receiveResult then returns
		// codedContent as a finished scan would.
		Intent scan = shadowOf(confirm).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		shadowOf(confirm).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", scanned));
		waitFor(() -> text(confirm, R.id.tv_couponcode).equals(scanned));
		assertEquals("到店九折", text(confirm, R.id.preview_coupon_name));
		assertEquals(1, trade("appapi/queryusercoupon", "causerid", "3", "couponcode", scanned).getInt("couponflag"));
	}

	@Test
	public void redeemRules() throws Exception {
		login("3", "3", "0", LOGINTYPE_ACCOUNT_MER);
		String used = claim("1").getString("couponcode");
		// Redeemed ahead of time through the API, so the screen meets a code that is already used.
		trade("appapi/usercouponconfirm", "causerid", "3", "couponcode", used, "flag", "1");
		// A second merchant, made through the wxlogin call, owns the coupon behind the third code.
		String otherMer = trade("appapi/wxlogin", "code", "wx-other", "state", "mer").getString("merid");
		String others = claim(publish(otherMer)).getString("couponcode");
		CouponComfirmActivity confirm = open(CouponComfirmActivity.class, null);
		click(confirm, R.id.btn_coupon_query);
		waitForToast("请输入券码");
		// An unknown, a used and a foreign code each get their own reply, and each leaves the
		// detail panel hidden.
		String[] codes = {"0000000000", used, others};
		String[] replies = {"券码不存在", "该优惠券已使用", "该优惠券不是本店的优惠券"};
		for (int i = 0; i < codes.length; i++) {
			type(confirm, R.id.tv_scan_qrcode, codes[i]);
			click(confirm, R.id.btn_coupon_query);
			waitForToast(replies[i]);
			assertEquals(View.GONE, confirm.findViewById(R.id.ll_coupon_detail).getVisibility());
		}
		// The refusal leaves the other shop's code unredeemed.
		assertEquals(0, trade("appapi/queryusercoupon", "causerid", otherMer, "couponcode", others).getInt("couponflag"));
	}

	@Test
	public void couponShowsItsCodeAsQr() throws Exception {
		// Logs in as a person, who uses the customer-side CouponShowActivity rather than the
		// merchant one imported above.
		login("1", "", "1", PaimingConstants.LOGINTYPE_ACCOUNT_PERSON);
		JSONObject uc = claim("1");
		String code = uc.getString("couponcode");
		// The claim reply holds usercouponid as a string, but the screen reads it as an int extra.
		com.evdevo.mimilove.activty.CouponShowActivity show = open(com.evdevo.mimilove.activty.CouponShowActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), com.evdevo.mimilove.activty.CouponShowActivity.class).putExtra("usercouponid", Integer.parseInt(uc.getString("usercouponid"))));
		waitFor(() -> text(show, R.id.tv_coupon_code).equals("券码:" + code));
		assertEquals("咪咪火锅店", text(show, R.id.tv_mer_name));
		// The rendered QR image must decode to the same code that the text shows.
		assertEquals(code, qr(show.findViewById(R.id.coupon_qrcode)));
	}
}
