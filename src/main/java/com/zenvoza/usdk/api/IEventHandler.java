/*
 * Game-side callbacks that AbsSDKPlugin's notify methods invoke for login and payment results.
 */
package com.zenvoza.usdk.api;

/**
 * 游戏方实现的SDK事件接口
 */
public interface IEventHandler {

    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(String msg);

    void onPaySuccess();

    void onPayFailed(String msg);
}
