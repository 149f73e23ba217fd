/*
 * Keeps the one Application object in a static field, set in onCreate, together with the
 * ScreenManager it creates there.
 */
package com.evdevo.mimilove;

import android.app.Application;

import com.evdevo.mimilove.utils.ScreenManager;

/**
 * Must be the manifest's application class: BaseActivity and BaseFragment cast getApplication() to it.
 */
public class APPAplication extends Application {
	private static APPAplication instance;
	public ScreenManager screenManager;

	public static APPAplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		screenManager = ScreenManager.getScreenManager();
	}
}
