/*
 * Dialog that loads a verification page in a JavaScript-enabled WebView and exposes itself to the
 * page as window.verify. When the page calls verifySuccess, the ticket and randstr go into static
 * fields of Constants, and dismissal is posted to the main thread. Those fields keep their values
 * until something overwrites them.
 */
package com.game.sdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.sdk.utils.FileResUtil;

/**
 * 图形验证弹窗, 页面通过 window.verify.verifySuccess(ticket, randstr) 回传票据
 */
public class WebVerifyDialog extends DialogFragment {
    private static final String URL = "url";

    public static WebVerifyDialog newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(URL, url);
        WebVerifyDialog fragment = new WebVerifyDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(FileResUtil.getResIdFromFileName(getActivity(), "layout", "dialog_web_verify"), container, false);
        WebView webView = (WebView) view.findViewById(FileResUtil.getResIdFromFileName(getActivity(), "id", "verify_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(this, "verify");
        // The argument may be a path relative to the server URL or a full address; getPageUrl
        // handles both.
        webView.loadUrl(Constants.getPageUrl(getArguments().getString(URL)));
        return view;
    }

    /**
     * 验证通过: 保存票据, 下次请求携带, 关闭弹窗
     */
    @JavascriptInterface
    public void verifySuccess(String ticket, String randstr) {
        // Both values are stored exactly as given, with no checks, and each later call overwrites
        // them.
        Constants.captchaticket = ticket;
        Constants.captcharandstr = randstr;
        //页面回调不在主线程
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // isAdded is false once the dialog has been removed, so a repeated callback after
                // closing does nothing.
                if (isAdded()) {
                    // dismissAllowingStateLoss still closes the dialog when the Activity has
                    // already saved its state.
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            //在每个add事务前增加一个remove事务，防止连续的add
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            // Exceptions from either transaction are printed and ignored, so a failed show leaves
            // no dialog.
            e.printStackTrace();
        }
    }
}
