/*
 * Wrappers over android.util.Log; the one-argument forms log under the GameSDK tag, and the
 * two-argument d takes its own tag.
 */
package com.game.sdk.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

    private static final String TAG = "GameSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
