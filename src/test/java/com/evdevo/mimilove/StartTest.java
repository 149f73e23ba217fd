/*
 * Robolectric tests of start-up and session handling, run against StubServer unless a test swaps
 * in its own server. They cover the splash saving config, the privacy dialog, location and city
 * naming, WeChat and account login, logout, password change, push token upload, WeChat
 * registration, failed or malformed replies and back navigation. Each test builds state with
 * AppTest's login or saveConfig before opening screens. It then waits on stored values or toasts,
 * because replies arrive on other threads.
 */
package com.evdevo.mimilove;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evdevo.mimilove.activty.AccountLoginActivity;
import com.evdevo.mimilove.activty.CorListActivity;
import com.evdevo.mimilove.activty.LoginActivity;
import com.evdevo.mimilove.activty.ResetPasswordActivity;
import com.evdevo.mimilove.activty.WebviewActivity;
import com.evdevo.mimilove.service.HuaweiMessageService;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.utils.ApiHttpUtils;
import com.evdevo.mimilove.utils.PaimingConstants;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.wxapi.WXEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J01–J08 (start and session) and the rules they rest on: BaseActivity's reply handling and ScreenManager. */
public class StartTest extends AppTest {

	/** A server that answers each request with the next of these bodies; the app is pointed at it. */
	private static HttpServer odd(String... bodies) throws IOException {
		// Bodies are handed out in request order, one per request, so the queue must hold a body
		// for every request the test makes.
		Queue<String> next = new ArrayDeque<>(Arrays.asList(bodies));
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.createContext("/", ex -> {
			byte[] b = next.poll().getBytes(StandardCharsets.UTF_8);
			// Length -1 tells HttpServer to send no body, so an empty string reaches the client as
			// an empty reply; otherwise the exact byte length is sent.
			ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		s.start();
		// Overrides the property AppTest's setup set, so the app talks to this server for the rest
		// of the test.
		System.setProperty("mimilove.server", "http://localhost:" + s.getAddress().getPort() + "/");
		return s;
	}

	@Test
	public void splashSavesServerConfigAndKeeptimeThenOpensMain() {
		// A saved keeptime of 5000 ms, which the server's config replaces with 2000 as asserted
		// below.
		AndroidUtils.saveKeeptime(5000);
		SplashActivity splash = open(SplashActivity.class, null);
		waitFor(() -> !AndroidUtils.getBusiconfig("classtree").isEmpty());
		assertEquals(4, AndroidUtils.getClassList(0).length());
		assertEquals(2000, AndroidUtils.getKeeptime());
		// Before the looper is advanced, the splash has started nothing yet.
		assertNull(next(splash));
		// Idling 2500 ms of looper time passes the splash's delay, after which it opens the main
		// screen and finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void privacyDialogLinksDeclineAndAccept() {
		MainActivity first = open(MainActivity.class, null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		TextView msg = dialog.findViewById(R.id.dialog_message);
		Spanned text = (Spanned) msg.getText();
		for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
			// Clicks only the span that starts where 《隐私政策》 begins, so other links in the same
			// message are left alone.
			if (text.getSpanStart(link) == text.toString().indexOf("《隐私政策》")) link.onClick(msg);
		}
		Intent web = next(first);
		assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(ApiHttpUtils.getservice("appapi/policy"), web.getStringExtra("url"));
		// Declining closes the main screen rather than leaving it open without agreement.
		dialog.findViewById(R.id.canceldialog).performClick();
		assertTrue(first.isFinishing());

		open(MainActivity.class, null);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.okdialog).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("OK", AndroidUtils.getBusiconfig("agresspp"));
		open(MainActivity.class, null);
		// The same dialog object as before, so the third start opened no new dialog once agresspp
		// was OK.
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	@Config(shadows = ShadowGeo.class)
	public void mainAsksForLocationAndFirstFixNamesCity() throws Exception {
		saveConfig();
		AndroidUtils.saveBusiconfig("agresspp", "OK");
		MainActivity main = open(MainActivity.class, null);
		ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
		assertTrue(Arrays.asList(ask.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
		// the start's own attempt ends without the permission
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		// No latitude is stored, because the permission had not been granted.
		assertEquals("", AndroidUtils.getLocation("latitude"));
		// granted at the app's request: the first fix names the city of the 首页 tab, and the next start keeps it
		locateAt(39.9319, 116.4436, "110105", "010", "北京市", "朝阳区");
		// Calling onRequestPermissionsResult directly with the asked request code stands for the
		// user's grant; locateAt ran first, so both the fix and the geocoder answer exist when the
		// app reads them.
		main.onRequestPermissionsResult(ask.requestCode, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
		// The tab shows 北京 where the geocoder gave 北京市.
		waitFor(() -> "北京".equals(text(main, R.id.tv_cityname)));
		assertEquals("110105", AndroidUtils.getLocation("adcode"));
		MainActivity again = main(0);
		// A fresh main screen shows the city without a new fix, so the name comes from what was
		// stored.
		assertEquals("北京", text(again, R.id.tv_cityname));
		// the 附近 tab measures from the fix
		click(again, R.id.tab_near);
		// Waits until a distance of 1.1km appears on the 附近 tab.
		waitFor(() -> shown(again).contains("1.1km"));
	}

	@Test
	public void wechatLoginAsMerchant() throws Exception {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Installing a package named com.tencent.mm makes the app see WeChat as installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.rl_weixin_mer);
		waitForToast("准备授权登录");
		SendAuth.Req req = new SendAuth.Req();
		// Rebuilds the request the login screen sent from its extras, so its state can be echoed
		// in the response.
		req.fromBundle(next(login).getExtras());

		// WeChat answers in WXEntryActivity: a refusal closes it, a grant (the request's state back) logs in
		WXEntryActivity refused = open(WXEntryActivity.class, null);
		SendAuth.Resp no = new SendAuth.Resp();
		no.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		refused.onResp(no);
		// A refusal closes the entry screen without any server call.
		assertTrue(refused.isFinishing());

		WXEntryActivity entry = open(WXEntryActivity.class, null);
		SendAuth.Resp yes = new SendAuth.Resp();
		yes.errCode = BaseResp.ErrCode.ERR_OK;
		yes.code = "wx-code-1";
		yes.state = req.state;
		entry.onResp(yes);
		// Waits on merid, since a merchant login stores a non-empty one.
		waitFor(() -> !AndroidUtils.getUserCache().getMerid().isEmpty());
		Appuser user = AndroidUtils.getUserCache();
		assertEquals("0", user.getUsertype());
		assertEquals(PaimingConstants.LOGINTYPE_WEIXIN_MER, AndroidUtils.getLoginType());
		assertTrue(login.isFinishing());
		Intent next = next(entry);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The login opens the main screen on tab index 1.
		assertEquals(1, next.getIntExtra("tabindex", 0));
		// Cross-checks the stored merid against the server's record for the same user.
		assertEquals(user.getMerid(), trade("appapi/causerinfo", "causerid", user.getId()).getString("merid"));
	}

	@Test
	public void accountLoginAsPersonAndMerchant() {
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.tv_accountlogin);
		AccountLoginActivity acc = follow(login, AccountLoginActivity.class).get();
		click(acc, R.id.btn_login);
		waitForToast("请输入账号");
		type(acc, R.id.et_account, "mimi");
		click(acc, R.id.btn_login);
		waitForToast("请输入密码");
		type(acc, R.id.et_password, "654321");
		click(acc, R.id.btn_login);
		waitForToast("密码错误");
		// A wrong password stores no user.
		assertEquals("", AndroidUtils.getUserCache().getId());
		type(acc, R.id.et_password, "123456");
		click(acc, R.id.btn_login);
		waitFor(() -> "1".equals(AndroidUtils.getUserCache().getId()));
		assertEquals("1", AndroidUtils.getUserCache().getUsertype());
		assertEquals(PaimingConstants.LOGINTYPE_ACCOUNT_PERSON, AndroidUtils.getLoginType());
		// Both login screens close on success.
		assertTrue(login.isFinishing() && acc.isFinishing());
		assertEquals(1, next(acc).getIntExtra("tabindex", 0));

		// 商户 logs in as the shop's own account, not as its owner
		AccountLoginActivity mer = open(AccountLoginActivity.class, null);
		type(mer, R.id.et_account, "shop");
		type(mer, R.id.et_password, "123456");
		((RadioButton) mer.findViewById(R.id.rb_merchant)).setChecked(true);
		click(mer, R.id.btn_login);
		// With the merchant button checked, the name shop is not found, while the number 880001
		// logs in.
		waitForToast("账号不存在");
		type(mer, R.id.et_account, "880001");
		click(mer, R.id.btn_login);
		waitFor(() -> "3".equals(AndroidUtils.getUserCache().getMerid()));
		assertEquals("3", AndroidUtils.getUserCache().getId());
		assertEquals("0", AndroidUtils.getUserCache().getUsertype());
		assertEquals(PaimingConstants.LOGINTYPE_ACCOUNT_MER, AndroidUtils.getLoginType());
	}

	@Test
	public void logoutClearsUserAndRestartsMain() {
		login("1", "", "1", PaimingConstants.LOGINTYPE_ACCOUNT_PERSON);
		MainActivity main = main(3);
		click(main, R.id.rl_menu_logout);
		assertEquals("", AndroidUtils.getUserCache().getId());
		assertEquals("", AndroidUtils.getLoginType());
		// Logout finishes the screen and starts a new main screen instead of leaving the old one.
		assertTrue(main.isFinishing());
		assertEquals(MainActivity.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void changePasswordThenLogInWithIt() {
		login("3", "3", "0", PaimingConstants.LOGINTYPE_ACCOUNT_MER);
		MainActivity main = main(4);
		click(main, R.id.rl_menu_resetpasword);
		ResetPasswordActivity reset = follow(main, ResetPasswordActivity.class).get();
		click(reset, R.id.btn_save);
		waitForToast("请输入原密码");
		type(reset, R.id.tv_oldpassword, "111111");
		click(reset, R.id.btn_save);
		waitForToast("请输入新密码");
		type(reset, R.id.tv_newpassword, "abc123");
		click(reset, R.id.btn_save);
		waitForToast("请输入确认密码");
		type(reset, R.id.tv_newpassword1, "abc12");
		click(reset, R.id.btn_save);
		waitForToast("新密码二次不相同");
		type(reset, R.id.tv_newpassword1, "abc123");
		// Clearing the user checks that the screen refuses without a login; logging back in lets
		// the same screen continue.
		AndroidUtils.clearUserCache();
		click(reset, R.id.btn_save);
		waitForToast("请登录");
		login("3", "3", "0", PaimingConstants.LOGINTYPE_ACCOUNT_MER);
		click(reset, R.id.btn_save);
		// The old password is checked by the server: 111111 is refused, 123456 accepted.
		waitForToast("原密码错误");
		type(reset, R.id.tv_oldpassword, "123456");
		click(reset, R.id.btn_save);
		waitForToast("修改成功");
		assertTrue(reset.isFinishing());

		AndroidUtils.clearUserCache();
		AccountLoginActivity acc = open(AccountLoginActivity.class, null);
		type(acc, R.id.et_account, "880001");
		type(acc, R.id.et_password, "123456");
		((RadioButton) acc.findViewById(R.id.rb_merchant)).setChecked(true);
		click(acc, R.id.btn_login);
		// After the change the old password no longer works.
		waitForToast("密码错误");
		type(acc, R.id.et_password, "abc123");
		click(acc, R.id.btn_login);
		waitFor(() -> "3".equals(AndroidUtils.getUserCache().getId()));
	}

	@Test
	public void pushTokenIsCachedAndSentForMerchant() throws Exception {
		// onNewToken on a service built by Robolectric caches the token locally first.
		Robolectric.setupService(HuaweiMessageService.class).onNewToken("hms-token-1");
		assertEquals("hms-token-1", AndroidUtils.getPushToken());
		login("2", "3", "0", PaimingConstants.LOGINTYPE_WEIXIN_MER);
		main(4);
		// Once the main screen opens on tab 4, the token is uploaded for user 2.
		waitFor(() -> "hms-token-1".equals(trade("appapi/causerinfo", "causerid", "2").getString("token")));
		// a shop's own account sends it onto the shop
		login("3", "3", "0", PaimingConstants.LOGINTYPE_ACCOUNT_MER);
		main(4);
		waitFor(() -> "hms-token-1".equals(trade("appapi/causerinfo", "causerid", "3").getString("token")));
		// tokenfrom holds the device manufacturer in upper case.
		assertEquals(Build.MANUFACTURER.toUpperCase(), trade("appapi/causerinfo", "causerid", "3").getString("tokenfrom"));
	}

	@Test
	public void appRegisterRegistersWithWechat() {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		// The app answers this refresh broadcast with a registration broadcast whose
		// _mmessage_content names its app id; the loop looks for it among every broadcast sent.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		shadowOf(Looper.getMainLooper()).idle();
		boolean registered = false;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			registered |= "weixin://registerapp?appid=YOUR_WECHAT_APP_ID".equals(i.getStringExtra("_mmessage_content"));
		}
		assertTrue(registered);
	}

	@Test
	public void requestFailsOrRepliesEmptyOrWithByteOrderMark() throws Exception {
		login("3", "3", "0", PaimingConstants.LOGINTYPE_ACCOUNT_MER);
		ResetPasswordActivity reset = open(ResetPasswordActivity.class, null);
		type(reset, R.id.tv_oldpassword, "123456");
		type(reset, R.id.tv_newpassword, "abc123");
		type(reset, R.id.tv_newpassword1, "abc123");
		// no server answers: the screen and the push service say so
		odd().stop(0);
		click(reset, R.id.btn_save);
		waitForToast("系统异常请重试[1]");
		assertFalse(reset.isFinishing());
		// The push service reports the same failure under the applog log tag instead of a toast.
		Robolectric.setupService(HuaweiMessageService.class).requestdata("appapi/checkappupdate", 0);
		waitFor(() -> ShadowLog.getLogsForTag("applog").stream().anyMatch(l -> "系统异常请重试[1]".equals(l.msg)));
		// The first reply is empty and shows error [2]; the second is a valid reply led by a UTF-8
		// byte-order mark, which still counts as success.
		HttpServer odd = odd("", "\uFEFF{\"result_status\":\"1\",\"result_msg\":\"操作成功\"}");
		click(reset, R.id.btn_save);
		waitForToast("系统异常请重试[2]");
		assertFalse(reset.isFinishing());
		click(reset, R.id.btn_save);
		waitForToast("修改成功");
		assertTrue(reset.isFinishing());
		odd.stop(0);
	}

	@Test
	public void backClosesTopLiveScreenOnly() {
		login("3", "3", "0", PaimingConstants.LOGINTYPE_ACCOUNT_MER);
		MainActivity main = main(4);
		click(main, R.id.rl_menu_resetpasword);
		ResetPasswordActivity reset = follow(main, ResetPasswordActivity.class).get();
		// Opening a second screen from main while reset is open puts cor on top.
		click(main, R.id.rl_menu_corlist);
		CorListActivity cor = follow(main, CorListActivity.class).get();
		click(cor, R.id.returnimg);
		assertTrue(cor.isFinishing());
		assertFalse(reset.isFinishing());
		// a screen the system destroyed is forgotten: back then closes the one below it
		click(main, R.id.rl_menu_corlist);
		// Pause, stop and destroy without finishing is how the system kills a screen.
		follow(main, CorListActivity.class).pause().stop().destroy();
		click(reset, R.id.returnimg);
		assertTrue(reset.isFinishing());
		assertFalse(main.isFinishing());
	}
}
