package com.game.sdk.ui;

/**
 * 横屏网页页面, 横屏由清单的 screenOrientation 设定
 */
public class GameHorizontalWebActivity extends GameSDKWebActivity {
}
