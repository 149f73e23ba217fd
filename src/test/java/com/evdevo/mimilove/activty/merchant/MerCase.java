package com.evdevo.mimilove.activty.merchant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdevo.mimilove.AppTest;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.utils.PaimingConstants;
import com.evdevo.mimilove.vo.Appuser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the merchant-centre tests: the seed merchant's login and driving screens through their views. */
public abstract class MerCase extends AppTest {

	/** Saves the seed merchant (person 2, shop 3) as the account login does. */
	public static void loginMer() {
		login("2", "3", "0", PaimingConstants.LOGINTYPE_ACCOUNT_MER);
	}

	public static void login(String id, String merid, String usertype, String logintype) {
		Appuser u = new Appuser();
		u.setId(id);
		u.setMerid(merid);
		u.setUsertype(usertype);
		u.setName("");
		u.setPhoto("");
		AndroidUtils.saveUserCache(u);
		AndroidUtils.saveLoginType(logintype);
	}

	public static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i == null ? new Intent(RuntimeEnvironment.getApplication(), c) : i).setup().get();
	}

	/** Opens the screen the activity started last, with the intent it sent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull(i);
		assertEquals(c.getName(), i.getComponent().getClassName());
		return open(c, i);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	public static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static View layout(View root) {
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		return root;
	}

	/** What the screen shows once laid out (list rows included). */
	public static String shown(Activity a) {
		return screenText(layout(a.getWindow().getDecorView()));
	}

	/** The list row showing the text, after laying the screen out. */
	public static View row(Activity a, String text) {
		View v = find(layout(a.getWindow().getDecorView()), text, false);
		assertNotNull("no row with " + text, v);
		while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
		return v;
	}

	private static View find(View v, String text, boolean inList) {
		if (inList && v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text, inList || v instanceof RecyclerView);
				if (f != null) return f;
			}
		}
		return null;
	}

	/** Clicks a button of the bottom photo dialog (btn_takephotofromAlbum: the album, request 666). */
	public static void dialogClick(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
	}

	/** A small image file as the album or the picker hands it over. */
	public static File photoFile() throws Exception {
		File f = File.createTempFile("pick", ".png", RuntimeEnvironment.getApplication().getCacheDir());
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/** Answers the screen's last startActivityForResult with the album's result: RESULT_OK and the image Uri. */
	public static void albumResult(Activity a) throws Exception {
		shadowOf(a).getNextStartedActivity();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photoFile())));
	}

	/** Answers the screen's last startActivityForResult with the given result. */
	public static void answer(Activity a, int resultCode, Intent data) {
		shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, resultCode, data);
	}
}
