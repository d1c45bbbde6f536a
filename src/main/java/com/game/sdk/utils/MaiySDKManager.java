/*
 * Public entry point the game calls to show SDK dialogs (login, loading, customer service,
 * verification, user center, pay, update, activity), to save role data and to start the helper
 * library. It also implements the dialogs' action callbacks, so each dialog it shows calls back
 * into this single instance, which then opens the next dialog in the chain. Methods that start a
 * login keep the game's LoginInterFace in mCallback, and closeLoading and loginError later deliver
 * success or an error code to it. PreferenceManager holds the login state and role fields that
 * several methods write and read back.
 */
package com.game.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.game.sdk.api.bean.GameUpdateBean;
import com.game.sdk.api.bean.GameUploadRoleBean;
import com.game.sdk.api.bean.LoginAccountBean;
import com.game.sdk.api.bean.LoginErrorMsg;
import com.game.sdk.api.bean.LoginXhBean;
import com.game.sdk.api.bean.LogincallBack;
import com.game.sdk.api.bean.SaveAccountBean;
import com.game.sdk.api.event.GameWebEvent;
import com.game.sdk.dialog.Constants;
import com.game.sdk.dialog.GameActivityDialog;
import com.game.sdk.dialog.GameBoxBottomDialog;
import com.game.sdk.dialog.LoginDialog;
import com.game.sdk.dialog.LoginLoadingDialog;
import com.game.sdk.dialog.UpdateGameDialog;
import com.game.sdk.dialog.WebVerifyDialog;
import com.game.sdk.dialog.pay.PayDialog;
import com.game.sdk.dialog.pay.bean.GamePayBean;
import com.game.sdk.fileclient.domain.FileType;
import com.game.sdk.login.UserInfoManager;
import com.game.sdk.utils.callback.LoginInterFace;
import com.ssy185.sdk.gamehelper.GameHelper;
import com.ssy185.sdk.gamehelper.InitCallback;
import com.ssy185.sdk.gamehelper.Jni;

import org.greenrobot.eventbus.EventBus;

/**
 * sdk for Android 对外接口工具类
 */
public class MaiySDKManager implements
        LoginDialog.ActionCallBlack,
        LoginLoadingDialog.ActionCallBlack,
        GameBoxBottomDialog.ActionCallBlack,
        UpdateGameDialog.ActionCallBlack {

    /**
     * Lazily created single instance, returned by getInstance on every call after the first.
     */
    private static MaiySDKManager maiySDKManager = null;
    private InitCallback initCallback;

    public static MaiySDKManager getInstance() {
        if (maiySDKManager == null) {
            maiySDKManager = new MaiySDKManager();
        }
        return maiySDKManager;
    }

    /**
     * Game callback for the current login flow. showLoginView, openGameLoginXhDialog, loginGameXh,
     * automaticSwitching and showLoginXhView replace it; closeLoading and loginError read it.
     * Flows started without a new callback report to the last one stored.
     */
    LoginInterFace mCallback;

    /**
     * 弹出登录框
     *
     * @param mContext
     */
    public void showLoginView(Activity mContext, LoginInterFace callback) {
        mCallback = callback;
        // Mode 0 login dialog, the same mode that switchAccount and automaticSwitching open. This
        // manager is set as its action handler so the dialog's buttons route back here.
        LoginDialog loginDialog = LoginDialog.newInstance(0);
        loginDialog.setActionCallBlack(this);
        loginDialog.show(mContext.getFragmentManager(), "GameActivityDialog");
    }

    /**
     * Request code handed to requestPermissions; the Activity's onRequestPermissionsResult
     * receives it back to match the answer to this request.
     */
    private static final int MY_PERMISSION_REQUEST_CODE = 10000;

    private Activity activity;//当前申请权限的activity

    public void checkPremission(Activity activity) {
        // Stored because checkPermissionAllGranted checks against this activity, so isAllGranted
        // needs checkPremission to have run first.
        this.activity = activity;
        // The user's answer arrives later in the Activity's permission result callback, not in
        // this method.
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
        }, MY_PERMISSION_REQUEST_CODE);
    }

    /**
     * Replaced by a new Handler on each closeLoading call to post the delayed login completion.
     */
    private Handler mDelyHandler;

    /**
     * Returns false at the first permission that is not granted; an empty array returns true.
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        return true;
    }

    /**
     * Checks external storage read and write only, against the activity stored by checkPremission.
     */
    public boolean isAllGranted() {
        // 是否全部权限已经授权
        return checkPermissionAllGranted(
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    /**
     * 加载游戏登录框
     *
     * @param mContext
     */
    public void openLoginXhDialog(Activity mContext) {
        // Opens the mode 1 dialog without replacing mCallback, so its result goes to whichever
        // callback an earlier call stored.
        LoginDialog loginDialog = LoginDialog.newInstance(1);
        loginDialog.setActionCallBlack(this);
        loginDialog.show(mContext.getFragmentManager(), "GameActivityDialog");
    }

    /**
     * 加载游戏登录框
     *
     * @param mContext
     */
    public void openGameLoginXhDialog(Activity mContext, LoginInterFace callback) {
        // Same mode 1 dialog as openLoginXhDialog, but the given callback is stored first.
        mCallback = callback;
        LoginDialog loginDialog = LoginDialog.newInstance(1);
        loginDialog.setActionCallBlack(this);
        loginDialog.show(mContext.getFragmentManager(), "GameActivityDialog");
    }

    @Override
    public void loginLoading(Activity mcontext, int v) {
        // Dialog action: shows the mode 1 loading dialog; the int argument is not used.
        LoginLoadingDialog loginLoadingDialog = LoginLoadingDialog.newInstance(1);
        loginLoadingDialog.setActionCallBlack(this);
        loginLoadingDialog.show(mcontext.getFragmentManager(), "GameActivityDialog");
    }

    @Override
    public void loginXh(Activity mcontext, int v) {
        // Opens the mode 0 loading dialog only when DevicesUtil.isFastClick() returns true;
        // otherwise the call does nothing.
        if (DevicesUtil.isFastClick()) {
            LoginLoadingDialog loginLoadingDialog = LoginLoadingDialog.newInstance(0);
            loginLoadingDialog.setActionCallBlack(this);
            loginLoadingDialog.show(mcontext.getFragmentManager(), "GameActivityDialog");
        }
    }

    @Override
    public void openkefu(Activity mcontext, int v) {
        // Customer service page from Constants.GAME_KEFU_URL, shown in the bottom web dialog with
        // this manager as its handler.
        GameBoxBottomDialog gameBoxBottomDialog = GameBoxBottomDialog.newInstance(Constants.GAME_KEFU_URL);
        gameBoxBottomDialog.setActionCallBlack(this);
        gameBoxBottomDialog.show(mcontext.getFragmentManager(), "GameActivityDialog");
    }

    @Override
    public void openkeVerify(Activity mcontext, String v) {
        // Loads the given string in the verification dialog; no action handler is attached, so
        // this dialog does not call back here.
        WebVerifyDialog webVerifyDialog = WebVerifyDialog.newInstance(v);
        webVerifyDialog.show(mcontext.getFragmentManager(), "GameActivityDialog");
    }

    public void loginGameXh(Activity mcontext, SaveAccountBean saveAccountBean, LoginInterFace callback) {
        // Called by GameProviderUtils with a shared account. When isFastClick returns false, no
        // login starts and the callback is never called. Otherwise the password and user name go
        // into preferences and the mode 2 loading dialog is shown before UserInfoManager starts
        // the account login, so the dialog is up while the request runs.
        if (DevicesUtil.isFastClick()) {
            mCallback = callback;
            LoginAccountBean accountBean = new LoginAccountBean();
            accountBean.setPassword(saveAccountBean.getPassword());
            accountBean.setUsername(saveAccountBean.getUsername());
            PreferenceManager.getInstance().setAccountPass(saveAccountBean.getPassword());
            PreferenceManager.getInstance().setUserName(saveAccountBean.getUsername());
            LoginLoadingDialog loginLoadingDialog = LoginLoadingDialog.newInstance(2);
            loginLoadingDialog.setActionCallBlack(this);
            loginLoadingDialog.show(mcontext.getFragmentManager(), "GameActivityDialog");
            UserInfoManager.getInstance().getAccountLogin(accountBean, 0, mcontext);
        }
    }

    /**
     * 自动切换账号
     *
     * @param mContext
     */
    public void automaticSwitching(Activity mContext, LoginInterFace callback) {
        if (DevicesUtil.isFastClick()) {
            // Runs only when isFastClick returns true; data is cleared before the callback is
            // stored and the mode 0 dialog opens. When it returns false, nothing is cleared and
            // the old callback stays.
            DataUtil.clearData(mContext);
            mCallback = callback;
            LoginDialog loginDialog = LoginDialog.newInstance(0);
            loginDialog.setActionCallBlack(this);
            loginDialog.show(mContext.getFragmentManager(), "GameActivityDialog");
        }
    }

    /**
     * 切换账号
     *
     * @param mContext
     */
    @Override
    public void switchAccount(Activity mContext) {
        // Dialog-triggered switch: unlike automaticSwitching, it clears nothing and keeps the
        // current mCallback.
        LoginDialog loginDialog = LoginDialog.newInstance(0);
        loginDialog.setActionCallBlack(this);
        loginDialog.show(mContext.getFragmentManager(), "GameActivityDialog");
    }

    /**
     * 登录成功后关闭加载动画
     *
     * @param activity
     */
    @Override
    public void closeLoading(Activity activity) {
        // Skipped entirely when activity is null, so no login state is saved and the callback is
        // not called.
        if (activity != null) {
            GameSucessToastUtil.ToastShow(activity, PreferenceManager.getInstance().getUserName(), 2000, 0);
            mDelyHandler = new Handler();
            // After a 1000 ms delay, the runnable marks the player as logged in, starts the
            // heartbeat, posts GameWebEvent with the flag (now true) and then reports success with
            // the XH user name. The flag is set first so that the event and any later gameQuery
            // see the logged-in state.
            mDelyHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PreferenceManager.getInstance().setGameLoginStatus(true);
                    UserInfoManager.getInstance().startHeartbeat(activity);
                    EventBus.getDefault().post(new GameWebEvent(PreferenceManager.getInstance().getGameLoginStatus()));
                    if (mCallback != null) {
                        LogincallBack bean = new LogincallBack();
                        bean.setLogintime(System.currentTimeMillis());
                        bean.setUsername(PreferenceManager.getInstance().getXHUserName());
                        mCallback.loginSuccess(bean);
                    }
                }
            }, 1000);
        }
    }

    /**
     * 账号登录失败, 回调错误码
     */
    public void loginError(String code) {
        // Only the code is set here; no message is set, unlike the failures sent from
        // GameProviderUtils.
        if (mCallback != null) {
            LoginErrorMsg loginErrorMsg = new LoginErrorMsg();
            loginErrorMsg.setCode(code);
            mCallback.loginError(loginErrorMsg);
        }
    }

    /**
     * 弹出活动框
     */
    public void openActivityDialog(Activity mContext) {
        GameActivityDialog gameActivityDialog = GameActivityDialog.newInstance(0);
        gameActivityDialog.show(mContext.getFragmentManager(), "GameActivityDialog");
    }

    /**
     * 弹出用户框
     */
    public void openGameUserDialog(Activity mContext, String url) {
        GameBoxBottomDialog gameBoxBottomDialog = GameBoxBottomDialog.newInstance(url);
        gameBoxBottomDialog.setActionCallBlack(this);
        gameBoxBottomDialog.show(mContext.getFragmentManager(), "GameActivityDialog");
    }


    /**
     * 弹出服务器推送的消息框
     */
    public void openRaiseDialog(Activity mContext, String msg) {
        // Plain system alert whose only OK button just dismisses it.
        new AlertDialog.Builder(mContext).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * 弹出用户中心
     */
    public void openUserInfo(Activity mContext) {
        openGameUserDialog(mContext, Constants.GAME_USER_URL);
    }

    /**
     * 弹出支付框
     */
    public void openPayDialog(Activity mContext, GamePayBean gamePayBean) {
        // The pay dialog opens only when isFastClick returns true.
        if (DevicesUtil.isFastClick()) {
            PayDialog payDialog = PayDialog.newInstance(gamePayBean);
            payDialog.show(mContext.getFragmentManager(), "GameActivityDialog");
        }
    }

    public void initGame(Activity mContext) {
       // Starts the helper library at most once. It is skipped if Constants.isStartaccelerator is
       // already set or the speed preference is off. onSuccess sets the flag and enables Jni,
       // while onFailed leaves the flag false, so a later call tries again.
       if (!Constants.isStartaccelerator&&PreferenceManager.getInstance().getIsChangeSpeedv()) {
            GameHelper.getInstance().init(mContext, "YOUR_APP_ID", "YOUR_APP_KEY", true, "0", new InitCallback() {
                @Override
                public void onSuccess() {
                    LogUtil.d("demo", "加载成功");
                    Constants.isStartaccelerator = true;
                    Jni.getInstance().setEE(true);
                }

                @Override
                public void onFailed() {
                    LogUtil.d("demo", "加载失败");
                }
            });
        }
    }

    public void openUpdateGame(Activity mContext, GameUpdateBean force_update) {
        if (DevicesUtil.isFastClick()) {
            UpdateGameDialog loginDialog = UpdateGameDialog.newInstance(force_update);
            loginDialog.setActionCallBlack(this);
            loginDialog.show(mContext.getFragmentManager(), "GameActivityDialog");
        }
    }


    public FileType getFileType(String dirFileName) {
        // Returns the APK type for every name; the argument is not examined.
        return FileType.BooUploadFileTypeAPK;
    }


    InitCallback callBlack;

    public void setActionCallBlack(InitCallback actionCallBlack) {
        this.callBlack = actionCallBlack;
    }

    public void setRoleDate(Context mContext, String roleid, String rolename, String game_app_gameID, String game_app_game_server_id, String game_app_game_appid, String game_app_game_rolelevel, String game_app_game_zoneid, String game_app_game_zonename, String game_app_gameBoxID, String game_app_gameExt) {
        // Saves every role and game field to preferences, then asks UserInfoManager for app info
        // and a random name whatever the login state. The game box ID stored here is the value
        // gameQuery compares against the box account's package.
        PreferenceManager.getInstance().setGameBoxID(game_app_gameBoxID);
        PreferenceManager.getInstance().setGameAppid(game_app_game_appid);
        PreferenceManager.getInstance().setGameId(game_app_gameID);
        PreferenceManager.getInstance().setGameRoleID(roleid);
        PreferenceManager.getInstance().setGameServerId(game_app_game_server_id);
        PreferenceManager.getInstance().setGameRoleName(rolename);
        PreferenceManager.getInstance().setGame_app_game_rolelevel(game_app_game_rolelevel);
        PreferenceManager.getInstance().setGame_app_game_zoneid(game_app_game_zoneid);
        PreferenceManager.getInstance().setGame_app_game_zonename(game_app_game_zonename);
        PreferenceManager.getInstance().setGame_app_gameExt(game_app_gameExt);
        UserInfoManager.getInstance().getSdkAppInfo();
        UserInfoManager.getInstance().getRamdomName(0);
        if (PreferenceManager.getInstance().getGameLoginStatus()) {
            // Role upload happens only once logged in. The values are read back from preferences,
            // and the two user names come from the earlier login rather than from the arguments.
            GameUploadRoleBean gameUploadRoleBean = new GameUploadRoleBean();
            gameUploadRoleBean.setExt(PreferenceManager.getInstance().getGame_app_gameExt());
            gameUploadRoleBean.setRoleid(PreferenceManager.getInstance().getGameRoleID());
            gameUploadRoleBean.setRolelevel(PreferenceManager.getInstance().getGame_app_game_rolelevel());
            gameUploadRoleBean.setRolename(PreferenceManager.getInstance().getGameRoleName());
            gameUploadRoleBean.setUsername(PreferenceManager.getInstance().getUserName());
            gameUploadRoleBean.setXh_username(PreferenceManager.getInstance().getXHUserName());
            gameUploadRoleBean.setZoneid(PreferenceManager.getInstance().getGame_app_game_zoneid());
            gameUploadRoleBean.setZonename(PreferenceManager.getInstance().getGame_app_game_zonename());
            UserInfoManager.getInstance().setRoleMsg(gameUploadRoleBean);
        }
    }

    @Override
    public void updateGame(Activity activity, GameUpdateBean bean) {
        // Opens the update URL from the bean in whatever app handles ACTION_VIEW for it.
        Uri uri = Uri.parse(bean.getData().getUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }


    public void showLoginXhView(Activity mContext, LoginXhBean loginXhBean, LoginInterFace callback) {
        // Stores the callback and shows the mode 0 loading dialog before UserInfoManager starts
        // the XH login with the given bean.
        mCallback = callback;
        LoginLoadingDialog loginLoadingDialog = LoginLoadingDialog.newInstance(0);
        loginLoadingDialog.setActionCallBlack(this);
        loginLoadingDialog.show(mContext.getFragmentManager(), "GameActivityDialog");
        UserInfoManager.getInstance().getXhLogin(loginXhBean);
    }
}
