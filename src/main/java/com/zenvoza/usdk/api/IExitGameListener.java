/*
 * Callback for the end of exit; the default AbsSDKPlugin.exit calls it straight away.
 */
package com.zenvoza.usdk.api;

/**
 * 退出游戏回调
 */
public interface IExitGameListener {

    void onExit();
}
