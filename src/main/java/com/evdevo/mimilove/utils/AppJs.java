/*
 * Stores the context, X5WebView and activity passed to the constructor; nothing else is set up
 * when the bridge is created.
 */
package com.evdevo.mimilove.utils;

import android.app.Activity;
import android.content.Context;

/**
 * The JavaScript bridge registered as "appjs" on the app's X5 pages. Its methods are called only
 * by the server's pages; none is called from the app's own code.
 */
public class AppJs {
    private Context context;
    private X5WebView webView;
    private Activity activity;

    public AppJs(Context context, X5WebView webView, Activity activity) {
        this.context = context;
        this.webView = webView;
        this.activity = activity;
    }
}
