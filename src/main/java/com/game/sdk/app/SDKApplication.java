/*
 * Application subclass that, in onCreate, stores a process-wide Context for static access through
 * getAppContext and starts the image loader with default settings.
 */
package com.game.sdk.app;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * sdk 的 Application
 */
public class SDKApplication extends Application {

    /**
     * Null until onCreate runs, so getAppContext returns null when called earlier.
     */
    private static Context mContext;

    public static Context getAppContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 插件对象不是进程的 Application 时, 取宿主的 Application 或 base context
        Context context = getApplicationContext();
        mContext = context != null ? context : getBaseContext();
        //初始化图片加载
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext));
    }
}
