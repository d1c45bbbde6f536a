/*
 * Typed getters and setters over one private SharedPreferences file, each bound to a fixed string
 * key. Every call fetches the preferences through SDKApplication.getAppContext(), so that context
 * has to exist before the first read or write. Writes use apply, which updates the in-memory
 * values at once and saves to disk in the background. String getters default to the empty string,
 * getAuthentication to 0 and boolean getters to false, so a missing key reads the same as a
 * cleared one.
 */
package com.game.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.game.sdk.app.SDKApplication;

/**
 * 本地数据存储
 */
public class PreferenceManager {

    private static final String PREFERENCE_NAME = "game_sdk_preference";
    /**
     * Created lazily on the first getInstance call; it holds no values of its own, since
     * everything lives in the preferences file.
     */
    private static PreferenceManager mPreferenceManager = null;

    //单例模式
    public static PreferenceManager getInstance() {
        if (mPreferenceManager == null) {
            mPreferenceManager = new PreferenceManager();
        }
        return mPreferenceManager;
    }

    private SharedPreferences getPreferences() {
        // getSharedPreferences returns the same cached object for a given name within a process,
        // so fetching it on every access does not reread the file.
        return SDKApplication.getAppContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    private void putString(String key, String value) {
        // apply returns before the disk write finishes; a read right afterwards already sees the
        // new value from memory.
        getPreferences().edit().putString(key, value).apply();
    }

    private boolean getBoolean(String key) {
        // Every boolean key reads as false until something is stored under it.
        return getPreferences().getBoolean(key, false);
    }

    private void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    //游戏盒子 id
    public String getGameBoxID() {
        // The key strings are the stored names; changing one makes values saved under the old name
        // unreadable.
        return getString("gameBoxID", "");
    }

    public void setGameBoxID(String gameBoxID) {
        putString("gameBoxID", gameBoxID);
    }

    //游戏 appid
    public String getGameAppid() {
        return getString("gameAppid", "");
    }

    public void setGameAppid(String gameAppid) {
        putString("gameAppid", gameAppid);
    }

    //游戏 id
    public String getGameId() {
        return getString("gameId", "");
    }

    public void setGameId(String gameId) {
        putString("gameId", gameId);
    }

    //区服 id
    public void setGameServerId(String gameServerId) {
        putString("gameServerId", gameServerId);
    }

    //角色 id
    public String getGameRoleID() {
        return getString("gameRoleID", "");
    }

    public void setGameRoleID(String gameRoleID) {
        putString("gameRoleID", gameRoleID);
    }

    //角色名
    public String getGameRoleName() {
        return getString("gameRoleName", "");
    }

    public void setGameRoleName(String gameRoleName) {
        putString("gameRoleName", gameRoleName);
    }

    //角色等级
    public String getGame_app_game_rolelevel() {
        // Key names match the method suffixes, for example getGame_app_game_rolelevel reads
        // game_app_game_rolelevel; role level is kept as a string like the other role fields.
        return getString("game_app_game_rolelevel", "");
    }

    public void setGame_app_game_rolelevel(String game_app_game_rolelevel) {
        putString("game_app_game_rolelevel", game_app_game_rolelevel);
    }

    //区 id
    public String getGame_app_game_zoneid() {
        return getString("game_app_game_zoneid", "");
    }

    public void setGame_app_game_zoneid(String game_app_game_zoneid) {
        putString("game_app_game_zoneid", game_app_game_zoneid);
    }

    //区名
    public String getGame_app_game_zonename() {
        return getString("game_app_game_zonename", "");
    }

    public void setGame_app_game_zonename(String game_app_game_zonename) {
        putString("game_app_game_zonename", game_app_game_zonename);
    }

    //扩展参数
    public String getGame_app_gameExt() {
        return getString("game_app_gameExt", "");
    }

    public void setGame_app_gameExt(String game_app_gameExt) {
        putString("game_app_gameExt", game_app_gameExt);
    }

    //登录 token
    public String getAccessToken() {
        // Returns the empty string before login and after DataUtil.clearData; WebSocketService
        // sends this value as its token query parameter.
        return getString("accessToken", "");
    }

    public void setAccessToken(String accessToken) {
        putString("accessToken", accessToken);
    }

    //账号
    public String getUserName() {
        return getString("userName", "");
    }

    public void setUserName(String userName) {
        putString("userName", userName);
    }

    //小号
    public String getXHUserName() {
        // The stored key is xHUserName with a lower-case x, which differs in case from the method
        // name.
        return getString("xHUserName", "");
    }

    public void setXHUserName(String xHUserName) {
        putString("xHUserName", xHUserName);
    }

    //密码
    public String getAccountPass() {
        // Saved exactly as passed in; DataUtil.clearData blanks it.
        return getString("accountPass", "");
    }

    public void setAccountPass(String accountPass) {
        putString("accountPass", accountPass);
    }

    //要切换的小号
    public String getSwitchXh() {
        // DataUtil.clearData does not touch this key, so the value survives logout.
        return getString("switchXh", "");
    }

    public void setSwitchXh(String switchXh) {
        putString("switchXh", switchXh);
    }

    //随机用户名
    public String getUser_RandName() {
        return getString("user_RandName", "");
    }

    public void setUser_RandName(String user_RandName) {
        putString("user_RandName", user_RandName);
    }

    //游戏图标
    public String getGame_app_icon() {
        return getString("game_app_icon", "");
    }

    public void setGame_app_icon(String game_app_icon) {
        putString("game_app_icon", game_app_icon);
    }

    public void setGame_app_logo(String game_app_logo) {
        putString("game_app_logo", game_app_logo);
    }

    //游戏名
    public void setGame_app_name(String game_app_name) {
        putString("game_app_name", game_app_name);
    }

    public void setGame_app_qqkefu(String game_app_qqkefu) {
        putString("game_app_qqkefu", game_app_qqkefu);
    }

    //账号登录开关
    public void setAccount_login(String account_login) {
        putString("account_login", account_login);
    }

    //盒子登录开关
    public void setApp_login(String app_login) {
        putString("app_login", app_login);
    }

    //手机登录开关
    public void setMobile_login(String mobile_login) {
        putString("mobile_login", mobile_login);
    }

    //用户协议标题
    public void setGame_agreementConfig_title(String game_agreementConfig_title) {
        putString("game_agreementConfig_title", game_agreementConfig_title);
    }

    //用户协议地址
    public void setGame_agreementConfigPricy(String game_agreementConfigPricy) {
        putString("game_agreementConfigPricy", game_agreementConfigPricy);
    }

    //隐私政策标题
    public void setGamePrivacytitle(String gamePrivacytitle) {
        putString("gamePrivacytitle", gamePrivacytitle);
    }

    //隐私政策地址
    public void setGamePrivacyUrl(String gamePrivacyUrl) {
        putString("gamePrivacyUrl", gamePrivacyUrl);
    }

    //是否认证 0:未认证1:已认证
    public String getAuthentication() {
        // Defaults to 0, so a user with no stored flag reads as not authenticated; the flag is a
        // string, so compare it with equals rather than as a number.
        return getString("authentication", "0");
    }

    public void setAuthentication(String authentication) {
        putString("authentication", authentication);
    }

    //是否已登录
    public boolean getGameLoginStatus() {
        // False until setGameLoginStatus(true) is called; DataUtil.clearData sets it back to
        // false.
        return getBoolean("gameLoginStatus");
    }

    public void setGameLoginStatus(boolean gameLoginStatus) {
        putBoolean("gameLoginStatus", gameLoginStatus);
    }

    //小号是否自动登录
    public boolean getXhAuto() {
        // Reads false until setXhAuto(true) has been called.
        return getBoolean("xhAuto");
    }

    public void setXhAuto(boolean xhAuto) {
        putBoolean("xhAuto", xhAuto);
    }

    //是否开启加速
    public boolean getIsChangeSpeedv() {
        return getBoolean("isChangeSpeedv");
    }

    public void setIsChangeSpeedv(boolean isChangeSpeedv) {
        putBoolean("isChangeSpeedv", isChangeSpeedv);
    }

    //是否显示活动
    public void setActivityStatus(boolean activityStatus) {
        putBoolean("activityStatus", activityStatus);
    }
}
