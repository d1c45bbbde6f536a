/*
 * Dialog fragment that shows the activity page in a JavaScript-enabled WebView, with the address
 * built by Constants.getPageUrl. The type given to newInstance is ignored, so every instance loads
 * the same page. show first removes this fragment in a separate transaction, then shows it, and
 * swallows any exception along the way.
 */
package com.game.sdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.sdk.utils.FileResUtil;

/**
 * 活动弹窗
 */
public class GameActivityDialog extends DialogFragment {

    public static GameActivityDialog newInstance(int type) {
        //活动页面只有一个, type 不区分
        return new GameActivityDialog();
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(FileResUtil.getResIdFromFileName(getActivity(), "layout", "fragment_activity_layout"), container, false);
        WebView webView = (WebView) view.findViewById(FileResUtil.getResIdFromFileName(getActivity(), "id", "webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Constants.getPageUrl(Constants.GAME_ACTIVITY_URL));
        return view;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            //在每个add事务前增加一个remove事务，防止连续的add
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
