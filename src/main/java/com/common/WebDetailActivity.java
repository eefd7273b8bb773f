/*
 * Shows one URL in a full-screen WebView that is built in code. open packs the URL into the intent
 * as the "url" extra. onCreate reads it back, turns on scripts and DOM storage, and loads the
 * page.
 */
package com.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页详情：用 WebView 打开 https 网页或 file:///android_asset/game/... 页面
 * (the policy links on the consent screen, the game's openUrl). Built in code, it needs no
 * layout, and it uses nothing of the engine, which may not exist yet.
 */
public class WebDetailActivity extends Activity {
    private static final String TAG = "WebDetailActivity";
    public static final String EXTRA_URL = "url";

    public static void open(Context context, String url) {
        Intent intent = new Intent(context, WebDetailActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // A context that is not an activity has no task to start the page in, so startActivity
        // would throw without FLAG_ACTIVITY_NEW_TASK. A caller that is an activity keeps the page
        // in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_URL);
        Log.d(TAG, "open:" + url);

        WebView webView = new WebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open inside this page instead of a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        // When the extra is missing, the activity shows a blank WebView instead of loading null.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
