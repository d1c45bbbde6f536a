/*
 * Channel splash plugin that adds nothing. All of its behaviour comes from AbsSplashPlugin.
 */
package com.zenvoza.usdk.plugin;

import android.content.Context;

import com.zenvoza.usdk.bridge.AbsSplashPlugin;

public class ZenvoZa9917SplashPlugin extends AbsSplashPlugin {

    public ZenvoZa9917SplashPlugin(Context context) {
        super(context);
    }

}
