/*
 * Full-screen WebView that loads a server page whose relative path comes from getPagePath, which
 * subclasses override to supply a fallback. Back presses walk the WebView history before leaving
 * the activity, and the WebView is destroyed with the activity.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.sdk.dialog.Constants;
import com.game.sdk.utils.FileResUtil;

/**
 * 网页页面, 打开 TYPE 指定的页面(相对服务器地址的路径)
 */
public class GameSDKWebActivity extends Activity {
    /**
     * Intent extra key that carries the relative page path.
     */
    private static final String TYPE = "com.game.sdk.ui.TYPE";
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getPagePath();
        // Checked before setContentView, so an activity with no path finishes without inflating
        // anything; webView then stays null, which the null checks in onBackPressed and onDestroy
        // allow for.
        if (TextUtils.isEmpty(path)) {
            finish();//没有页面可打开
            return;
        }
        // Layout and view ids are looked up by name at run time; getIdentifier yields 0 when the
        // resource is absent.
        setContentView(FileResUtil.getResIdFromFileName(this, "layout", "activity_game_web"));
        webView = (WebView) findViewById(FileResUtil.getResIdFromFileName(this, "id", "webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Constants.getPageUrl(path));
    }

    /**
     * 要打开的页面路径
     */
    protected String getPagePath() {
        return getIntent().getStringExtra(TYPE);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
