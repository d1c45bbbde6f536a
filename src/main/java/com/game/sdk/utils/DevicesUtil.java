/*
 * Device helpers: a click debounce whose timestamp is shared with PageJumpUtil, and a check for an
 * installed package.
 */
package com.game.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 设备工具类
 */
public class DevicesUtil {

    /**
     * 防止重复点击, 距上次有效点击超过 CLICK_TIME 毫秒才返回 true
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // The last-click time is the static PageJumpUtil.mLastClickTime, so every caller shares
        // one window; with a CLICK_TIME of 1000, clicks at 0 and 400 ms give true then false, and
        // a rejected click does not move the window.
        if (time - PageJumpUtil.mLastClickTime >= PageJumpUtil.CLICK_TIME) {
            PageJumpUtil.mLastClickTime = time;
            return true;
        }
        return false;
    }

    /**
     * 检查应用是否已安装
     */
    public static boolean checkApkExist(Context context, String packageName) {
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // which turns into false.
            return context.getPackageManager().getApplicationInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
