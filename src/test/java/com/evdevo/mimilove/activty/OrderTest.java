/*
 * Robolectric tests for booking and takeout: filling a cart on the goods page, the preview with
 * coupons and address pickers, the stored order, the takeout result page, and UIHelper's cart
 * sums. add taps order buttons, and pick drives a picker the preview started for a result and
 * feeds its answer back. The cart is local state kept per user and shop, filled by the order
 * buttons and read by the previews. Several tests check that a placed order empties it. Prices
 * follow from the fixtures: a set meal costs 128 with a 2 pack fee, a milk tea costs 12 with a 1
 * pack fee, and delivery costs 5.
 */
package com.evdevo.mimilove.activty;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evdevo.mimilove.AppTest;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.merchant.MerchantActivity;
import com.evdevo.mimilove.activty.my.center.MyAddressPickerActivity;
import com.evdevo.mimilove.activty.my.center.MyBookingActivity;
import com.evdevo.mimilove.activty.my.center.MyTakeOutActivity;
import com.evdevo.mimilove.utils.UIHelper;
import com.evdevo.mimilove.vo.Cart;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.evdevo.mimilove.activty.MerchantTest.merchant;
import static com.evdevo.mimilove.utils.PaimingConstants.LOGINTYPE_ACCOUNT_MER;
import static com.evdevo.mimilove.utils.PaimingConstants.LOGINTYPE_ACCOUNT_PERSON;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J25–J28 and J59: the booking and takeout carts, their previews with coupon and address, the takeout result. */
public class OrderTest extends AppTest {

	/** Taps the order button of the goods row named name, n times. */
	static void add(Activity a, String name, int n) {
		// The row is found afresh for each tap rather than held between taps.
		for (int i = 0; i < n; i++) row(a.findViewById(R.id.listview), name).findViewById(R.id.flagbtn).performClick();
	}

	/** Opens the picker the preview started for request, taps the row holding text (at view id), hands its result back. */
	static void pick(Activity p, Class<? extends Activity> c, String text, int id) {
		// Takes, and so removes, the oldest start-for-result from p; each call needs a start of
		// its own.
		ShadowActivity.IntentForResult r = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(c.getName(), r.intent.getComponent().getClassName());
		// The picker gets the very intent p sent, with all its extras.
		Activity k = open(c, r.intent);
		android.view.View v = row(k.findViewById(R.id.listview), text);
		(id == 0 ? v : v.findViewById(id)).performClick();
		// Hands the picker's own result code and data back to p, as if it had returned.
		shadowOf(p).receiveResult(r.intent, shadowOf(k).getResultCode(), shadowOf(k).getResultIntent());
	}

	@Test
	public void bookGoods() throws Exception {
		login("1", "0", "1", LOGINTYPE_ACCOUNT_PERSON);
		MerchantActivity m = merchant("3");
		m.findViewById(R.id.booking).performClick();
		// follow opens the booking page from the intent the merchant page started.
		HotgoodsBookActivity b = follow(m, HotgoodsBookActivity.class).get();
		row(b.findViewById(R.id.listview), "手工奶茶");
		b.findViewById(R.id.selected_view).performClick();
		// Submitting with an empty cart is refused.
		waitForToast("请选择商品");
		add(b, "招牌双人火锅套餐", 2);
		add(b, "手工奶茶", 1);
		assertEquals("已选3件", text(b, R.id.tv_nums));
		// 2 × 128 for the sets plus 12 for one milk tea gives 268.
		assertEquals("合计￥268.0", text(b, R.id.price_sum_view));
		// Goods not offered for booking are not listed.
		assertFalse(screenText(b).contains("新品麻辣牛肉"));
		b.findViewById(R.id.selected_view).performClick();
		HotgoodsBookPreviewActivity p = open(HotgoodsBookPreviewActivity.class, next(b));
		waitFor(() -> "咪咪火锅店".equals(text(p, R.id.tv_username)));
		assertEquals("合计￥268.0", text(p, R.id.price_sum_view));
		// The preset time is kept so it can be restored after the empty-time check.
		String time = text(p, R.id.tv_bookingtime);
		((TextView) p.findViewById(R.id.tv_bookingtime)).setText("");
		p.findViewById(R.id.selected_view).performClick();
		// The time is checked before the phone number.
		waitForToast("请输入预约时间");
		((TextView) p.findViewById(R.id.tv_bookingtime)).setText(time);
		p.findViewById(R.id.selected_view).performClick();
		waitForToast("请输入手机号码");
		((EditText) p.findViewById(R.id.tv_mobile)).setText("13800000001");
		((EditText) p.findViewById(R.id.tv_remark)).setText("靠窗");
		p.findViewById(R.id.selected_view).performClick();
		// Polls until the preview starts the booking list, which happens only after the server
		// accepts the order.
		waitFor(() -> MyBookingActivity.class.getName().equals(next(p).getComponent().getClassName()));
		JSONObject o = trade("appapi/mybookinglist", "causerid", "1", "flag", "0").getJSONArray("list").getJSONObject(0);
		assertEquals(268, o.getDouble("sumamt"), 0);
		assertEquals(3, o.getInt("num"));
		assertEquals(time, o.getString("bookingtime"));
		assertEquals("靠窗", o.getString("remark"));
		// The first line of the stored order holds the two set meals.
		assertEquals(2, o.getJSONArray("list").getJSONObject(0).getInt("salecount"));
		// Placing the booking empties user 1's cart for shop 3.
		assertEquals(0, new UIHelper(p).saleCount(p, 0, 3, 1).getSumsalecount());
	}

	@Test
	public void takeoutWithAddressAndDiscount() throws Exception {
		// Creates a coupon of type 3 with amt 8 and no minimum, shown later as 8折, and gives it to
		// user 1.
		String c = trade("appapi/couponadd", "causerid", "3", "name", "全场8折", "coupontypeid", "3", "amt", "8", "startamt", "0", "nums", "9", "flag", "1").getString("id");
		trade("appapi/addusercoupon", "causerid", "1", "couponid", c);
		login("1", "0", "1", LOGINTYPE_ACCOUNT_PERSON);
		MerchantActivity m = merchant("3");
		m.findViewById(R.id.takeout).performClick();
		Intent i = next(m);
		// The shop's minimum takeout amount is passed on: 20.
		assertEquals(20, i.getDoubleExtra("takeoutamt", 0), 0);
		HotgoodsOrderActivity o = open(HotgoodsOrderActivity.class, i);
		row(o.findViewById(R.id.listview), "手工奶茶");
		o.findViewById(R.id.selected_view).performClick();
		waitForToast("请选择商品");
		add(o, "手工奶茶", 1);
		o.findViewById(R.id.selected_view).performClick();
		// One milk tea is 12, below the minimum of 20.
		waitForToast("满20元起送");
		add(o, "手工奶茶", 1);
		// Two milk teas: 2 × 12 = 24.
		assertEquals("合计￥24.0", text(o, R.id.price_sum_view));
		o.findViewById(R.id.selected_view).performClick();
		HotgoodsOrderPreviewActivity p = open(HotgoodsOrderPreviewActivity.class, next(o));
		waitFor(() -> "1张可用".equals(text(p, R.id.tv_coupon_name)));
		// 24 for the goods + 2 for packing (1 per tea) + 5 for delivery = 31.
		assertEquals("合计￥31.0", text(p, R.id.price_sum_view));
		assertEquals("￥2.0", text(p, R.id.tv_packfee));
		assertEquals("￥5.0", text(p, R.id.tv_takeoutfee));
		p.findViewById(R.id.coupon_layout).performClick();
		pick(p, CouponPickerActivity.class, "全场8折", R.id.getcoupon);
		// 8折 takes the goods to 24 × 0.8 = 19.2, and 19.2 + 2 + 5 = 26.2.
		assertEquals("合计￥26.2", text(p, R.id.price_sum_view));
		assertEquals("-8.0折", text(p, R.id.tv_coupon_name));
		p.findViewById(R.id.selected_view).performClick();
		// The address is still missing, so the order is refused.
		waitForToast("请选择地址");
		pick(p, MyAddressPickerActivity.class, "北京市朝阳区三里屯路19号", 0);
		assertEquals("北京市朝阳区三里屯路19号", text(p, R.id.alladdress));
		p.findViewById(R.id.selected_view).performClick();
		waitFor(() -> p.isFinishing());
		// Sending the order finishes both the preview and the cart page.
		assertTrue(o.isFinishing());
		Intent r = next(p);
		assertEquals(TakeOutGoodsResActivity.class.getName(), r.getComponent().getClassName());
		JSONObject t = trade("appapi/querytakeout", "takeoutid", "" + r.getIntExtra("takeoutid", 0));
		// The stored discount is 24 − 19.2 = 4.8, and the paid amount is kept with two decimals.
		assertEquals("4.8", t.getString("couponamt"));
		assertEquals("26.20", t.getString("lastamt"));
		assertEquals("小咪", t.getString("contact"));
		assertEquals(1, trade("appapi/usercouponlist", "causerid", "1", "flag", "1").getJSONArray("list").length());
		// The takeout empties the cart as well.
		assertEquals(0, new UIHelper(p).saleCount(p, 0, 3, 1).getSumsalecount());
	}

	@Test
	public void itemDiscountAndAmountCoupons() throws Exception {
		// hotgoodsid 2 limits this 5折 coupon to the milk tea.
		String c = trade("appapi/couponadd", "causerid", "3", "name", "奶茶5折", "coupontypeid", "3", "amt", "5", "hotgoodsid", "2", "nums", "9", "flag", "1").getString("id");
		trade("appapi/addusercoupon", "causerid", "1", "couponid", c);
		// Coupon 1, listed later as 满100减20, is also given to user 1.
		trade("appapi/addusercoupon", "causerid", "1", "couponid", "1");
		login("1", "0", "1", LOGINTYPE_ACCOUNT_PERSON);
		// The cart page is opened straight with the extras the merchant page would pass.
		HotgoodsOrderActivity o = open(HotgoodsOrderActivity.class, new Intent().putExtra("userid", "3").putExtra("takeoutamt", 20.0));
		add(o, "招牌双人火锅套餐", 1);
		add(o, "手工奶茶", 1);
		o.findViewById(R.id.selected_view).performClick();
		HotgoodsOrderPreviewActivity p = open(HotgoodsOrderPreviewActivity.class, next(o));
		waitFor(() -> "2张可用".equals(text(p, R.id.tv_coupon_name)));
		// 128 + 12 for the goods, 2 + 1 for packing, 5 for delivery: 148.
		assertEquals("合计￥148.0", text(p, R.id.price_sum_view));
		p.findViewById(R.id.coupon_layout).performClick();
		pick(p, CouponPickerActivity.class, "奶茶5折", R.id.getcoupon);
		// 5折 on the 12 tea only saves 6, so 148 − 6 = 142.
		assertEquals("合计￥142.0", text(p, R.id.price_sum_view));
		assertEquals("奶茶5折(-5.0折)", text(p, R.id.tv_coupon_name));
		p.findViewById(R.id.coupon_layout).performClick();
		pick(p, CouponPickerActivity.class, "满100减20", R.id.getcoupon);
		// Picking the fixed coupon replaces the first: 148 − 20 = 128.
		assertEquals("合计￥128.0", text(p, R.id.price_sum_view));
		assertEquals("-20", text(p, R.id.tv_coupon_name));
	}

	@Test
	public void takeoutResult() throws Exception {
		login("1", "0", "1", LOGINTYPE_ACCOUNT_PERSON);
		// Creates a takeout directly on the server, without a cart.
		String id = trade("appapi/takeoutadd", "causerid", "1", "goodsid", "2", "num", "2", "remark", "少冰").getString("id");
		TakeOutGoodsResActivity r = open(TakeOutGoodsResActivity.class, new Intent().putExtra("takeoutid", Integer.parseInt(id)));
		row(r.findViewById(R.id.listview), "手工奶茶");
		String s = screenText(r);
		// The page shows the shop's payment accounts, its name and address, and the remark.
		for (String t : new String[]{"微信:mimihuoguo", "支付宝:13800000002", "咪咪火锅店", "地址：北京市朝阳区工体北路1号", "少冰"})
			assertTrue(t, s.contains(t));
		String code = trade("appapi/querytakeout", "takeoutid", id).getString("takeoutcode");
		r.findViewById(R.id.tv_takeoutcode).performClick();
		waitForToast("复制成功");
		// The clipboard holds the server's takeout code.
		assertEquals(code, ((ClipboardManager) r.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
		r.findViewById(R.id.img_his).performClick();
		assertEquals(MyTakeOutActivity.class.getName(), next(r).getComponent().getClassName());
		// Without a takeoutid the page shows the error toast and finishes.
		assertTrue(open(TakeOutGoodsResActivity.class, new Intent()).isFinishing());
		waitForToast("系统异常");
	}

	/**
	 * Builds a cart line for one user, shop and goods, with count, unit price and pack fee.
	 */
	static Cart cart(int user, int mer, int goods, int n, double price, double pack) {
		Cart c = new Cart();
		c.setUserid(user);
		c.setMeruserid(mer);
		c.setHotGoodsId(goods);
		c.setSaleCount(n);
		c.setPrice(price);
		c.setPackfee(pack);
		return c;
	}

	@Test
	public void cartSums() {
		Context ctx = RuntimeEnvironment.getApplication();
		UIHelper h = new UIHelper(ctx);
		h.getQueryIdCart(ctx, cart(1, 3, 1, 1, 5, 1), 1, 1, 3);
		// The same user, shop and goods again: the sums below show the count of 2 replaces the
		// earlier 1 rather than adding to it.
		h.getQueryIdCart(ctx, cart(1, 3, 1, 2, 5, 1), 1, 1, 3);
		h.getQueryIdCart(ctx, cart(1, 3, 2, 1, 3, 0.5), 2, 1, 3);
		h.getQueryIdCart(ctx, cart(1, 4, 7, 5, 9, 9), 7, 1, 4);
		h.getQueryIdCart(ctx, cart(2, 3, 1, 4, 5, 1), 1, 2, 3);
		// Only user 1's lines for shop 3 count: 2 + 1 = 3 items, 2 × 5 + 1 × 3 = 13, packing 2 × 1
		// + 1 × 0.5 = 2.5.
		Cart s = h.saleCount(ctx, 0, 3, 1);
		assertEquals(3, s.getSumsalecount());
		assertEquals(13.0, s.getSumprice(), 0.001);
		assertEquals(2.5, s.getSumpackfee(), 0.001);
		// Shop 3 has two distinct goods in user 1's cart.
		assertEquals(2, h.getHotgoodsList(ctx, 1, 3).size());
		h.clearCart(ctx, 1);
		assertEquals(0, h.saleCount(ctx, 0, 0, 1).getSumsalecount());
		// Clearing user 1's cart leaves user 2's four items in place.
		assertEquals(4, h.saleCount(ctx, 0, 3, 2).getSumsalecount());
	}

	@Test
	public void orderChecks() throws Exception {
		MerchantActivity m = merchant("3");
		m.findViewById(R.id.booking).performClick();
		// Booking needs a login.
		waitForToast("请登录");
		login("3", "3", "0", LOGINTYPE_ACCOUNT_MER);
		m.findViewById(R.id.takeout).performClick();
		// A merchant cannot order from its own shop.
		waitForToast("不能操作自己的店铺或商品");
		assertTrue(open(HotgoodsBookActivity.class, new Intent()).isFinishing());
		assertTrue(open(HotgoodsOrderActivity.class, new Intent()).isFinishing());
		login("1", "0", "1", LOGINTYPE_ACCOUNT_PERSON);
		// Shop 99 does not exist, so its data never loads.
		MerchantActivity x = open(MerchantActivity.class, new Intent().putExtra("userid", "99"));
		waitForToast("用户不存在");
		x.findViewById(R.id.takeout).performClick();
		// Takeout is refused while the shop's data is still missing.
		waitForToast("正在加载数据");
		HotgoodsOrderPreviewActivity p = open(HotgoodsOrderPreviewActivity.class, new Intent().putExtra("meruserid", 3));
		// With no address chosen, the submit tap starts the address picker that pick answers next.
		p.findViewById(R.id.selected_view).performClick();
		pick(p, MyAddressPickerActivity.class, "北京市朝阳区三里屯路19号", 0);
		p.findViewById(R.id.selected_view).performClick();
		// An empty cart is refused after the address check.
		waitForToast("请选择商品");
		// A delivery fee of 0 makes the next preview report a fee error when it opens.
		trade("appapi/updateinfo", "causerid", "3", "takeoutfee", "0");
		HotgoodsOrderPreviewActivity free = open(HotgoodsOrderPreviewActivity.class, new Intent().putExtra("meruserid", 3));
		waitForToast("配送价格异常");
		// without the shop's sums no order is sent
		free.findViewById(R.id.selected_view).performClick();
		pick(free, MyAddressPickerActivity.class, "北京市朝阳区三里屯路19号", 0);
		// The toast count before submitting is recorded; after settling, no new toast may have
		// appeared.
		int toasts = ShadowToast.shownToastCount();
		free.findViewById(R.id.selected_view).performClick();
		settle();
		assertEquals(toasts, ShadowToast.shownToastCount());
	}
}
