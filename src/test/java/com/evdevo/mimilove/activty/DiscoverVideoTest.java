/*
 * Robolectric tests that drive the discover web feed, the video page, the upload form and the
 * own-video list through the real activities, using the shared AppTest helpers to log in, open
 * screens, read started intents and toasts, and query the server. Each test builds its own state:
 * it logs in where a user is needed, then checks either the next started intent or the server's
 * lists. The static clip and the Media provider work together with pick. pick writes a temp clip
 * and its metadata before the picker answers, and Media answers every query with that clip's path.
 * So Media must be registered under the media authority before pick runs.
 */
package com.evdevo.mimilove.activty;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evdevo.mimilove.AppTest;
import com.evdevo.mimilove.MainActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.merchant.MerchantActivity;
import com.evdevo.mimilove.activty.my.center.MyvideoActivity;
import com.evdevo.mimilove.fragment.DiscoverFragment;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.utils.ApiHttpUtils;
import com.evdevo.mimilove.utils.X5WebView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.evdevo.mimilove.activty.MerchantTest.merchant;
import static com.evdevo.mimilove.utils.PaimingConstants.LOGINTYPE_ACCOUNT_PERSON;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J15–J18: the discover web feed, watching, uploading and managing videos. */
public class DiscoverVideoTest extends AppTest {

	@Test
	public void discoverFeed() {
		// Opened without a login, the discover tab is expected to start the login screen instead
		// of the feed.
		MainActivity m = open(MainActivity.class, new Intent());
		m.findViewById(R.id.tab_discover).performClick();
		assertEquals(LoginActivity.class.getName(), next(m).getComponent().getClassName());
		login("1", "0", "1", LOGINTYPE_ACCOUNT_PERSON);
		// The saved coordinates are the ones the feed URL below must carry.
		AndroidUtils.saveLatLng(39.9319, 116.4436);
		m = open(MainActivity.class, new Intent());
		m.findViewById(R.id.tab_discover).performClick();
		// Idling the main looper runs the posted page load before the web view is inspected.
		shadowOf(Looper.getMainLooper()).idle();
		// The casts follow the layout: the first child of mywebview is an X5WebView, and its
		// getView is the platform WebView whose shadow records loads and clients.
		WebView v = (WebView) ((X5WebView) ((ViewGroup) m.findViewById(R.id.mywebview)).getChildAt(0)).getView();
		String url = ApiHttpUtils.getservice("appcenter/discover?causerid=1&latitude=39.9319&longitude=116.4436&deviceid=");
		// startsWith is used because a device id is appended after deviceid=, and the message
		// argument prints the actual URL on failure.
		assertTrue(shadowOf(v).getLastLoadedUrl(), shadowOf(v).getLastLoadedUrl().startsWith(url));
		// A file link on the service is expected to open a viewer whose fileTitle is the last path
		// segment, readme.txt.
		shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, ApiHttpUtils.getservice("files/readme.txt"));
		assertEquals("readme.txt", next(m).getStringExtra("fileTitle"));
		// the app's own pages open in the feed, other sites in the browser
		shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, ApiHttpUtils.getservice("appcenter/discover?page=2"));
		assertEquals(ApiHttpUtils.getservice("appcenter/discover?page=2"), shadowOf(v).getLastLoadedUrl());
		shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, "http://example.com/");
		// The outside link leaves as an intent carrying it as data, while the web view's last URL
		// still shows page=2, so it was never loaded in place.
		assertEquals("http://example.com/", next(m).getDataString());
		assertEquals(ApiHttpUtils.getservice("appcenter/discover?page=2"), shadowOf(v).getLastLoadedUrl());
	}

	@Test
	public void discoverPhotoChooser() {
		login("1", "0", "1", LOGINTYPE_ACCOUNT_PERSON);
		MainActivity m = open(MainActivity.class, new Intent());
		m.findViewById(R.id.tab_discover).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		WebView v = (WebView) ((X5WebView) ((ViewGroup) m.findViewById(R.id.mywebview)).getChildAt(0)).getView();
		// Collects every value the page's file callback receives, in order; a null entry means no
		// file.
		List<Uri[]> answers = new ArrayList<>();
		// the photo dialog closed with the back key answers the page with no file
		shadowOf(v).getWebChromeClient().onShowFileChooser(v, answers::add, null);
		ShadowDialog.getLatestDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, answers.size());
		// Closing the dialog must still answer once, with null, so the page is not left waiting.
		assertNull(answers.get(0));
		// the camera's answer carries no data: the page gets the photo taken
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera";
		camera.activityInfo.name = "camera.Shoot";
		// Without a resolver for ACTION_IMAGE_CAPTURE the camera intent would match no activity.
		shadowOf(m.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Media's insert answers with row 8, which becomes the photo URI handed to the page.
		Robolectric.setupContentProvider(Media.class, "media");
		// the permission requests of the start aside
		while (shadowOf(m).getNextStartedActivityForResult() != null) ;
		shadowOf(v).getWebChromeClient().onShowFileChooser(v, answers::add, null);
		dialogClick(R.id.btn_takephoto);
		// An empty result intent stands for a camera that returns no data.
		answer(m, Activity.RESULT_OK, new Intent());
		assertNotNull(DiscoverFragment.myImageUri);
		// The second callback value is the page's answer to the second chooser, holding the stored
		// photo URI.
		assertEquals(DiscoverFragment.myImageUri, answers.get(1)[0]);
	}

	@Test
	public void watchVideo() throws Exception {
		login("1", "0", "1", LOGINTYPE_ACCOUNT_PERSON);
		VideoActivity v = open(VideoActivity.class, new Intent().putExtra("videoid", 1).putExtra("userid", 3));
		// Waits until both the caption and the shop name have arrived from the server.
		waitFor(() -> screenText(v).contains("招牌锅底现场熬制") && screenText(v).contains("咪咪火锅店"));
		v.findViewById(R.id.aixin).performClick();
		waitForToast("爱心成功");
		waitFor(() -> "1".equals(((TextView) v.findViewById(R.id.thumbnums)).getText().toString()));
		v.findViewById(R.id.aixin).performClick();
		// The second tap on the same button withdraws the like.
		waitForToast("取消爱心成功");
		v.findViewById(R.id.videopinglun).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_pl).performClick();
		// An empty comment is refused before any request is made.
		waitForToast("请输入评论内容");
		((EditText) d.findViewById(R.id.et_comments)).setText("真香");
		d.findViewById(R.id.btn_pl).performClick();
		waitForToast("评论成功");
		// The newest comment is expected first in the server's list.
		assertEquals("真香", trade("appapi/videomessage", "videoid", "1").getJSONArray("list").getJSONObject(0).getString("name"));
		v.findViewById(R.id.videozhuanfa).performClick();
		assertEquals("微信好友", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0]);
		v.findViewById(R.id.videophoto).performClick();
		Intent i = next(v);
		assertEquals(MerchantActivity.class.getName(), i.getComponent().getClassName());
		// merchant opens the page with the started intent's userid and waits for it to load.
		assertFalse(merchant(i.getStringExtra("userid")).isFinishing());
		// a mostly downward fling is no left swipe: it opens nothing
		v.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600, 500, 0), MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 400, 900, 0), -1000, 2000);
		assertNull(next(v));
	}

	@Test
	public void videoChecks() {
		VideoActivity v = open(VideoActivity.class, new Intent().putExtra("videoid", 1).putExtra("userid", 3));
		v.findViewById(R.id.aixin).performClick();
		// Without a login, liking and commenting both stop at the login toast.
		waitForToast("请登录");
		v.findViewById(R.id.videopinglun).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pl).performClick();
		waitForToast("请登录");
		// With no userid extra the page is expected to give up at once.
		assertTrue(open(VideoActivity.class, new Intent().putExtra("videoid", 1)).isFinishing());
		waitForToast("系统异常");
	}

	/**
	 * The temp clip from the latest pick; Media.query reads it, so a query before any pick would
	 * throw on the null.
	 */
	static File clip;

	/** The media store as the video picker answers: the picked clip's file path; the camera's new photo is row 8. */
	public static class Media extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Ignores the URI, projection and selection and always returns one _data row holding the
		 * current clip's path, so any picked id resolves to that file.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[]{"_data"});
			c.addRow(new Object[]{clip.getPath()});
			return c;
		}
		public String getType(Uri u) { return null; }
		/**
		 * Appends id 8 to the given URI; the photo test expects that URI back.
		 */
		public Uri insert(Uri u, ContentValues v) { return ContentUris.withAppendedId(u, 8); }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Picks a clip of ms milliseconds in the picker that img_takephoto opens. */
	static void pick(Activity a, String ms) throws Exception {
		// The duration is put into the file name only so that each pick gets a distinct temp file.
		clip = File.createTempFile("clip" + ms, ".mp4");
		// The metadata shadow is keyed by path, so the duration read for this file is ms.
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, ms);
		// An 8×8 frame at time 1 is registered, so frame reads on this path return a bitmap.
		ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		a.findViewById(R.id.img_takephoto).performClick();
		// The returned URI falls under the media authority, so it is resolved by Media, which
		// answers with clip's path whatever the row id.
		answer(a, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/7")));
	}

	@Test
	public void uploadVideo() throws Exception {
		login("1", "0", "1", LOGINTYPE_ACCOUNT_PERSON);
		Robolectric.setupContentProvider(Media.class, "media");
		UploadVideoActivity u = open(UploadVideoActivity.class, new Intent());
		u.findViewById(R.id.btn_save).performClick();
		// The form checks the text before the video.
		waitForToast("请输入此刻想法");
		((EditText) u.findViewById(R.id.et_name)).setText("周末火锅");
		u.findViewById(R.id.btn_save).performClick();
		waitForToast("请选择视频");
		// a refused clip is not uploaded
		pick(u, "4000");
		// 4000 ms is under the 5 s minimum, so the clip is refused and, as the next save shows,
		// not kept.
		waitForToast("视频时长小于5秒，请重新选择");
		u.findViewById(R.id.btn_save).performClick();
		waitForToast("请选择视频");
		pick(u, "20000");
		// 20000 ms is over the 15 s limit and is dropped the same way.
		waitForToast("视频时长已超过15秒，请重新选择");
		u.findViewById(R.id.btn_save).performClick();
		waitForToast("请选择视频");
		// 10000 ms lies inside 5–15 s and is accepted.
		pick(u, "10000");
		u.findViewById(R.id.btn_save).performClick();
		waitForToast("上传成功");
		assertEquals(MyvideoActivity.class.getName(), next(u).getComponent().getClassName());
		JSONArray l = trade("appapi/myvideolist", "causerid", "1").getJSONArray("list");
		assertEquals("周末火锅", l.getJSONObject(0).getString("name"));
		// The stored duration is the millisecond value from the clip's metadata.
		assertEquals(10000, l.getJSONObject(0).getInt("duration"));
	}

	@Test
	public void myVideos() throws Exception {
		login("1", "0", "1", LOGINTYPE_ACCOUNT_PERSON);
		// Seeds one video for user 1 on the server, so the list has a row to tap.
		upload("appapi/uploadvideo", "videofile1[] videofile2[]", "causerid", "1", "usertype", "1", "name", "我的第一条", "duration", "8000");
		MyvideoActivity m = open(MyvideoActivity.class, new Intent());
		row(m.findViewById(R.id.listview), "我的第一条").performClick();
		Intent i = next(m);
		assertEquals(VideoActivity.class.getName(), i.getComponent().getClassName());
		// The own-video list passes the logged-in user 1 as the video's owner.
		assertEquals(1, i.getIntExtra("userid", 0));
		assertEquals(trade("appapi/myvideolist", "causerid", "1").getJSONArray("list").getJSONObject(0).getInt("id"), i.getIntExtra("videoid", 0));
		row(m.findViewById(R.id.listview), "我的第一条").findViewById(R.id.btn_del).performClick();
		waitForToast("删除成功");
		// After the delete the server list for user 1 is empty.
		assertEquals(0, trade("appapi/myvideolist", "causerid", "1").getJSONArray("list").length());
	}
}
