/*
 * Holds the SDK's process-wide state in static fields: the channel plugin and an optional extra
 * plugin, the config, the event handler, the logged-in user, the activities and the application
 * context. The application bootstrap must call setInitialized(true) and set the plugin and app
 * context before init runs. init validates its arguments, resolves the channel id and logs the
 * config, then calls onUSDKInit on the plugins and requests push registration. Getters for app id,
 * key, channel and orientation return defaults while no config is stored. getActivePlugin picks
 * the extra plugin only when it is both enabled and present.
 */
package com.zenvoza.usdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.zenvoza.usdk.api.IEventHandler;
import com.zenvoza.usdk.api.SDKConfig;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.bridge.DebugPlugin;
import com.zenvoza.usdk.utils.AppUtils;
import com.zenvoza.usdk.utils.ResourceUtils;
import com.zenvoza.usdk.utils.SdkLogger;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * SDK运行时需要管理的数据
 */
public class SdkRuntime {

    private static final int versionCode = 213;//版本号整数类型
    private static final String versionName = "2.1.3";//版本名称

    /**
     * 获取SDK版本名称
     */
    public static String getVersionName() {
        return versionName;
    }

    /**
     * 获取SDK版本号
     */
    public static int getVersionCode() {
        return versionCode;
    }

    //读取versionCode和versionName
    public static String readVersionName(Context context){
        // Any exception while finding, reading or parsing the raw JSON resource leaves "1.0.6".
        // The exception is printed, not thrown.
        String versionName = "1.0.6";
        try{
            int resId = context.getResources().getIdentifier("cgx_sdk_version", "raw", context.getPackageName());
            String versionInfo = ResourceUtils.readRawText(context, resId);
            JSONObject obj = new JSONObject(versionInfo);
            versionName = obj.optString("versionname", "1.0.6");
        }catch (Exception e){
            e.printStackTrace();
        }
        return versionName;
    }

    public static int readVersionCode(Context context){
        // Same resource and fallback pattern as readVersionName, giving 106 when versioncode is
        // absent or anything throws.
        int versionCode = 106;
        try{
            int resId = context.getResources().getIdentifier("cgx_sdk_version", "raw", context.getPackageName());
            String versionInfo = ResourceUtils.readRawText(context, resId);
            JSONObject obj = new JSONObject(versionInfo);
            versionCode = obj.optInt("versioncode", 106);
        }catch (Exception e){
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Set by the application bootstrap. init refuses to run while it is false.
     */
    private static boolean initialized;//表示Application是否初始化
    private static AbsSDKPlugin plugin;//SDK插件类
    private static String channelTag;//渠道标志
    private static UserInfo userInfo;//SDK登录的用户信息
    /**
     * getActivity and setActivity go through this weak reference so the Activity can still be
     * collected. currentActivity below holds a strong reference instead.
     */
    private static WeakReference<Activity> activityRef;//当前Activity的弱引用
    private static Activity currentActivity;
    private static Context appContext;//Application Context
    private static SDKConfig config;//sdk基础配置信息
    private static IEventHandler eventHandler;//事件接口实例
    private static AbsSDKPlugin extraPlugin;//额外的SDK插件
    private static boolean useExtraPlugin;//是否使用额外SDK处理
    private static boolean sdkInited;//SDK是否初始化成功
    private static String serverUrl;//服务器地址,读自usdk_config

    public static String getServerUrl() {
        return serverUrl;
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static void setInitialized(boolean initialized) {
        SdkRuntime.initialized = initialized;
    }

    public static boolean isInitialized(){
        return initialized;
    }

    public static void setPlugin(AbsSDKPlugin plugin) {
        SdkRuntime.plugin = plugin;
    }

    public static AbsSDKPlugin getPlugin() {
        return plugin;
    }

    public static void setExtraPlugin(AbsSDKPlugin plugin) {
        SdkRuntime.extraPlugin = plugin;
        SdkRuntime.useExtraPlugin = true;
    }

    public static AbsSDKPlugin getActivePlugin() {
        // Both conditions are needed. For example, with useExtraPlugin true but extraPlugin null,
        // the main plugin is returned.
        if(useExtraPlugin && extraPlugin != null){
            return extraPlugin;
        }
        return plugin;
    }

    public static String getChannelTag() {
        return channelTag;
    }

    public static void setChannelTag(String tag) {
        channelTag = tag;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfo userInfo) {
        SdkRuntime.userInfo = userInfo;
    }

    public static Activity getActivity() {
        if(activityRef != null)
            return activityRef.get();
        return null;
    }

    public static void setActivity(Activity activity) {
        // The old reference is cleared before it is replaced. A null activity gets wrapped too, so
        // getActivity then returns null.
        if(activityRef != null){
            activityRef.clear();
        }
        activityRef = new WeakReference<>(activity);
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        SdkRuntime.currentActivity = activity;
    }

    /**
     * Being logged in means only that userInfo is non-null, so setUserInfo(null) reads as logged
     * out.
     */
    public static boolean isLoggedIn() {
        return SdkRuntime.userInfo != null;
    }

    public static void setAppContext(Context context){
        SdkRuntime.appContext = context;
    }

    public static Context getAppContext(){
        return SdkRuntime.appContext;
    }

    public static SDKConfig getSdkConfig(){
        return config;
    }

    public static IEventHandler getEventHandler(){
        return eventHandler;
    }

    public static void setEventHandler(IEventHandler handler){
        // Null handlers are ignored, so this setter cannot clear an existing handler.
        if(handler != null) {
            eventHandler = handler;
        }
    }

    /**
     * 初始化SDK
     * @param sdkConfig ZenvozaSDK SDK配置参数
     * @param handler 需要传入的事件接口实例
     */
    public static boolean init(SDKConfig sdkConfig, IEventHandler handler){
        // The checks run in order: initialization first, then config, then handler. Each failure
        // throws IllegalArgumentException before any field changes.
        if(!SdkRuntime.isInitialized()){
            throw new IllegalArgumentException("ZenvoZaApplication没有实例化. 请继承CGamexApplication，或者在游戏方的Application的onCreate里调用CGamexSDK.onApplicationCreate函数");
        }
        if(sdkConfig == null){
            throw new IllegalArgumentException("sdkConfig is null.");
        }
        if(handler == null){
            throw new IllegalArgumentException("eventHandler is null.");
        }
        config = sdkConfig;
        eventHandler = handler;
        InitHelper.prepare();
        // Channel id precedence: the dynamic id from AbsSDKPlugin, then the one AppUtils reads
        // from appContext, then the fixed default. Each later step runs only when the earlier
        // result is null or empty.
        String channelId = AbsSDKPlugin.getDynamicChannelId();
        if(TextUtils.isEmpty(channelId)) {
            channelId = AppUtils.getChannelId(appContext);
            if(TextUtils.isEmpty(channelId)) {
                channelId = "100000000010";
            }
        }
        // The resolved id overwrites whatever channel id the caller put in sdkConfig.
        config.setChannelId(channelId);
        SdkLogger.log("--appid=" + config.getAppId());
        SdkLogger.log("--appkey=" + config.getAppKey());
        SdkLogger.log("--channelid=" + config.getChannelId());
        SdkLogger.log("--orientation=" + config.getOrientation());
        // A missing plugin is not an exception. config and handler stay stored, sdkInited is
        // false, and false is returned.
        if(plugin == null){
            SdkLogger.log("--sdkPlugin is null.");
            sdkInited = false;
            return false;
        }else {
            SdkLogger.log("--sdkPlugin=" + plugin.getClass().getName());
            SdkLogger.log("--sdkId=" + plugin.getSdkId());
            SdkLogger.log("--sdkParams=" + plugin.getSDKParams());
            //插件初始化
            if(AppUtils.needsSetup(appContext)){
                AppUtils.setup(appContext);
            }
            plugin.onUSDKInit();
            if(extraPlugin != null){
                extraPlugin.onUSDKInit();
            }
            // Marked as inited before push registration, so the push request does not affect the
            // result.
            sdkInited = true;
            //推送注册
            requestPush();
        }
        return true;
    }

    private static void requestPush(){
        // Registration is attempted only when AppUtils reports push as enabled for the app
        // context.
        //如果配置了推送，则尝试申请注册
        if(AppUtils.isPushEnabled(getAppContext())) {
            SdkLogger.log("--requestPushMessage");
            AppUtils.requestPushMessage();
        }
    }

    /**
     * 判断SDK是否初始化成功
     */
    public static boolean isSdkInited(){
        return sdkInited;
    }

    /**
     * 获取游戏方申请的AppID
     */
    public static long getAppId() {
        // Before init stores a config, these getters return 0, an empty string, an empty string
        // and portrait.
        return (config != null ? config.getAppId() : 0);
    }

    /**
     * 获取游戏方申请的AppKey
     */
    public static String getAppKey() {
        return (config != null ? config.getAppKey() : "");
    }

    /**
     * 获取游戏方申请的ChannelID
     */
    public static String getChannelId() {
        return (config != null ? config.getChannelId() : "");
    }

    /**
     * 获取游戏方设置的屏幕方向
     */
    public static int getOrientation() {
        return (config != null ? config.getOrientation() : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 游戏方是否开启调试模式
     */
    public static boolean isDebugMode(){
        // This checks the active plugin. Enabling a non-debug extra plugin therefore turns debug
        // mode off even when the main plugin is a DebugPlugin.
        return (getActivePlugin() != null && getActivePlugin() instanceof DebugPlugin);
    }

}
