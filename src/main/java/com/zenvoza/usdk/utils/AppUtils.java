/*
 * Static helpers read a channel id and a JSON config from the app's raw resources, keep a one-time
 * setup flag in private shared preferences, and register the device for push. The config is read
 * and parsed again on each call. Push registration posts to the SDK server on its own thread and
 * only logs the outcome.
 */
package com.zenvoza.usdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.zenvoza.usdk.core.SdkRuntime;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 应用信息、渠道号、首次运行与推送注册
 */
public class AppUtils {

    private static final String PREFS = "usdk_app";
    private static final String KEY_SETUP = "setup_done";

    //读取res/raw/cy_channel, 没有时返回null
    public static String getChannelId(Context context) {
        // getIdentifier returns 0 when no raw resource has this name, which is the null case. A
        // read failure also gives null, and trim drops surrounding whitespace such as a trailing
        // newline.
        int resId = context.getResources().getIdentifier("cy_channel", "raw", context.getPackageName());
        if (resId == 0) {
            return null;
        }
        try {
            return ResourceUtils.readRawText(context, resId).trim();
        } catch (Exception e) {
            return null;
        }
    }

    //读取res/raw/usdk_config, 没有或格式错误时为空对象
    public static JSONObject getUsdkConfig(Context context) {
        try {
            int resId = context.getResources().getIdentifier("usdk_config", "raw", context.getPackageName());
            // A missing resource gives id 0, so opening it throws; that, like a JSON parse error,
            // ends in an empty object, so callers never get null.
            return new JSONObject(ResourceUtils.readRawText(context, resId));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    //是否需要首次运行初始化
    public static boolean needsSetup(Context context) {
        // The flag defaults to false, so a fresh install needs setup until setup() stores true.
        return !prefs(context).getBoolean(KEY_SETUP, false);
    }

    public static void setup(Context context) {
        // apply writes to disk in the background but updates the in-memory value at once, so
        // needsSetup sees true right away.
        prefs(context).edit().putBoolean(KEY_SETUP, true).apply();
        SdkLogger.log("--first run setup");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    //usdk_config是否开启推送
    public static boolean isPushEnabled(Context context) {
        return getUsdkConfig(context).optBoolean("push", false);
    }

    //向USDK服务器注册本设备的推送
    public static void requestPushMessage() {
        final Context context = SdkRuntime.getAppContext();
        final String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // OkHttp's execute blocks until the response arrives, so the call runs on a new thread and
        // nothing is returned to the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // String.valueOf makes a null Android ID go out as the text "null".
                FormBody form = new FormBody.Builder()
                        .add("deviceId", String.valueOf(deviceId))
                        .add("packageName", context.getPackageName())
                        .build();
                // The path is appended with no separator, so the server URL is expected to end
                // with a slash.
                Request request = new Request.Builder().url(SdkRuntime.getServerUrl() + "usdk/push").post(form).build();
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    SdkLogger.log("--push registered: " + response.body().string());
                } catch (Exception e) {
                    SdkLogger.log("--push register failed: " + e);
                }
            }
        }).start();
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
