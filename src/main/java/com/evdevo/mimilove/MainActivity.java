/*
 * Hosts the main tab bar: onCreate, onNewIntent and tab clicks all go through showTab, which adds
 * the chosen tab's fragment once under the tag "tab" plus its index, hides the others and then
 * sets each fragment's user-visible hint. The tag scheme is shared by showTab and locationhandler,
 * which finds the 首页 fragment as "tab0". After laying out the first tab, onCreate asks for the
 * privacy agreement when the "agresspp" config isn't "OK", checks permissions and starts location.
 * A granted fine-location permission starts location again, and each fix may give the 首页 tab a
 * city code.
 */
package com.evdevo.mimilove;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.evdevo.mimilove.fragment.DiscoverFragment;
import com.evdevo.mimilove.fragment.IndexFragment;
import com.evdevo.mimilove.fragment.MyFragment;
import com.evdevo.mimilove.fragment.NearMainFragment;
import com.evdevo.mimilove.fragment.merchant.MercenterFragment;
import com.evdevo.mimilove.utils.AndroidUtils;

/**
 * The main screen: five tabs (首页, 附近, 发现, 我的, 商户). Each tab's fragment is added once and then
 * shown or hidden, so it keeps its state. The int extra "tabindex" (0-4) chooses the tab.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * A tab's position here is its index everywhere: for showTab, the "tabindex" extra, the
	 * fragment tag suffix and newTab's switch, so the order must not change on its own.
	 */
	private static final int[] TABS = {R.id.tab_index, R.id.tab_near, R.id.tab_discover, R.id.tab_my, R.id.tab_mer};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		for (int tab : TABS) {
			findViewById(tab).setOnClickListener(this);
		}
		// Defaults to 0, the 首页 tab, when the extra is absent.
		showTab(getIntent().getIntExtra("tabindex", 0));

		if (!"OK".equals(AndroidUtils.getBusiconfig("agresspp"))) {
			showPPDialog("欢迎使用本应用！我们非常重视您的个人信息和隐私保护。请您在使用前仔细阅读《用户协议》和《隐私政策》，"
					+ "点击“同意”即表示您已阅读并同意上述条款。");
		}
		checkAndroidPermission();
		startLocaion();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Location is started once for each granted fine-location entry in the reply; other
		// permissions are ignored here.
		for (int i = 0; i < permissions.length; i++) {
			if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				startLocaion();
			}
		}
	}

	/**
	 * Until a city is chosen, the fix's adcode names the city of the 首页 tab.
	 */
	@Override
	public void locationhandler(AMapLocation loc) {
		Fragment index = getSupportFragmentManager().findFragmentByTag("tab0");
		// Needs an empty saved city name and a created tab0; if the activity opened on another tab
		// and 首页 was never shown, the fix is not used.
		if (index instanceof IndexFragment && AndroidUtils.isEmpty(AndroidUtils.getLocation("cityname"))) {
			((IndexFragment) index).querycityname(loc.getAdCode());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Kept so a later getIntent() sees the newest extras; without "tabindex" the current tab
		// stays as it is.
		setIntent(intent);
		if (intent.hasExtra("tabindex")) {
			showTab(intent.getIntExtra("tabindex", 0));
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TABS.length; i++) {
			if (v.getId() == TABS[i]) {
				showTab(i);
			}
		}
	}

	/**
	 * Any index outside 1-4, including negative ones, gives the 首页 fragment.
	 */
	private Fragment newTab(int index) {
		switch (index) {
			case 1:
				return new NearMainFragment();
			case 2:
				return new DiscoverFragment();
			case 3:
				return new MyFragment();
			case 4:
				return new MercenterFragment();
			default:
				return new IndexFragment();
		}
	}

	public void showTab(int index) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < TABS.length; i++) {
			// Tags let the fragments the system restores be found again.
			Fragment fragment = fm.findFragmentByTag("tab" + i);
			// First visit creates and adds the fragment with its tag; later visits only show the
			// existing one.
			if (i == index && fragment == null) {
				ft.add(R.id.main_container, newTab(i), "tab" + i);
			} else if (i == index) {
				ft.show(fragment);
			} else if (fragment != null) {
				ft.hide(fragment);
			}
			((TextView) findViewById(TABS[i])).setTextColor(i == index ? getResources().getColor(R.color.bgColor2) : Color.GRAY);
		}
		// commitNow runs the transaction at once, so the tag lookups below also find a fragment
		// added just now.
		ft.commitNow();
		// The tabs load when they become visible, as pages of a pager do.
		for (int i = 0; i < TABS.length; i++) {
			Fragment fragment = fm.findFragmentByTag("tab" + i);
			if (fragment != null) {
				fragment.setUserVisibleHint(i == index);
			}
		}
	}
}
