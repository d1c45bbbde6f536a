/*
 * Web activity whose page path is the cross-paths base URL followed by the into_cross_paths_type
 * intent extra (0 when absent); for example, extra 3 appends "3".
 */
package com.game.sdk;

import com.game.sdk.dialog.Constants;
import com.game.sdk.ui.GameSDKWebActivity;

/**
 * 交叉跳转页面, 按 into_cross_paths_type 打开对应页面
 */
public class GameSdkActivity extends GameSDKWebActivity {

    @Override
    protected String getPagePath() {
        return Constants.GAME_CROSS_PATHS_URL + getIntent().getIntExtra("into_cross_paths_type", 0);
    }
}
