/*
 * Lets a channel plugin receive the host application's lifecycle: callbacks that mirror
 * Application events, plus one that hands the plugin its SDK parameter string.
 */
package com.zenvoza.usdk.bridge;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 渠道Application插件, 由ZenvoZaApplication转发生命周期
 */
public interface ISDKApplication {

    void onProxyAttachBaseContext(Context base);

    void onApplicationPluginCreate(String sdkParams);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);
}
