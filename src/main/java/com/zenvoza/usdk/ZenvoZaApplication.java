/*
 * Application that reads a JSON config through AppUtils.getUsdkConfig and builds two objects from
 * class names in it by reflection: an ISDKApplication in attachBaseContext and an AbsSDKPlugin in
 * onCreate. The order matters: config and applicationPlugin are set in attachBaseContext before
 * onCreate and onConfigurationChanged use them. The plugin is stored in SdkRuntime, and the
 * runtime is marked initialized, before plugin.onApplicationCreate runs. A missing key or a class
 * that cannot be created stops start-up with an IllegalStateException.
 */
package com.zenvoza.usdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.bridge.ISDKApplication;
import com.zenvoza.usdk.core.SdkRuntime;
import com.zenvoza.usdk.utils.AppUtils;
import com.zenvoza.usdk.utils.SdkLogger;

import org.json.JSONObject;

/**
 * SDK的Application: 按res/raw/usdk_config创建渠道Application插件和SDK插件, 并设置SdkRuntime
 */
public class ZenvoZaApplication extends Application {

    private JSONObject config;//usdk_config
    private ISDKApplication applicationPlugin;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        config = AppUtils.getUsdkConfig(base);
        try {
            // The named class needs a public no-argument constructor; getString throws when the
            // key is absent, and that is wrapped below.
            applicationPlugin = (ISDKApplication) Class.forName(config.getString("applicationPlugin")).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("usdk_config: applicationPlugin", e);
        }
        // Hands the plugin the raw base context before any other setup runs.
        applicationPlugin.onProxyAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // optString returns an empty string for a missing key rather than null.
        String sdkParams = config.optString("sdkParams");
        // A server URL already set in SdkRuntime takes precedence; the config's serverUrl fills it
        // in only when none was set.
        if (SdkRuntime.getServerUrl() == null) {
            SdkRuntime.setServerUrl(config.optString("serverUrl"));
        }
        applicationPlugin.onApplicationPluginCreate(sdkParams);
        applicationPlugin.onProxyCreate();
        // Set before the SDK plugin is constructed, so the plugin's constructor can already reach
        // the context through SdkRuntime.
        SdkRuntime.setAppContext(this);
        AbsSDKPlugin plugin;
        try {
            // The SDK plugin class needs a public constructor that takes a Context, and it
            // receives this Application.
            plugin = (AbsSDKPlugin) Class.forName(config.getString("sdkPlugin")).getConstructor(Context.class).newInstance(this);
        } catch (Exception e) {
            throw new IllegalStateException("usdk_config: sdkPlugin", e);
        }
        plugin.setSdkId(config.optString("sdkId"));
        plugin.setSDKParams(sdkParams);
        // The null fallback means getDynamicChannelId returns null when the config has no
        // channelId.
        AbsSDKPlugin.setDynamicChannelId(config.optString("channelId", null));
        SdkRuntime.setPlugin(plugin);
        // Set after the plugin is stored and before onApplicationCreate, so the plugin's hook runs
        // against a filled-in runtime.
        SdkRuntime.setInitialized(true);
        SdkLogger.log("--application created, plugin=" + plugin.getClass().getName());
        plugin.onApplicationCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applicationPlugin.onProxyConfigurationChanged(newConfig);
    }
}
