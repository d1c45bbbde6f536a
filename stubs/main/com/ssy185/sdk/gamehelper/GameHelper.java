/*
 * Stand-in for the native speed-up engine (which can't be had): init accepts the engine when both the
 * app id and the app key are non-empty and answers onSuccess, otherwise onFailed.
 */
package com.ssy185.sdk.gamehelper;

import android.content.Context;

public class GameHelper {

    private static GameHelper mInstance;

    public static GameHelper getInstance() {
        if (mInstance == null) {
            mInstance = new GameHelper();
        }
        return mInstance;
    }

    public void init(Context context, String appId, String appKey, boolean enable, String option, InitCallback callback) {
        if (appId != null && !appId.isEmpty() && appKey != null && !appKey.isEmpty()) {
            callback.onSuccess();
        } else {
            callback.onFailed();
        }
    }
}
