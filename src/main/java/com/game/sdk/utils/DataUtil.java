/*
 * Local logout helper built on PreferenceManager.
 */
package com.game.sdk.utils;

import android.content.Context;

/**
 * 登录数据工具类
 */
public class DataUtil {

    /**
     * 清除登录信息(保留游戏和角色设置, 以及切换后要登录的小号)
     */
    public static void clearData(Context context) {
        // After these writes the string getters return the empty string, the same value they
        // return for keys never written, and getGameLoginStatus returns false.
        PreferenceManager.getInstance().setGameLoginStatus(false);
        PreferenceManager.getInstance().setAccessToken("");
        PreferenceManager.getInstance().setUserName("");
        PreferenceManager.getInstance().setXHUserName("");
        PreferenceManager.getInstance().setAccountPass("");
    }
}
