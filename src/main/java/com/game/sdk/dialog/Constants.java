/*
 * Shared static state and page paths for the dialogs: captcha values written by WebVerifyDialog,
 * UI flags, and relative page paths that getPageUrl resolves against the runtime server URL.
 */
package com.game.sdk.dialog;

import com.zenvoza.usdk.core.SdkRuntime;

import okhttp3.HttpUrl;

/**
 * SDK 常量与页面地址
 */
public class Constants {

    //图形验证票据, 下次请求携带
    public static String captcharandstr = "";
    /**
     * Written by WebVerifyDialog.verifySuccess; it stays empty until a verification succeeds.
     */
    public static String captchaticket = "";
    public static boolean isVerifyFalse = false;
    //悬浮窗消息是否已显示
    public static boolean isClickActivity = false;
    //加速引擎是否已启动
    public static boolean isStartaccelerator = false;

    //账号文件加密密钥(文件格式的一部分, 不可更改)
    public static final String AES256KEY = "GameSdkShareAccountFileAes256Key";

    //页面地址, 相对服务器地址
    public static final String GAME_KEFU_URL = "sdk/kefu";
    public static final String GAME_USER_URL = "sdk/user";
    public static final String GAME_ACTIVITY_URL = "sdk/activity";
    public static final String GAME_AGREEMENT_URL = "sdk/agreement";
    public static final String GAME_CROSS_PATHS_URL = "sdk/cross?type=";

    /**
     * 页面路径解析为完整地址, 完整地址保持不变
     */
    public static String getPageUrl(String path) {
        // With no server URL, or one that does not parse, base is null and the path is parsed on
        // its own.
        HttpUrl base = SdkRuntime.getServerUrl() == null ? null : HttpUrl.parse(SdkRuntime.getServerUrl());
        // A base ending in …/api/ plus sdk/kefu gives …/api/sdk/kefu, while a base ending in …/api
        // with no slash loses its last segment and gives …/sdk/kefu.
        HttpUrl url = base == null ? HttpUrl.parse(path) : base.resolve(path);
        // A relative path that cannot be parsed without a base is returned unchanged.
        return url == null ? path : url.toString();
    }
}
