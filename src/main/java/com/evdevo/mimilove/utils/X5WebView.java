/*
 * Both constructors run the same init, so views created in code and from XML layouts get identical
 * settings.
 */
package com.evdevo.mimilove.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The app's X5 WebView: links open inside the view and JavaScript is on. Callers add their own
 * clients and settings on top.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
        init();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A caller's later setWebViewClient replaces this client, so the replacement decides how
        // links load.
        setWebViewClient(new WebViewClient());
        getSettings().setJavaScriptEnabled(true);
    }
}
