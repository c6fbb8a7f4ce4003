/*
 * Shows the page named by the "URL" extra in a WebView with JavaScript enabled; the SDK starts it
 * when a clicked ad opens a page.
 */
package com.fentalix.mobiadsdk.model;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentalix.mobiadsdk.R;

/**
 * H5广告页面：在WebView中打开intent的"URL"。
 */
public class WebViewActivity extends Activity {

    public WebView webView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_web_view);
        webView = findViewById(R.id.mobi_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        //页面内的跳转留在WebView中
        webView.setWebViewClient(new WebViewClient());
        // Loaded after the client is set, so links followed from this first page already stay
        // inside the WebView.
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
