/*
 * Keeps the context passed to its constructor for splash-plugin subclasses to use.
 */
package com.zenvoza.usdk.bridge;

import android.content.Context;

/**
 * 渠道闪屏插件基类
 */
public abstract class AbsSplashPlugin {

    protected Context mContext;

    public AbsSplashPlugin(Context context) {
        this.mContext = context;
    }
}
