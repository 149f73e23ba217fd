/*
 * Opens a plain WebView with an optional translucent status bar, a header from either a string
 * resource id or a text extra, and the trimmed url, which is loaded only when it isn't empty.
 */
package com.evdevo.mimilove.activty;

import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.utils.AndroidUtils;

/**
 * Shows the page given by the url extra. The title is the titleid string resource, or else the
 * titlename text; theme 1 makes the status bar translucent (immersive).
 */
public class WebviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flag is added before setContentView, so the layout is inflated with the
        // translucent status bar already set.
        if (getIntent().getIntExtra("theme", 0) == 1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.page_webview);
        int titleid = getIntent().getIntExtra("titleid", 0);
        // 0, also the value when the extra is absent, means the titlename text is used instead.
        if (titleid > 0) {
            initHeader(titleid);
        } else {
            initHeader(AndroidUtils.trim(getIntent().getStringExtra("titlename")));
        }
        WebView webview = (WebView) findViewById(R.id.webview);
        String url = AndroidUtils.trim(getIntent().getStringExtra("url"));
        if (AndroidUtils.isNotEmpty(url)) {
            webview.loadUrl(url);
        }
    }

}
