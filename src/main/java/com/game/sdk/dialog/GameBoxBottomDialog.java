/*
 * Bottom-anchored dialog that loads a caller-given page in a WebView and sends the stored access
 * token as a token request header. The page can call window.user.switchXh to save a chosen xh name
 * and post GameSwitchXHEvent. The switch_account button clears stored data, passes the Activity to
 * the optional callback and then dismisses. The callback lives only in a field, so it must be set
 * after newInstance and before the click.
 */
package com.game.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.sdk.api.event.GameSwitchXHEvent;
import com.game.sdk.utils.DataUtil;
import com.game.sdk.utils.FileResUtil;
import com.game.sdk.utils.PreferenceManager;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;

/**
 * 底部网页弹窗(用户中心/客服/消息)
 */
public class GameBoxBottomDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Argument key for the page path or full address; getPageUrl resolves a relative path and
     * leaves a full address unchanged.
     */
    private static final String URL = "url";

    public static GameBoxBottomDialog newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(URL, url);
        GameBoxBottomDialog fragment = new GameBoxBottomDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        View view = inflater.inflate(FileResUtil.getResIdFromFileName(getActivity(), "layout", "fragment_gamebox_dialog"), container, false);
        WebView webView = (WebView) view.findViewById(FileResUtil.getResIdFromFileName(getActivity(), "id", "webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Only methods marked @JavascriptInterface are callable from the page, so window.user
        // exposes switchXh but not onClick.
        webView.addJavascriptInterface(this, "user");
        //用户中心按请求头 token 列出当前账号的小号
        webView.loadUrl(Constants.getPageUrl(getArguments().getString(URL)),
                Collections.singletonMap("token", PreferenceManager.getInstance().getAccessToken()));
        view.findViewById(FileResUtil.getResIdFromFileName(getActivity(), "id", "switch_account")).setOnClickListener(this);
        return view;
    }

    /**
     * 切换账号: 清除登录信息, 打开登录框
     */
    @Override
    public void onClick(View view) {
        // Stored data is cleared before the callback runs, so whatever the callback opens sees no
        // earlier login.
        Activity activity = getActivity();
        DataUtil.clearData(activity);
        if (callBlack != null) {
            callBlack.switchAccount(activity);
        }
        dismiss();
    }

    /**
     * 用户中心页面选择小号: window.user.switchXh(name), 保存小号名, 重启后登录该小号
     */
    @JavascriptInterface
    public void switchXh(String xhName) {
        // The WebView calls this on one of its own background threads, not the main thread; the
        // name is saved before posting, so subscribers that read preferences see the new value.
        PreferenceManager.getInstance().setSwitchXh(xhName);
        // Each subscriber's threadMode decides which thread it is delivered on, no matter which
        // thread posts.
        EventBus.getDefault().post(new GameSwitchXHEvent());
    }

    /**
     * Null until setActionCallBlack is called; it is not kept in the arguments, so a dialog
     * recreated by the system has none and a click then only clears data and dismisses.
     */
    ActionCallBlack callBlack;

    public void setActionCallBlack(ActionCallBlack actionCallBlack) {
        this.callBlack = actionCallBlack;
    }

    /**
     * 接口回调
     */
    public interface ActionCallBlack {

        void switchAccount(Activity activity);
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
