/*
 * Tracks open activities in one process-wide stack, created on the first getScreenManager call.
 * Screens push themselves, removeActivity only forgets an entry, and the pop methods also finish
 * screens.
 */
package com.evdevo.mimilove.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open screens. Entries already finishing or destroyed are dropped, never finished again.
 */
public class ScreenManager {
	private static ScreenManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	public static ScreenManager getScreenManager() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.push(activity);
	}

	//关闭栈顶的页面
	public void popActivity() {
		// Entries already finishing or destroyed are skipped and the loop goes on, so at most one
		// activity is finished per call.
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (!activity.isFinishing() && !activity.isDestroyed()) {
				activity.finish();
				return;
			}
		}
	}

	public void popActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	//BaseActivity.onDestroy调用，只移除不关闭
	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * Empties the whole stack from the top down, finishing each entry not already finishing.
	 */
	public void popAllActivity() {
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
