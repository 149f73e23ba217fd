/*
 * Base class for the Robolectric tests. Before each test it starts StubServer on a port the system
 * picks and points the mimilove.server property at it; after each test it stops it. Its static
 * helpers drive screens the way a user would (open, click, type, pull, scroll) and read back what
 * is shown. waitFor and settle idle the main looper so that replies arriving on OkHttp's threads
 * reach their callbacks. trade, post and upload talk to the server directly for setup and checks.
 */
package com.evdevo.mimilove;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevo.mimilove.server.StubServer;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server in-process on a free port and points the app at it; the helpers the tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port; StartTest's odd later overrides the property to
		// point at another server.
		server = StubServer.start(0);
		System.setProperty("mimilove.server", "http://localhost:" + server.getPort() + "/");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the condition holds (replies arrive on OkHttp's threads). */
	public static void waitFor(Callable<Boolean> condition) {
		// A ten-second deadline in wall-clock time; each round idles the main looper first so
		// posted callbacks run before the condition is checked, then sleeps 20 ms to let network
		// threads progress.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// An exception from the condition, such as a view not present yet, is caught and
				// counts as not met, so the loop keeps trying; a null result also counts as not
				// met.
				if (Boolean.TRUE.equals(condition.call())) return;
				Thread.sleep(20);
			} catch (Exception e) {
				// not yet
			}
		}
		// Reached only when the deadline passes without the condition ever returning TRUE.
		fail("condition not met in time");
	}

	/** Lets the replies in flight arrive. */
	public static void settle() throws InterruptedException {
		// Runs a fixed 25 rounds of idling and 20 ms sleeps, about half a second, with no
		// condition to stop early.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** How often the part stands in the text. */
	public static int count(String text, String part) {
		// The -1 limit keeps trailing empty pieces, so a part at the very end still counts:
		// count("ab,", ",") splits into "ab" and "" and gives 1, where the default limit would
		// give 0. Pattern.quote makes characters like "." match themselves.
		return text.split(Pattern.quote(part), -1).length - 1;
	}

	/** Shows the pager's last page, then its first again, whose view is built anew, and lets its loads arrive. */
	public static void reattachFirstPage(Activity a) throws InterruptedException {
		ViewPager pager = a.findViewById(R.id.view_pager);
		// Needs at least two pages: with one, both calls land on the same page and nothing is
		// rebuilt.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		pager.setCurrentItem(0, false);
		settle();
	}

	public static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Calls a trade on the stand-in server directly, as a second client would. */
	public JSONObject trade(String trade, String... keyvalues) throws Exception {
		FormBody.Builder b = new FormBody.Builder();
		// Arguments are read as key/value pairs, so an odd count makes keyvalues[i + 1] go out of
		// bounds.
		for (int i = 0; i < keyvalues.length; i += 2) b.add(keyvalues[i], keyvalues[i + 1]);
		return post(trade, b.build());
	}

	/** Posts a body (JSON, multipart) to a trade of the stand-in server. */
	public JSONObject post(String trade, RequestBody body) throws Exception {
		// Uses a fresh OkHttpClient per call and reads the whole body as one JSON object; a reply
		// that is not a JSON object throws.
		Request r = new Request.Builder().url("http://localhost:" + server.getPort() + "/" + trade).post(body).build();
		return new JSONObject(new OkHttpClient().newCall(r).execute().body().string());
	}

	/** Posts a small file under each of the fields, as the app's upload screens do. */
	public JSONObject upload(String trade, String fields, String... kv) throws Exception {
		MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (int i = 0; i < kv.length; i += 2) b.addFormDataPart(kv[i], kv[i + 1]);
		// fields is split on single spaces, each name getting its own part with the same
		// three-byte body labelled image/png.
		for (String f : fields.split(" ")) b.addFormDataPart(f, "f.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3}));
		return post(trade, b.build());
	}

	/** Person 1 claims the coupon, as the coupon list does: the claimed coupon (usercouponid, couponcode...). */
	public JSONObject claim(String couponid) throws Exception {
		// Two calls: addusercoupon returns the new usercouponid, which queryusercouponbyid then
		// uses to fetch the full record, both for causerid 1.
		String id = trade("appapi/addusercoupon", "causerid", "1", "couponid", couponid).getString("usercouponid");
		return trade("appapi/queryusercouponbyid", "causerid", "1", "usercouponid", id);
	}

	/** Saves the server's config as the splash does. */
	public void saveConfig() throws Exception {
		JSONArray l = trade("appapi/checkappupdate").getJSONArray("busiconfiglist");
		// Each busiconfiglist entry is stored by its keyname and keyvalue through
		// AndroidUtils.saveBusiconfig.
		for (int i = 0; i < l.length(); i++) AndroidUtils.saveBusiconfig(l.getJSONObject(i).getString("keyname"), l.getJSONObject(i).getString("keyvalue"));
	}

	/** Saves the user as the login screens do (mimi: "1", "0", "1"; the shop's account: "3", "3", "0"; its owner by WeChat: "2", "3", "0"). */
	public static void login(String id, String merid, String usertype, String logintype) {
		// Only id, merid and usertype are set; the other Appuser fields keep what the constructor
		// gives them.
		Appuser u = new Appuser();
		u.setId(id);
		u.setMerid(merid);
		u.setUsertype(usertype);
		AndroidUtils.saveUserCache(u);
		AndroidUtils.saveLoginType(logintype);
	}

	/** Grants the location permission and makes this the device's last GPS fix. */
	public static void locate(double lat, double lng) {
		Application app = RuntimeEnvironment.getApplication();
		// Grants the permission on the shadow application so the app's permission checks pass.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		// The fix is stamped with the current time and registered as the GPS provider's last known
		// location.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** The platform geocoder, answering what the test sets. */
	@Implements(Geocoder.class)
	public static class ShadowGeo {
		static Address answer;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			// Always a one-element list, whatever coordinates or max are asked; if answer was
			// never set, that element is null.
			return Collections.singletonList(answer);
		}
	}

	/** Sets the device's last fix and what the geocoder answers for it. */
	public static void locateAt(double lat, double lng, String adcode, String citycode, String province, String district) {
		locate(lat, lng);
		Address a = new Address(Locale.CHINA);
		a.setAddressLine(0, province + district + "某路1号");
		// Province fills both admin area and locality, the district becomes the sub-locality,
		// adcode goes into the postal code and citycode rides in the extras Bundle, so the answer
		// carries every value locateAt received.
		a.setAdminArea(province);
		a.setLocality(province);
		a.setSubLocality(district);
		a.setPostalCode(adcode);
		Bundle extras = new Bundle();
		extras.putString("citycode", citycode);
		a.setExtras(extras);
		ShadowGeo.answer = a;
	}

	/** The main screen on this tab, the privacy terms agreed. */
	public static MainActivity main(int tabindex) {
		// Storing agresspp as OK first keeps the privacy dialog from opening, as
		// privacyDialogLinksDeclineAndAccept checks.
		AndroidUtils.saveBusiconfig("agresspp", "OK");
		return open(MainActivity.class, new Intent().putExtra("tabindex", tabindex));
	}

	/** Runs the screen with this intent (null: as the launcher starts it). */
	public static <T extends Activity> T open(Class<T> c, Intent i) {
		// setup runs the activity through create, start and resume and makes it visible, so it is
		// ready for clicks when returned.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The intent the screen started last. */
	public static Intent next(Activity a) {
		// Consumes the intent from the shadow's record, so each started activity is returned once;
		// null when none is left.
		return shadowOf(a).getNextStartedActivity();
	}

	/** The screen `from` started last, checked for its class and then run with the intent it sent. */
	public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> c) {
		Intent i = next(from);
		assertNotNull(i);
		// Only the class name is asserted; the intent, extras included, is handed to the new
		// screen unchanged.
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup();
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Lays the view out on a 1080x1920 screen (so lists have their rows) and returns it. */
	public static View layout(View root) {
		// EXACTLY specs force the root to 1080x1920 pixels regardless of its own layout params;
		// without a measure and layout pass a RecyclerView creates no row views.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		return root;
	}

	/** What the screen shows once laid out (list rows included). */
	public static String shown(Activity a) {
		return screenText(layout(a.getWindow().getDecorView()));
	}

	/** The shown view with exactly this text, or null. */
	public static View find(View v, String text) {
		// Depth-first in child order, returning the first visible TextView whose whole text equals
		// the given text; an invisible or gone parent hides its entire subtree.
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	/** The list row under root (a list, a page, a screen) that shows exactly this text, waited for on the laid-out screen. */
	public static View row(View root, String text) {
		// A one-element array lets the lambda hand the found view out, since captured locals must
		// be effectively final.
		View[] f = new View[1];
		waitFor(() -> {
			// Lays out again on every attempt, so rows that arrived since the last try exist
			// before the search.
			layout(root.getRootView());
			return (f[0] = find(root, text)) != null;
		});
		// Climbs from the matched text view to the ancestor whose parent is a RecyclerView, that
		// is the row itself.
		View v = f[0];
		while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
		return v;
	}

	/** Drags a finger over the view by dy pixels: down (dy > 0) pulls to refresh, up pulls to load more. */
	public static void pull(View v, int dy) {
		layout(v.getRootView());
		// All three events share the down time t; the move and up follow 50 and 100 ms later at x
		// 100, starting from y 500, so dy = 300 ends at y 800.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 500 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 500 + dy, 0));
	}

	/** Scrolls the list to its end, as a user does to load more; a list that fits is pulled up instead. */
	public static void loadMore(View list) {
		layout(list.getRootView());
		// 1 << 20 is 1,048,576 pixels, far past any list's end; if the list still cannot scroll up
		// afterwards it never moved, meaning its content fits, so its parent is dragged up 400
		// pixels instead.
		list.scrollBy(0, 1 << 20);
		if (!list.canScrollVertically(-1)) pull((View) list.getParent(), -400);
	}

	/** How many rows the list's adapter holds. */
	public static int rows(View list) {
		// Counts the adapter's items, not the rows laid out on screen, so items off screen are
		// included.
		return ((RecyclerView) list).getAdapter().getItemCount();
	}

	/** The i-th shown row of the list. */
	public static View row(View list, int i) {
		// getChildAt counts laid-out children, so i is a position among the rows on screen, not an
		// adapter position.
		return ((RecyclerView) list).getChildAt(i);
	}

	/** Taps delete on the list's first row, then on its second row once the first reply is in. */
	public static void deleteFirstTwoRows(View list) throws InterruptedException {
		row(list, 0).findViewById(R.id.tv_delete).performClick();
		// The sleep is real time only; the main looper is not idled between the two taps.
		Thread.sleep(500);
		row(list, 1).findViewById(R.id.tv_delete).performClick();
	}

	/** Clicks a button of the dialog shown last (btn_takephotofromAlbum of the photo dialog: the album). */
	public static void dialogClick(int id) {
		// Looks the id up in the dialog ShadowDialog recorded last.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** A small image file as the album or the picker hands it over. */
	public static File photoFile() throws Exception {
		File f = File.createTempFile("pick", ".png", RuntimeEnvironment.getApplication().getCacheDir());
		FileOutputStream out = new FileOutputStream(f);
		// Writes a real 8x8 ARGB PNG into the app's cache dir, so code that decodes the picked
		// image gets a valid bitmap.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/** Answers the screen's last startActivityForResult with the album's result: RESULT_OK and the image Uri. */
	public static void albumResult(Activity a) throws Exception {
		// next(a) first consumes the plain started-activity record; the for-result record then
		// supplies the intent to answer, and receiveResult delivers the result with the request
		// code that was used.
		next(a);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photoFile())));
	}

	/** Answers the screen's last startActivityForResult with the given result. */
	public static void answer(Activity a, int resultCode, Intent data) {
		next(a);
		// Same two steps as albumResult, but without checking the intent's action.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, resultCode, data);
	}

	/** The text of the QR code an image view shows. */
	public static String qr(ImageView v) throws Exception {
		// Assumes the ImageView holds a BitmapDrawable; its pixels are copied row by row into an
		// int array with stride w.
		Bitmap qr = ((BitmapDrawable) v.getDrawable()).getBitmap();
		int w = qr.getWidth(), h = qr.getHeight();
		int[] px = new int[w * h];
		qr.getPixels(px, 0, w, 0, 0, w, h);
		// The image is a pure code as generated: read it as such (the finder-pattern search misreads about one code in 200).
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px))),
				Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
	}

	/** The texts a person sees on the screen, in order. */
	public static String screenText(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		// Appends each non-empty text followed by a newline, skipping hidden subtrees, so the
		// result lists texts in view order.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
		}
	}

	/**
	 * Unlike shown, reads the decor view without laying it out first, so list rows not yet laid
	 * out are missing.
	 */
	public static String screenText(Activity a) {
		return screenText(a.getWindow().getDecorView());
	}
}
