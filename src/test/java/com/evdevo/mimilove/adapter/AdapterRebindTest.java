/*
 * Checks that list adapters reset a row fully when it is rebound. rebind creates one holder for
 * item 0's view type and binds item 0, waiting until its picture is drawn when an image id is
 * given. It then binds item 1 into the same holder, as a scrolled RecyclerView reuses rows. In
 * each pair, item 0 sets something (a picture, a visibility, button text, a strike-through, an
 * amount, a click listener), and the assertion checks that item 1's bind replaced or removed it.
 * The last test checks that clearData notifies observers at once.
 */
package com.evdevo.mimilove.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevo.mimilove.AppTest;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.merchant.MerHotGoodsAdapter;
import com.evdevo.mimilove.adapter.my.MyPaimingVideoAdapter;
import com.evdevo.mimilove.vo.Coupon;
import com.evdevo.mimilove.vo.HotGoods;
import com.evdevo.mimilove.vo.Merchant;
import com.evdevo.mimilove.vo.PaimingClass;
import com.evdevo.mimilove.vo.PaimingVideo;
import com.evdevo.mimilove.vo.Talk;
import com.evdevo.mimilove.vo.Vend;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A list row that a scrolled list hands from one item to the next shows the second item alone. */
public class AdapterRebindTest extends AppTest {
	Activity activity;
	String pic;

	/**
	 * Runs before each test, so every test gets a fresh host activity and picture path.
	 */
	@Before
	public void screen() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		pic = photoFile().getPath();
	}

	/** Binds item 0 into a new row (waiting for its picture, when imageId is given), then item 1 into the same row. */
	RecyclerView.ViewHolder rebind(RecyclerView.Adapter adapter, int imageId) {
		RecyclerView list = new RecyclerView(activity);
		list.setLayoutManager(new LinearLayoutManager(activity));
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
		// The row is put into the activity's window and laid out before binding, so it is measured
		// and attached as a list row would be.
		activity.setContentView(layout(holder.itemView));
		adapter.bindViewHolder(holder, 0);
		// Android resource ids are never 0, so 0 means there is no picture to wait for.
		if (imageId != 0) {
			ImageView img = holder.itemView.findViewById(imageId);
			// Once item 0's picture is drawn, the null checks can only pass if item 1's bind
			// clears it.
			waitFor(() -> img.getDrawable() != null);
		}
		adapter.bindViewHolder(holder, 1);
		return holder;
	}

	Merchant merchant(String picture, int coupon) {
		Merchant m = new Merchant();
		m.setBannerpic(picture);
		m.setUserphoto(picture);
		m.setCoupon(coupon);
		return m;
	}

	Talk talk(String picture) {
		Talk t = new Talk();
		t.setTalk_photo(picture);
		t.setXb("男");
		return t;
	}

	HotGoods goods(int id, int flag, double disacount) {
		HotGoods g = new HotGoods();
		g.setId(id);
		g.setFlag(flag);
		g.setDisacount(disacount);
		g.setSalecount(1);
		g.setNew_price("10");
		g.setOld_price("12");
		return g;
	}

	@Test
	public void rowWithoutPictureShowsNoEarlierOne() {
		MerchantAdapter merchants = new MerchantAdapter(activity);
		// Item 1 has an empty picture and coupon 1, so the banner must be emptied while youhuiquan
		// follows item 1 and is visible.
		merchants.setListData(Arrays.asList(merchant(pic, 0), merchant("", 1)));
		RecyclerView.ViewHolder h = rebind(merchants, R.id.img_banner);
		assertNull(((ImageView) h.itemView.findViewById(R.id.img_banner)).getDrawable());
		assertEquals(View.VISIBLE, h.itemView.findViewById(R.id.youhuiquan).getVisibility());

		SearchMerchantAdapter found = new SearchMerchantAdapter(activity);
		found.setListData(Arrays.asList(merchant(pic, 0), merchant("", 0)));
		assertNull(((ImageView) rebind(found, R.id.userphoto).itemView.findViewById(R.id.userphoto)).getDrawable());

		MerTalkListAdapter merTalks = new MerTalkListAdapter(activity);
		merTalks.setListData(Arrays.asList(talk(pic), talk("")));
		assertNull(((ImageView) rebind(merTalks, R.id.talk_photo).itemView.findViewById(R.id.talk_photo)).getDrawable());
		MyTalkListAdapter myTalks = new MyTalkListAdapter(activity);
		myTalks.setListData(Arrays.asList(talk(pic), talk("")));
		assertNull(((ImageView) rebind(myTalks, R.id.talk_photo).itemView.findViewById(R.id.talk_photo)).getDrawable());

		// vends[1] gets an id but no picture set at all, unlike the empty strings used for the
		// other adapters.
		Vend[] vends = {new Vend(), new Vend()};
		vends[0].setId(1);
		vends[0].setPic(pic);
		vends[1].setId(2);
		VendAdapter vendAdapter = new VendAdapter(activity);
		vendAdapter.setListData(Arrays.asList(vends));
		assertNull(((ImageView) rebind(vendAdapter, R.id.img_vend).itemView.findViewById(R.id.img_vend)).getDrawable());
	}

	@Test
	public void rowStateOfTheEarlierItemIsReset() {
		Mer2HotGoodsAdapter shopGoods = new Mer2HotGoodsAdapter(activity);
		// Item 1 differs from item 0 only in its id of 0.
		shopGoods.setListData(Arrays.asList(goods(1, 1, 0), goods(0, 1, 0)));
		assertEquals(View.GONE, rebind(shopGoods, 0).itemView.getVisibility()); // id 0: nothing of goods 1 shows

		MerHotGoodsAdapter myGoods = new MerHotGoodsAdapter(activity);
		// Item 0 has flag 2 and item 1 flag 0; the button must show item 1's state, visible with
		// 立即上架.
		myGoods.setListData(Arrays.asList(goods(1, 2, 0), goods(2, 0, 0)));
		TextView flagbtn = rebind(myGoods, 0).itemView.findViewById(R.id.flagbtn);
		assertEquals(View.VISIBLE, flagbtn.getVisibility());
		assertEquals("立即上架", flagbtn.getText().toString());

		ProductOrderPreviewAdapter order = new ProductOrderPreviewAdapter(activity);
		order.setListData(Arrays.asList(goods(1, 1, 8), goods(2, 1, 0)));
		TextView sum = rebind(order, 0).itemView.findViewById(R.id.tv_itemsumprice);
		// Masking with STRIKE_THRU_TEXT_FLAG isolates that one paint bit. 0 means any
		// strike-through left by item 0 (disacount 8) is gone for item 1 (disacount 0).
		assertEquals(0, sum.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);

		Coupon[] coupons = {new Coupon(), new Coupon()};
		coupons[0].setCoupontype(3);
		coupons[0].setAmt(8);
		coupons[1].setCoupontype(2);
		NearCouponAdapter near = new NearCouponAdapter(activity);
		near.setListData(Arrays.asList(coupons));
		// Item 1 is a type 2 coupon with no amount set, so item 0's amount of 8 must not remain in
		// the text.
		assertEquals("", ((TextView) rebind(near, 0).itemView.findViewById(R.id.tv_coupon_amt)).getText().toString());

		PaimingClass[] classes = {new PaimingClass(), new PaimingClass()};
		classes[1].setChild(Collections.singletonList(new PaimingClass()));
		MerClassViewAdapter tree = new MerClassViewAdapter(activity);
		tree.setListData(Arrays.asList(classes));
		assertFalse(rebind(tree, 0).itemView.hasOnClickListeners()); // a class with children is no choice itself
	}

	@Test
	public void clearedVideoListRedrawsAtOnce() {
		MyPaimingVideoAdapter videos = new MyPaimingVideoAdapter(activity);
		videos.setListData(Collections.singletonList(new PaimingVideo()));
		// A one-element array lets the anonymous observer set a flag the test reads, since a
		// captured local must be effectively final.
		boolean[] told = {false};
		videos.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				told[0] = true;
			}
		});
		videos.clearData();
		// Checked right after clearData with no waiting, so the notification must happen inside
		// that call; onChanged is the callback notifyDataSetChanged triggers.
		assertTrue(told[0]);
	}
}
