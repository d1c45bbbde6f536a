/*
 * Web page screen that falls back to Constants.GAME_AGREEMENT_URL when the intent's path extra is
 * missing or empty, so such a launch opens that page instead of closing.
 */
package com.game.sdk.ui;

import android.text.TextUtils;

import com.game.sdk.dialog.Constants;

/**
 * 网页页面, 没有指定页面时打开用户协议
 */
public class WebViewActivity extends GameSDKWebActivity {

    @Override
    protected String getPagePath() {
        String path = super.getPagePath();
        return TextUtils.isEmpty(path) ? Constants.GAME_AGREEMENT_URL : path;
    }
}
