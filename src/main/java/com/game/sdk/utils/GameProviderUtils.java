/*
 * Decides at game start whether the player can be logged in without showing a login dialog, and
 * reports the outcome through a LoginInterFace. gameQuery checks three sources in order: the saved
 * login flag, an account shared by another game through GameFileUtils, and an account left by the
 * game box app. The shared-account path hands off to MaiySDKManager.loginGameXh. The box path
 * waits for UserInfoManager to call back xhLoginSucess or mobileFail. Both of those callbacks
 * report through the static mCallback, which gameQuery stores before doing anything else.
 */
package com.game.sdk.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.api.bean.AppLoginBean;
import com.game.sdk.api.bean.LoginErrorMsg;
import com.game.sdk.api.bean.LoginXhBean;
import com.game.sdk.api.bean.LogincallBack;
import com.game.sdk.api.bean.SaveAccountBean;
import com.game.sdk.app.SDKApplication;
import com.game.sdk.login.UserInfoManager;
import com.game.sdk.utils.callback.LoginInterFace;
import com.game.sdk.utils.file.GameFileUtils;

/**
 * 游戏盒查询工具类
 **/
public class GameProviderUtils implements UserInfoManager.ActionCallBlack {

    /**
     * Lazily created single instance: getInstance builds it on the first call and returns the same
     * object afterwards. This is also the object gameQuery registers with UserInfoManager, so the
     * box path's results land here.
     */
    private static GameProviderUtils gameProviderUtils = null;

    public static GameProviderUtils getInstance() {
        if (gameProviderUtils == null) {
            gameProviderUtils = new GameProviderUtils();
        }
        return gameProviderUtils;
    }

    /**
     * Game callback for the latest gameQuery. It is static and overwritten on every query, so
     * xhLoginSucess and mobileFail report to whichever caller queried last.
     */
    public static LoginInterFace mCallback;

    public void gameQuery(Activity context, LoginInterFace callback) {
        GameFileUtils.newInstance(context);
        mCallback = callback;
        Log.e("query11111", "query11111 getGameLoginStatus:    " + PreferenceManager.getInstance().getGameLoginStatus());
        // Login flag already set: report success at once with the stored XH user name and the
        // current time, and skip both file lookups.
        if (PreferenceManager.getInstance().getGameLoginStatus()) {
            LogincallBack bean = new LogincallBack();
            bean.setLogintime(System.currentTimeMillis());
            bean.setUsername(PreferenceManager.getInstance().getXHUserName());
            mCallback.loginSuccess(bean);
        } else {
            String packageName = SDKApplication.getAppContext().getPackageName();
            SaveAccountBean shareAccountBean = GameFileUtils.newInstance(SDKApplication.getAppContext())._getShareJsonBean();
            Log.e("query11111","query11111 getGameLoginStatus:   00000 ===1111"+shareAccountBean);
            if (shareAccountBean != null) {
                // A shared account is used only when it has a non-empty xh_name and was written by
                // a different package than this game. For example, an entry whose package name
                // equals this app's own package goes to mobileFail.
                if (shareAccountBean.getXh_name() != null && !TextUtils.isEmpty(shareAccountBean.getXh_name()) && !(shareAccountBean.getPackage_name().equals(packageName))) {
                    LogUtil.e("query11111 ==  来源于游戏   " + shareAccountBean.getUsername());
                    // Passes the caller's callback on, so MaiySDKManager's mCallback, not this
                    // class, receives the login result.
                    MaiySDKManager.getInstance().loginGameXh(context, shareAccountBean, callback);
                } else {
                    mobileFail("query failed");
                }
            } else {
                // No shared account, so fall back to the account written by the game box app.
                SaveAccountBean saveAccountBean = GameFileUtils.newInstance(SDKApplication.getAppContext())._getBoxJsonString();
                Log.e("query11111","query11111 getGameLoginStatus:   00000 ===saveAccountBean  "+saveAccountBean);
                if (saveAccountBean != null) {
                    Log.e("query11111","query11111 getGameLoginStatus:   00000 ===getPackage_name  "+saveAccountBean.getPackage_name());
                    Log.e("query11111","query11111 getGameLoginStatus:   00000 ===getUsername  "+saveAccountBean.getUsername());
                }
                if (saveAccountBean != null && saveAccountBean.getPackage_name() != null && !TextUtils.isEmpty(saveAccountBean.getPackage_name())) {
                    // The box account is accepted only if its package equals the box ID saved by
                    // MaiySDKManager.setRoleDate and that package is installed on the device;
                    // otherwise the query fails.
                    if (PreferenceManager.getInstance().getGameBoxID().equals(saveAccountBean.getPackage_name()) && DevicesUtil.checkApkExist(SDKApplication.getAppContext(), saveAccountBean.getPackage_name())) {
                        Log.e("query11111","query11111 ==  来源于游戏 盒子   " + saveAccountBean.getUsername());
                        // Copies the box account's token, user name and auth flag (as a string)
                        // into preferences before requesting the box account info.
                        PreferenceManager.getInstance().setAccessToken(saveAccountBean.getToken());
                        PreferenceManager.getInstance().setUserName(saveAccountBean.getUsername());
                        PreferenceManager.getInstance().setAuthentication("" + saveAccountBean.getIsAuth());
                        AppLoginBean appLoginBean = new AppLoginBean();
                        appLoginBean.setUsername(saveAccountBean.getUsername());
                        appLoginBean.setToken(saveAccountBean.getToken());
                        UserInfoManager.getInstance().getGameBoxInfo(context, appLoginBean);
                        // Registers this object so that UserInfoManager's result comes back as
                        // xhLoginSucess or mobileFail.
                        UserInfoManager.getInstance().setActionCallBlack(this);
                    } else {
                        mobileFail("query failed");
                    }
                } else {
                    // Box account or its package name is missing: report the error straight to the
                    // callback argument, with the same code "0" and msg 1L that mobileFail sends.
                    Log.e("query11111","query11111 getGameLoginStatus:   查询 失败 ===1111");
                    LoginErrorMsg loginErrorMsg = new LoginErrorMsg();
                    loginErrorMsg.setCode("0");
                    loginErrorMsg.setMsg(1L);
                    callback.loginError(loginErrorMsg);
                }
            }
        }
    }

    @Override
    public void xhLoginSucess(LoginXhBean bean) {
        if (mCallback != null) {
            LogincallBack logincallBack = new LogincallBack();
            logincallBack.setLogintime(System.currentTimeMillis());
            logincallBack.setUsername(PreferenceManager.getInstance().getXHUserName());
            mCallback.loginSuccess(logincallBack);
        }
    }

    @Override
    public void mobilesucesss(LoginXhBean bean) {

    }


    /**
     * Failure path shared by gameQuery's rejected branches and UserInfoManager. The msg text is
     * not passed on; every failure sent from here reaches the game as code "0".
     */
    @Override
    public void mobileFail(String msg) {
        //查询或小号登录失败, 通知游戏
        if (mCallback != null) {
            LoginErrorMsg loginErrorMsg = new LoginErrorMsg();
            loginErrorMsg.setCode("0");
            loginErrorMsg.setMsg(1L);
            mCallback.loginError(loginErrorMsg);
        }
    }


}
