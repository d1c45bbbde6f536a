/*
 * Adapts SDKApplication to ISDKApplication. Each proxy lifecycle call forwards to the matching
 * superclass Application method, and the plugin-create hook ignores its sdkParams.
 */
package com.zenvoza.usdk.plugin;

import android.content.Context;
import android.content.res.Configuration;

import com.zenvoza.usdk.bridge.ISDKApplication;
import com.game.sdk.app.SDKApplication;

public class ZenvoZa9917ApplicationPlugin extends SDKApplication implements ISDKApplication {

    @Override
    public void onApplicationPluginCreate(String sdkParams) {

    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onProxyCreate() {
        super.onCreate();
    }
}
