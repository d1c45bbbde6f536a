/*
 * Connects the channel SDK to AbsSDKPlugin. onApplicationCreate reads appid and gameid from the
 * plugin's JSON parameters, and the role reports reuse them. onCreate registers for EventBus
 * events and initialises the channel SDK; onDestroy unregisters. Login first queries for an
 * existing session and falls back to the login screen. Every successful path ends in tokenCheck,
 * which verifies on a background thread, records the user, reports success and shows RoundView on
 * the UI thread. Payment parses the server order JSON, with non-empty PayParams fields taking
 * precedence. The EventBus handlers cover server messages, account switches and a restart that
 * clears data.
 */
package com.zenvoza.usdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IExitGameListener;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.game.sdk.api.bean.GameInfomationBean;
import com.game.sdk.api.bean.LoginErrorMsg;
import com.game.sdk.api.bean.LogincallBack;
import com.game.sdk.api.bean.PaymentCallbackInfo;
import com.game.sdk.api.bean.PaymentErrorMsg;
import com.game.sdk.api.event.GameSwitchEvent;
import com.game.sdk.api.event.GameSwitchXHEvent;
import com.game.sdk.login.UserInfoManager;
import com.game.sdk.net.web.bean.WebSocketMessageBean;
import com.game.sdk.utils.BTSDKManager;
import com.game.sdk.utils.DataUtil;
import com.game.sdk.utils.GameProviderUtils;
import com.game.sdk.utils.MaiySDKManager;
import com.game.sdk.utils.callback.LoginInterFace;
import com.game.sdk.view.RoundView;

import java.util.Hashtable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 9917渠道SDK插件
 */
public class ZenvoZa9917SDKPlugin extends AbsSDKPlugin {

    /**
     * Both stay null until onApplicationCreate parses sdkParams. onSubmitGameInfo passes them on
     * as they are.
     */
    private String appid;//渠道AppID
    private String gameid;//渠道GameID

    public ZenvoZa9917SDKPlugin(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Activity activity) {//在这个阶段调用初始化方法
        super.onCreate(activity);
        //注册事件总线,接受广播
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //SDK内部初始化
        MaiySDKManager.getInstance().initGame(activity);
    }

    @Override
    public void login(final Activity activity) {
        //查询是否登录
        GameProviderUtils.getInstance().gameQuery(activity, new LoginInterFace() {
            @Override
            public void loginSuccess(LogincallBack logincallBack) {
                if (logincallBack != null) {
                    //登录成功回调返回
                    UserInfoManager.getInstance().getActivityStatus();
                    //悬浮框状态
                    UserInfoManager.getInstance().getSuspension();

                    long logintime = logincallBack.getLogintime();
                    String username = logincallBack.getUsername();
                    Log.i("cgxsdk", " logintime:" + logintime + " username:" + username);
                    //调用token验证
                    tokenCheck(username, logintime);
                }
            }

            @Override
            public void loginError(LoginErrorMsg loginErrorMsg) {
                Log.i("cgxsdk", "logincallBack000 " + loginErrorMsg.getCode());
                //没有登录就启动登录接口
                loginGame(activity);
            }
        });
    }

    /**
     * This is the only login path that reports a failure to the game.
     */
    private void loginGame(final Activity activity) {
        //调用登录接口
        MaiySDKManager.getInstance().showLoginView(activity, new LoginInterFace() {
            @Override
            public void loginSuccess(LogincallBack logincallBack) {
                if (logincallBack != null) {
                    //登录成功回调返回
                    UserInfoManager.getInstance().getActivityStatus();
                    //悬浮框状态
                    UserInfoManager.getInstance().getSuspension();

                    long logintime = logincallBack.getLogintime();
                    String username = logincallBack.getUsername();
                    Log.i("cgxsdk", " logintime:" + logintime + " username:" + username);
                    //调用token验证
                    tokenCheck(username, logintime);
                }
            }

            @Override
            public void loginError(LoginErrorMsg loginErrorMsg) {
                //登录失败
                AbsSDKPlugin.notifyLoginFailed(loginErrorMsg.getCode());
            }
        });
    }

    //通知服务器校验登陆信息
    private void tokenCheck(final String username, final long logintime) {
        // Runs on a new thread. Only the RoundView display is posted back to the UI thread, so the
        // notify calls happen on this worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String sdkId = createUSDKUserId(username);
                    Hashtable<String, Object> ht = new Hashtable<>();
                    ht.put("username", username);
                    ht.put("logintime", logintime);
                    ht.put("sign", "sign");
                    Activity activity = AbsSDKPlugin.getCurrentActivity();
                    TokenVerifyResponse response = tokenVerify(activity, sdkId, ht);
                    // A null response, an unsuccessful response and any exception each report
                    // login failure, each with its own message.
                    if (response != null) {
                        if (response.isSuccess()) {
                            UserInfo userInfo;
                            // The server's unique key is preferred as the user id. When it is
                            // empty, the locally built sdkId is used instead; the server token is
                            // used in both cases.
                            if (!TextUtils.isEmpty(response.uSdkUniqueKey)) {
                                userInfo = new UserInfo(response.uSdkUniqueKey, response.uSdkToken);
                                //设置SDK当前用户信息
                                setCurrentUser(userInfo);
                                notifyLoginSuccess(userInfo);
                            } else {
                                userInfo = new UserInfo(sdkId, response.uSdkToken);
                                setCurrentUser(userInfo);
                                notifyLoginSuccess(userInfo);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    RoundView.getInstance().showRoundView(activity);
                                }
                            });
                        } else {
                            showMsg(response.getRespMsg());
                            notifyLoginFailed(response.getRespMsg());
                        }
                    } else {
                        notifyLoginFailed("登录失败..");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyLoginFailed("登录失败.");
                }
            }
        }).start();
    }


    @Override
    public void onApplicationCreate(Application application) {
        //初始化信息获取
        String sdkParams = getSDKParams();
        try {
            JSONObject json = new JSONObject(sdkParams);
            // getString throws when a key is missing, which skips the rest of setup. If only
            // gameid is missing, appid is set and gameid stays null.
            appid = json.getString("appid");
            gameid = json.getString("gameid");
            //构造数据
            GameInfomationBean gameInfomationBean = new GameInfomationBean();
            gameInfomationBean.setAppId(appid);
            gameInfomationBean.setGameId(gameid);
            gameInfomationBean.setGamePackage(mContext.getPackageName());
            //初始化配置信息
            MaiySDKManager.getInstance().setRoleDate(getCurrentActivity(), "1"
                    , "1", gameid, "1", appid
                    , "1", "1", "1", mContext.getPackageName(), "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void exit(Activity activity, GameInfo gameInfo, IExitGameListener listener) {
        super.exit(activity, gameInfo, listener);
    }

    @Override
    public void pay(final Activity activity, PayParams payParams) {
        String orderInfo = payParams.getServerPayData();
        // An empty server order returns without any callback to the game.
        if (TextUtils.isEmpty(orderInfo)) return;
        try {
            JSONObject json = new JSONObject(orderInfo);
            // money is required: if it is absent, getInt throws into the catch, which reports the
            // payment failed. The other fields default to empty strings.
            int money = json.getInt("money");
            String roleid = json.optString("roleid", "");
            String serverid = json.optString("serverid", "");
            String productname = json.optString("productname", "");
            String productdesc = json.optString("productdesc", "");
            String attach = json.optString("attach", "");
            // Non-empty PayParams values take precedence over the JSON. For example, JSON roleid
            // "a" with PayParams roleId "b" pays for "b". productdesc and attach come only from
            // the JSON.
            if (!TextUtils.isEmpty(payParams.getRoleId())) {
                roleid = payParams.getRoleId();
            }
            if (!TextUtils.isEmpty(payParams.getServerId())) {
                serverid = payParams.getServerId();
            }
            if (!TextUtils.isEmpty(payParams.getProductName())) {
                productname = payParams.getProductName();
            }
            //----调用支付接口
            BTSDKManager.getInstance().showPay(activity
                    , roleid, //角色Id
                    money,//金额
                    serverid,//服务Id
                    productname,
                    productdesc,//详情描述
                    attach, //cp商 透传参数字段
                    new BTSDKManager.OnPaymentListener() {
                        @Override
                        public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {
                            notifyPaySuccess();
                        }

                        @Override
                        public void paymentError(PaymentErrorMsg paymentErrorMsg) {
                            notifyPayFailed(paymentErrorMsg.getMsg());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            notifyPayFailed("支付失败.");
        }
    }

    @Override
    public void onSubmitGameInfo(GameInfo gameInfo) {
        //上报角色信息
        MaiySDKManager.getInstance().setRoleDate(getCurrentActivity(), gameInfo.getRoleId()
                , gameInfo.getRoldName(), gameid, gameInfo.getServerId(), appid
                , gameInfo.getRoleLevel(), gameInfo.getServerId(), gameInfo.getServerName()
                , mContext.getPackageName(), "");
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // The floating view is shown on resume and closed on stop, but only while a user is logged
        // in.
        if (isLogin()) {
            RoundView.getInstance().showRoundView(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        if (isLogin()) {
            RoundView.getInstance().closeRoundView(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // Paired with the registration in onCreate, and done before super.onDestroy.
        EventBus.getDefault().unregister(this);
        super.onDestroy(activity);
    }

    /*
     * webSocket事件
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebSocketEvent(WebSocketMessageBean messageBean) {
        // Only status "0" or "1" opens the dialog. Any other status is ignored.
        if (messageBean.getStatus().equals("0") || messageBean.getStatus().equals("1")) {
            MaiySDKManager.getInstance().openRaiseDialog(getCurrentActivity(), messageBean.getMsg());
        }
    }

    /*
     * 切换账号事件
     * 调用登录接口
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchEvent(GameSwitchEvent event) {
        //调用登录接口
        MaiySDKManager.getInstance().showLoginView(getCurrentActivity(), new LoginInterFace() {
            @Override
            public void loginSuccess(LogincallBack logincallBack) {
                if (logincallBack != null) {
                    //登录成功回调返回
                    UserInfoManager.getInstance().getActivityStatus();
                    //悬浮框状态
                    UserInfoManager.getInstance().getSuspension();

                    long logintime = logincallBack.getLogintime();
                    String username = logincallBack.getUsername();
                    Log.i("cgxsdk", " logintime:" + logintime + " username:" + username);
                    //调用token验证
                    tokenCheck(username, logintime);
                }
            }

            // A failure during an account switch reports nothing to the game and does not change
            // the current user here.
            @Override
            public void loginError(LoginErrorMsg loginErrorMsg) {
            }
        });
    }

    /*
     * 切换事件
     * 清除数据，1.5秒后重新启动应用
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchXhEvent(GameSwitchXHEvent event) {
        // Data is cleared at once. The restart runs 1500 ms later on the UI thread.
        DataUtil.clearData(mContext);
        runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                PackageManager packageManager = mContext.getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage(mContext.getPackageName());
                // Launches the package's launch activity, then finishes all activities and kills
                // the process so the app starts again from scratch.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getCurrentActivity().startActivity(intent);
                AbsSDKPlugin.finishAllActivitys();
                AbsSDKPlugin.killProcess();
            }
        }, 1500);
    }
}
