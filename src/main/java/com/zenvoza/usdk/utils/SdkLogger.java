/*
 * Writes debug-level messages to Logcat under one fixed tag.
 */
package com.zenvoza.usdk.utils;

import android.util.Log;

/**
 * SDK日志
 */
public class SdkLogger {

    private static final String TAG = "ZenvoZaSDK";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
