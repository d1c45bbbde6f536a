/*
 * Base class that each channel plugin extends: subclasses implement login and pay, and inherit
 * activity tracking, server-side token verification and callbacks into the game. The forwarded
 * activity lifecycle calls keep SdkRuntime's current activity and a static list of live activities
 * up to date. Results reach the game through SdkRuntime's event handler, and every notify method
 * does nothing when no handler is registered. The static Handler, activity list and channel id are
 * shared by all plugin instances.
 */
package com.zenvoza.usdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IEventHandler;
import com.zenvoza.usdk.api.IExitGameListener;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.core.SdkRuntime;
import com.zenvoza.usdk.utils.SdkLogger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 渠道SDK插件基类: 生命周期、登录支付回调、USDK服务器token校验
 */
public abstract class AbsSDKPlugin {

    /**
     * Bound to the main looper when the class loads, so runnables posted from any thread run on
     * the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Filled by onCreate and emptied by onDestroy or finishAllActivitys; an activity whose
     * onCreate is never forwarded here is not finished by finishAllActivitys.
     */
    private static final List<Activity> activities = new ArrayList<>();//finishAllActivitys要关闭的Activity
    private static String dynamicChannelId;//usdk_config里的渠道号,可以没有

    protected Context mContext;
    private String sdkId;
    private String sdkParams;

    public AbsSDKPlugin(Context context) {
        this.mContext = context;
    }

    public String getSdkId() {
        return sdkId;
    }

    public void setSdkId(String sdkId) {
        this.sdkId = sdkId;
    }

    public String getSDKParams() {
        return sdkParams;
    }

    public void setSDKParams(String sdkParams) {
        this.sdkParams = sdkParams;
    }

    public static String getDynamicChannelId() {
        return dynamicChannelId;
    }

    public static void setDynamicChannelId(String channelId) {
        dynamicChannelId = channelId;
    }

    public static Activity getCurrentActivity() {
        return SdkRuntime.getCurrentActivity();
    }

    public static void finishAllActivitys() {
        // Loops over a copy so the list can change while activities finish; clear then empties it
        // at once even though their onDestroy calls come later.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    public static void killProcess() {
        // Kills this process at once, so nothing after the call runs.
        Process.killProcess(Process.myPid());
    }

    public void onCreate(Activity activity) {
        activities.add(activity);
        // Both SdkRuntime activity slots point at the most recently created or resumed activity.
        SdkRuntime.setActivity(activity);
        SdkRuntime.setCurrentActivity(activity);
    }

    public void onResume(Activity activity) {
        SdkRuntime.setActivity(activity);
        SdkRuntime.setCurrentActivity(activity);
    }

    public void onStop(Activity activity) {
        SdkLogger.log("--onStop " + activity.getClass().getName());
    }

    public void onDestroy(Activity activity) {
        activities.remove(activity);
        // Only destroying the current activity clears the slots; destroying a background activity
        // leaves them pointing at the foreground one.
        if (SdkRuntime.getCurrentActivity() == activity) {
            SdkRuntime.setCurrentActivity(null);
            SdkRuntime.setActivity(null);
        }
    }

    public abstract void login(Activity activity);

    public abstract void pay(Activity activity, PayParams payParams);

    /**
     * The default exits straight away with no UI; a channel with its own exit dialog overrides
     * this.
     */
    public void exit(Activity activity, GameInfo gameInfo, IExitGameListener listener) {
        listener.onExit();
    }

    //上报角色信息
    public void onSubmitGameInfo(GameInfo gameInfo) {
    }

    //Application创建时调用
    public void onApplicationCreate(Application application) {
    }

    //SdkRuntime.init成功时调用
    public void onUSDKInit() {
        SdkLogger.log("--onUSDKInit sdkId=" + sdkId);
    }

    public String createUSDKUserId(String username) {
        // Prefixes the user name with the sdkId: sdkId 12 and user abc give 12_abc, and a null
        // sdkId gives null_abc.
        return sdkId + "_" + username;
    }

    /**
     * 向USDK服务器校验登录信息, 阻塞调用, 失败返回null
     */
    public TokenVerifyResponse tokenVerify(Activity activity, String sdkId, Hashtable<String, Object> params) {
        // Must run off the main thread, where Android rejects network calls. sdkId is sent first,
        // then each entry as its String.valueOf text.
        FormBody.Builder form = new FormBody.Builder().add("sdkId", sdkId);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            form.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // The path is appended as text, so the server URL has to end with a slash: a base ending
        // in /api/ gives /api/usdk/verify.
        Request request = new Request.Builder().url(SdkRuntime.getServerUrl() + "usdk/verify").post(form.build()).build();
        // The response is closed when the block ends. An HTTP error status is not checked and its
        // body is still parsed; a network failure, a missing body or non-JSON text ends in null,
        // which callers handle apart from a failed verification.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JSONObject json = new JSONObject(response.body().string());
            TokenVerifyResponse verifyResponse = new TokenVerifyResponse();
            // optString gives empty strings for missing fields, so a body without a code still
            // parses, and isSuccess then returns false.
            verifyResponse.code = json.optString("code");
            verifyResponse.msg = json.optString("msg");
            verifyResponse.uSdkUniqueKey = json.optString("uSdkUniqueKey");
            verifyResponse.uSdkToken = json.optString("uSdkToken");
            return verifyResponse;
        } catch (Exception e) {
            SdkLogger.log("--tokenVerify failed: " + e);
            return null;
        }
    }

    public static class TokenVerifyResponse {
        public String uSdkUniqueKey;
        public String uSdkToken;
        private String code;
        private String msg;

        public boolean isSuccess() {
            // Success only when code is the string 0; a JSON number 0 also matches, because
            // optString turns it into 0.
            return "0".equals(code);
        }

        public String getRespMsg() {
            return msg;
        }
    }

    public void setCurrentUser(UserInfo userInfo) {
        // The user is stored in SdkRuntime, which isLogin then asks through isLoggedIn.
        SdkRuntime.setUserInfo(userInfo);
    }

    public boolean isLogin() {
        return SdkRuntime.isLoggedIn();
    }

    public void notifyLoginSuccess(UserInfo userInfo) {
        // The handler is looked up on each call, so one registered later still gets results; it
        // runs on the caller's thread and is not posted to the UI thread.
        IEventHandler handler = SdkRuntime.getEventHandler();
        if (handler != null) {
            handler.onLoginSuccess(userInfo);
        }
    }

    /**
     * Static, unlike the other notify methods, so code without a plugin instance can report a
     * failed login.
     */
    public static void notifyLoginFailed(String msg) {
        IEventHandler handler = SdkRuntime.getEventHandler();
        if (handler != null) {
            handler.onLoginFailed(msg);
        }
    }

    public void notifyPaySuccess() {
        IEventHandler handler = SdkRuntime.getEventHandler();
        if (handler != null) {
            handler.onPaySuccess();
        }
    }

    public void notifyPayFailed(String msg) {
        IEventHandler handler = SdkRuntime.getEventHandler();
        if (handler != null) {
            handler.onPayFailed(msg);
        }
    }

    //在UI线程弹出提示, 可在工作线程调用
    public void showMsg(final String msg) {
        // Posted to the main thread because a Toast needs a looper thread to show; mContext is the
        // context passed at construction.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void runOnUiThread(Runnable runnable) {
        // Always posts, even when called on the main thread, so the runnable runs after the
        // current message finishes rather than inline.
        mainHandler.post(runnable);
    }

    public void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        // The delay is measured from now on the uptime clock; a value of 500 runs the task about
        // half a second later.
        mainHandler.postDelayed(runnable, delayMillis);
    }
}
