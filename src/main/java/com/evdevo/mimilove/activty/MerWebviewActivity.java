/*
 * Shows the web page named by the "url" intent extra in the layout's WebView, and gives the screen
 * a header only when a positive "titleid" extra is passed.
 */
package com.evdevo.mimilove.activty;

import android.os.Bundle;
import android.webkit.WebView;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.utils.AndroidUtils;

import java.util.List;

public class MerWebviewActivity extends BaseActivity {

    private List<Integer> data = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merwebview);
        WebView webview = (WebView) findViewById(R.id.webview);
        String url = AndroidUtils.trim(getIntent().getStringExtra("url"));
        // The page loads only when the trimmed extra is non-empty; otherwise the WebView stays
        // blank.
        if(AndroidUtils.isNotEmpty(url)){
            webview.loadUrl(url);
        }
        // getIntExtra falls back to 0 when the extra is absent, so no header is set in that case.
        int titleid=getIntent().getIntExtra("titleid", 0);
        if(titleid>0){
            initHeader(titleid);
        }
    }

}
