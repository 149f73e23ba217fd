/*
 * Loads the url extra in an X5WebView that has AppJs registered as "appjs"; an empty url leaves
 * the view blank.
 */
package com.evdevo.mimilove.activty;

import android.os.Bundle;
import android.view.View;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.utils.AppJs;
import com.evdevo.mimilove.utils.X5WebView;

/**
 * Shows the page given by the url extra in an X5 WebView with the "appjs" bridge, as the discover
 * page does. gone 1 (the user-centre pages, which are full web pages) hides the header.
 */
public class X5WebviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_x5webview);
        // titleid is passed even when it is 0; there is no fallback to a text title here, unlike
        // WebviewActivity.
        initHeader(getIntent().getIntExtra("titleid", 0));
        if (getIntent().getIntExtra("gone", 0) == 1) {
            controlView(R.id.x5header, View.GONE);
        }
        X5WebView webview = (X5WebView) findViewById(R.id.webview);
        // Registered before loadUrl, so scripts on the first page already find the bridge.
        webview.addJavascriptInterface(new AppJs(this, webview, this), "appjs");
        String url = AndroidUtils.trim(getIntent().getStringExtra("url"));
        if (AndroidUtils.isNotEmpty(url)) {
            webview.loadUrl(url);
        }
    }

}
