/*
 * Pixel measurements: the status bar height from the platform dimension resource, 0 when absent,
 * and a view's natural height.
 */
package com.evdevo.mimilove.utils;

import android.content.Context;
import android.view.View;

public class ScreenUtil {

    //状态栏高度(px)
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    //控件未布局时的测量高度(px)
    public static int getMeasureHeight(View view) {
        // A spec of 0 means UNSPECIFIED, so the view reports the height it wants.
        view.measure(0, 0);
        return view.getMeasuredHeight();
    }
}
