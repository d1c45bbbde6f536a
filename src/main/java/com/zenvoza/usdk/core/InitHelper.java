/*
 * Logs the SDK's version name and code, read through SdkRuntime from the application context,
 * before initialization.
 */
package com.zenvoza.usdk.core;

import android.content.Context;

import com.zenvoza.usdk.utils.SdkLogger;

/**
 * SDK初始化前的准备
 */
public class InitHelper {

    public static void prepare() {
        Context context = SdkRuntime.getAppContext();
        SdkLogger.log("--sdk version=" + SdkRuntime.readVersionName(context) + "(" + SdkRuntime.readVersionCode(context) + ")");
    }
}
