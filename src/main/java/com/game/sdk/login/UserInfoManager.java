package com.game.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.api.GameRandomService;
import com.game.sdk.api.GameSDKService;
import com.game.sdk.api.bean.AddXhBean;
import com.game.sdk.api.bean.AddXhSucessBean;
import com.game.sdk.api.bean.AgreenPricyBean;
import com.game.sdk.api.bean.AppLoginBean;
import com.game.sdk.api.bean.AppLoginSucessBean;
import com.game.sdk.api.bean.AuthMemberBean;
import com.game.sdk.api.bean.BindMobileSucess;
import com.game.sdk.api.bean.GameActivityStatus;
import com.game.sdk.api.bean.GameIsChangeBean;
import com.game.sdk.api.bean.GameSDKBean;
import com.game.sdk.api.bean.GameUpdateBean;
import com.game.sdk.api.bean.GameUploadRoleBean;
import com.game.sdk.api.bean.GameUserBean;
import com.game.sdk.api.bean.LoginAccountBean;
import com.game.sdk.api.bean.LoginConfigBean;
import com.game.sdk.api.bean.LoginMobileBean;
import com.game.sdk.api.bean.LoginMobileSucessBean;
import com.game.sdk.api.bean.LoginXhBean;
import com.game.sdk.api.bean.RegisterSucessBean;
import com.game.sdk.api.bean.SaveAccountBean;
import com.game.sdk.api.bean.SuspensionBean;
import com.game.sdk.api.bean.UpdatePasswordBean;
import com.game.sdk.api.bean.UpdatePsSucessBean;
import com.game.sdk.api.bean.XhListBean;
import com.game.sdk.api.event.BindPhoneEvent;
import com.game.sdk.api.event.GameActivityEvent;
import com.game.sdk.api.event.GameBoxXhEvent;
import com.game.sdk.api.event.GameUpdateEvent;
import com.game.sdk.api.event.GameVerifyEvent;
import com.game.sdk.api.event.LoginSucessEvent;
import com.game.sdk.api.event.LoginXhEvent;
import com.game.sdk.api.event.MatchViewEvent;
import com.game.sdk.api.event.RandomNameEvent;
import com.game.sdk.api.event.RemoveEvent;
import com.game.sdk.api.event.SuspensionEvent;
import com.game.sdk.api.event.UpdatePasswordEvent;
import com.game.sdk.app.SDKApplication;
import com.game.sdk.dialog.Constants;
import com.game.sdk.net.BooException;
import com.game.sdk.net.web.service.WebSocketService;
import com.game.sdk.utils.JSONUtils;
import com.game.sdk.utils.LogUtil;
import com.game.sdk.utils.MaiySDKManager;
import com.game.sdk.utils.PreferenceManager;
import com.game.sdk.utils.file.GameFileUtils;
import com.game.sdk.view.RoundView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 登录管理类
 */

public class UserInfoManager {
    private static final String TAG = "UserInfoManager";
    /**
     * Holds the single instance created by getInstance; nothing in this class clears it, so the
     * disposable and callback below are shared by every caller for the life of the process.
     */
    private static UserInfoManager mUserInfoManager = null;
    /**
     * Every request method adds its subscription here so stop() can cancel them all at once.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Optional listener; every use is null-checked, so with none set the success paths still write
     * preferences and post events but skip the callback.
     */
    private ActionCallBlack callBlack;

    //单例模式
    public static UserInfoManager getInstance() {
        // Creates the instance on the first call and returns that same object on every later call.
        if (null == mUserInfoManager) {
            return mUserInfoManager = new UserInfoManager();
        } else {
            return mUserInfoManager;
        }
    }

    //获取短信验证码
    public void getSmsCode(LoginBean loginBean) {
        // A fresh GameSDKService is built per call. loginBean must be non-null, since its mobile
        // number is logged before the request is sent.
        GameSDKService gameSDKService = new GameSDKService();
        LogUtil.d(TAG + "-== loginBean  " + loginBean.getMobile());
        compositeDisposable.add(gameSDKService.getGameSdkApi().getSmsCode(loginBean)
                .subscribeOn(Schedulers.io())   //请求在io线程
                .observeOn(AndroidSchedulers.mainThread())  //结果处理在主线程
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String mBaseRes) throws Exception {
                        JSONObject mJSONObject = new JSONObject(mBaseRes);
                        String code = mJSONObject.getString("code");
                        LogUtil.d(TAG + "-== code   " + code);
                        // Code -5 means a captcha is required first. The captchaUrl is posted
                        // tagged 0 for a "login" request or 4 for "find_password", and any other
                        // type posts nothing. A null getType() throws inside the consumer, and
                        // RxJava routes that throw to the BooException handler.
                        if (code.equals("-5")) {
                            if (loginBean.getType().equals("login")) {
                                String captchaUrl = mJSONObject.getString("captchaUrl");
                                EventBus.getDefault().post(new GameVerifyEvent(captchaUrl, 0));
                            } else if (loginBean.getType().equals("find_password")) {
                                String captchaUrl = mJSONObject.getString("captchaUrl");
                                EventBus.getDefault().post(new GameVerifyEvent(captchaUrl, 4));
                            }
                        } else {
                            // Any code other than -5 clears the shared captcha random string and
                            // ticket and resets the verify-failed flag. On -5 these fields are
                            // left as they are.
                            Constants.captcharandstr = "";
                            Constants.captchaticket = "";
                            Constants.isVerifyFalse = false;

                        }
                    }
                }, new BooException() {
                    @Override
                    protected void handleException(Throwable throwable) {
                        // Network and parsing failures end here and are only logged; no event is
                        // posted, so the UI gets no failure signal from this request.
                        LogUtil.d(TAG + "-== throwable   " + throwable.getMessage());
                    }
                }));
    }


    //获取随机用户名
    public void getRamdomName(final int type) {
        // Uses GameRandomService instead of GameSDKService. type picks whether listeners are told:
        // 1 posts RandomNameEvent after saving, and any other value only saves the name
        // (getRegister passes 0).
        GameRandomService gameRandomService = new GameRandomService();
        compositeDisposable.add(gameRandomService.getRamdomSdkApi().getRandomName()
                .subscribeOn(Schedulers.io())   //请求在io线程
                .observeOn(AndroidSchedulers.mainThread())  //结果处理在主线程
                .subscribe(new Consumer<RamdomNameBean>() {
                    @Override
                    public void accept(RamdomNameBean mBaseRes) throws Exception {
                        // The name is read for logging before the code check, so getData() must be
                        // non-null even on a failed reply, or the throw goes to the error handler.
                        LogUtil.d(TAG + "-== 随机用户名  " + mBaseRes.getData().getUsername());
                        if (mBaseRes.getCode().equals("0")) {
                            // The generated name lives only in preferences; RandomNameEvent
                            // carries no data, so subscribers must read the name back from
                            // PreferenceManager.
                            PreferenceManager.getInstance().setUser_RandName(mBaseRes.getData().getUsername());
                            if (type == 1) {
                                EventBus.getDefault().post(new RandomNameEvent());
                            }
                        }
                    }
                }, new BooException() {
                    @Override
                    protected void handleException(Throwable throwable) {
                        LogUtil.d(TAG + "-== throwable   " + throwable.getMessage());
                    }
                }));
    }


    //app信息获取
    public void getSdkAppInfo() {
        LogUtil.d("query11111-== getSdkAppInfo   00000");
        GameSDKService gameSDKService = new GameSDKService();
        compositeDisposable.add(gameSDKService.getGameSdkApi().getSdkInfo()
                .subscribeOn(Schedulers.io())   //请求在io线程
                .observeOn(AndroidSchedulers.mainThread())  //结果处理在主线程
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String mBaseRes) throws Exception {
                        // The body arrives as a raw string, so the code is checked first, before
                        // the whole body is mapped onto GameSDKBean.
                        JSONObject mJSONObject = new JSONObject(mBaseRes);
                        String code = mJSONObject.getString("code");
                        LogUtil.d("getSdkAppInfo-== code   " + code);
                        if (code.equals("0")) {
                            // On success this copies into PreferenceManager the app icon, logo,
                            // name and QQ service contact, the three login-mode switches, and the
                            // titles and URLs of the login agreement and the privacy policy.
                            // appinfo, loginConfig and agreementList, with its login and privacy
                            // entries, must all be present, or the NullPointerException ends in
                            // the error handler before MatchViewEvent is posted.
                            GameSDKBean gameSDKBean = JSONUtils.fromJson(mBaseRes, GameSDKBean.class);
                            PreferenceManager.getInstance().setGame_app_icon(gameSDKBean.getData().getAppinfo().getIcon());
                            PreferenceManager.getInstance().setGame_app_logo(gameSDKBean.getData().getAppinfo().getLogo());
                            PreferenceManager.getInstance().setGame_app_name(gameSDKBean.getData().getAppinfo().getName());
                            PreferenceManager.getInstance().setGame_app_qqkefu(gameSDKBean.getData().getAppinfo().getQqkefu());
                            PreferenceManager.getInstance().setAccount_login(gameSDKBean.getData().getLoginConfig().getAccount_login());
                            PreferenceManager.getInstance().setApp_login(gameSDKBean.getData().getLoginConfig().getApp_login());
                            PreferenceManager.getInstance().setMobile_login(gameSDKBean.getData().getLoginConfig().getMobile_login());
                            PreferenceManager.getInstance().setGame_agreementConfig_title(gameSDKBean.getData().getAgreementList().getLogin().getTitle());
                            PreferenceManager.getInstance().setGame_agreementConfigPricy(gameSDKBean.getData().getAgreementList().getLogin().getUrl());
                            PreferenceManager.getInstance().setGamePrivacytitle(gameSDKBean.getData().getAgreementList().getPrivacy().getTitle());
                            PreferenceManager.getInstance().setGamePrivacyUrl(gameSDKBean.getData().getAgreementList().getPrivacy().getUrl());
                            // isChangeSpeedv is a string flag: only "1" stores true, and "0" or
                            // any other value stores false; a null value throws here.
                            // getGameIsChange writes the same preference, so whichever reply is
                            // handled last decides it.
                            if (gameSDKBean.getData().getIsChangeSpeedv().equals("1")) {
                                PreferenceManager.getInstance().setIsChangeSpeedv(true);
                            } else {
                                PreferenceManager.getInstance().setIsChangeSpeedv(false);
                            }
                            LogUtil.d("query11111-== getSdkAppInfo   " + gameSDKBean.getData().getAppinfo().getLogo());
                            //拿到sdk信息去初始化布局
                            EventBus.getDefault().post(new MatchViewEvent());

                        }
                    }
                }, new BooException() {
                    @Override
                    protected void handleException(Throwable throwable) {
                        LogUtil.d(TAG + "-== throwable   " + throwable.getMessage());
                    }
                }));
    }

    //登录配置信息获取
    public void getLoginConfig() {
        // Requests the login configuration. A successful reply passes the code check, but no value
        // is stored or posted here; the login-mode preferences are written by getSdkAppInfo.
        GameSDKService gameSDKService = new GameSDKService();
        compositeDisposable.add(gameSDKService.getGameSdkApi().getLoginConfig()
                .subscribeOn(Schedulers.io())   //请求在io线程
                .observeOn(AndroidSchedulers.mainThread())  //结果处理在主线程
                .subscribe(new Consumer<LoginConfigBean>() {
                    @Override
                    public void accept(LoginConfigBean loginConfigBean) throws Exception {
                        if (loginConfigBean.getCode().equals("0")) {
                        }
                    }
                }, new BooException() {
                    @Override
                    protected void handleException(Throwable throwable) {
                        LogUtil.d(TAG + "-== throwable   " + throwable.getMessage());
                    }
                }));
    }


    //获取用户协议
    public void getAppPricy() {
        GameSDKService gameSDKService = new GameSDKService();
        // Asks for the agreement list under the "login" key. On success only the first entry's
        // title and URL are stored, overwriting the preferences getSdkAppInfo fills. An empty data
        // list throws IndexOutOfBoundsException into the error handler.
        compositeDisposable.add(gameSDKService.getGameSdkApi().getAgreementConfig("login")
                .subscribeOn(Schedulers.io())   //请求在io线程
                .observeOn(AndroidSchedulers.mainThread())  //结果处理在主线程
                .subscribe(new Consumer<AgreenPricyBean>() {
                    @Override
                    public void accept(AgreenPricyBean loginConfigBean) throws Exception {
                        if (loginConfigBean.getCode().equals("0")) {
                            PreferenceManager.getInstance().setGame_agreementConfig_title(loginConfigBean.getData().get(0).getTitle());
                            PreferenceManager.getInstance().setGame_agreementConfigPricy(loginConfigBean.getData().get(0).getUrl());
                        }
                    }
                }, new BooException() {
                    @Override
                    protected void handleException(Throwable throwable) {
                        LogUtil.d(TAG + "-== throwable   " + throwable.getMessage());
                    }
                }));
    }


    //手机登录
    public void loginMobile(LoginMobileBean loginBean) {
        GameSDKService gameSDKService = new GameSDKService();
        compositeDisposable.add(gameSDKService.getGameSdkApi().mobileLogin(loginBean)
                .subscribeOn(Schedulers.io())   //请求在io线程
                .observeOn(AndroidSchedulers.mainThread())  //结果处理在主线程
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String mBaseRes) throws Exception {
                        JSONObject mJSONObject = new JSONObject(mBaseRes);
                        String code = mJSONObject.getString("code");
                        LogUtil.d(TAG + "-== code   " + code);
                        //需要验证验证码的
                        if (code.equals("-5")) {
                            // Posts the captcha URL tagged 1. The other flows use other tags: SMS
                            // 0, account login 2, registration 3, password reset 4.
                            String captchaUrl = mJSONObject.getString("captchaUrl");
                            EventBus.getDefault().post(new GameVerifyEvent(captchaUrl, 1));
                        } else if (code.equals("0")) {
                            // On success this stores the token, user name, authentication state
                            // and the password returned by the server. A later sub-account login
                            // rebuilds the saved account record from these preferences.
                            LoginMobileSucessBean loginMobileSucessBean = JSONUtils.fromJson(mBaseRes, LoginMobileSucessBean.class);
                            LoginSucessEvent loginSucessEvent = new LoginSucessEvent();
                            loginSucessEvent.setIs_authentication(loginMobileSucessBean.getData().getIs_authentication());
                            loginSucessEvent.setToken(loginMobileSucessBean.getData().getToken());
                            loginSucessEvent.setUsername(loginMobileSucessBean.getData().getUsername());
                            PreferenceManager.getInstance().setAccessToken(loginMobileSucessBean.getData().getToken());
                            PreferenceManager.getInstance().setUserName(loginMobileSucessBean.getData().getUsername());
                            PreferenceManager.getInstance().setAuthentication(loginMobileSucessBean.getData().getIs_authentication());
                            PreferenceManager.getInstance().setAccountPass(loginMobileSucessBean.getData().getPassword());
                            // Builds the sub-account handed to the callback. altUsername becomes
                            // the sub-account name, and autoLogin true maps to is_default "1"
                            // while false maps to "0". For example autoLogin=false gives "0",
                            // which getXhLogin later turns into setXhAuto(false).
                            LoginXhBean loginXhBean = new LoginXhBean();
                            loginXhBean.setXh_username(loginMobileSucessBean.getData().getAltUsername());
                            if (loginMobileSucessBean.getData().getAutoLogin()) {
                                loginXhBean.setIs_default("1");
                            } else {
                                loginXhBean.setIs_default("0");
                            }
                            //回执小号用户
                            if (callBlack != null) {
                                callBlack.mobilesucesss(loginXhBean);
                            }
                            Constants.captcharandstr = "";
                            Constants.captchaticket = "";
                            Constants.isVerifyFalse = false;
                        } else {
                            Constants.captcharandstr = "";
                            Constants.captchaticket = "";
                            Constants.isVerifyFalse = false;
                        }

                    }
                }, new BooException() {
                    @Override
                    protected void handleException(Throwable throwable) {
                        LogUtil.d(TAG + "-== throwable   " + throwable.getMessage());
                    }
                }));
    }


    //账号登录
    public void getAccountLogin(LoginAccountBean loginBean, int fromType, Activity activity) {
        // fromType decides what happens after success. With 1 the sub-account goes to the
        // callback; with any other value the flow continues at once into a sub-account login or
        // the selection dialog shown on activity.
        GameSDKService gameSDKService = new GameSDKService();
        LogUtil.d(TAG + "-== getUsername  " + loginBean.getUsername());
        compositeDisposable.add(gameSDKService.getGameSdkApi().accountLogin(loginBean)
                .subscribeOn(Schedulers.io())   //请求在io线程
                .observeOn(AndroidSchedulers.mainThread())  //结果处理在主线程
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String mBaseRes) throws Exception {
                        JSONObject mJSONObject = new JSONObject(mBaseRes);
                        String code = mJSONObject.getString("code");
                        LogUtil.d(TAG + "-== code   " + code);
                        //需要验证验证码的
                        if (code.equals("-5")) {
                            String captchaUrl = mJSONObject.getString("captchaUrl");
                            // Captcha from account login is tagged 2.
                            EventBus.getDefault().post(new GameVerifyEvent(captchaUrl, 2));
                        } else if (code.equals("0")) {
                            LoginMobileSucessBean loginMobileSucessBean = JSONUtils.fromJson(mBaseRes, LoginMobileSucessBean.class);
                            LoginSucessEvent loginSucessEvent = new LoginSucessEvent();
                            loginSucessEvent.setIs_authentication(loginMobileSucessBean.getData().getIs_authentication());
                            loginSucessEvent.setToken(loginMobileSucessBean.getData().getToken());
                            loginSucessEvent.setUsername(loginMobileSucessBean.getData().getUsername());
                            // Unlike mobile login, the stored password is the one typed into
                            // loginBean, not one taken from the reply.
                            PreferenceManager.getInstance().setAccountPass(loginBean.getPassword());
                            PreferenceManager.getInstance().setAccessToken(loginMobileSucessBean.getData().getToken());
                            PreferenceManager.getInstance().setUserName(loginMobileSucessBean.getData().getUsername());
                            PreferenceManager.getInstance().setAuthentication(loginMobileSucessBean.getData().getIs_authentication());
                            LogUtil.d(TAG + "-== throwable 登录成功  ");
                            LogUtil.d(TAG + "-== throwable 登录成功  ");
                            // fromType 1: the LoginXhBean is built inside the callback null check,
                            // so with no listener set nothing happens after the preferences are
                            // written.
                            if (fromType == 1) {
                                //回执小号用户
                                if (callBlack != null) {
                                    LoginXhBean loginXhBean = new LoginXhBean();
                                    loginXhBean.setXh_username(loginMobileSucessBean.getData().getAltUsername());
                                    if (loginMobileSucessBean.getData().getAutoLogin()) {
                                        loginXhBean.setIs_default("1");
                                    } else {
                                        loginXhBean.setIs_default("0");
                                    }
                                    callBlack.mobilesucesss(loginXhBean);
                                }
                            } else {
                                // With any other fromType, a non-null, non-empty altUsername
                                // starts automatic sub-account login. is_default is forced to "1"
                                // whatever autoLogin says, after GameBoxXhEvent is posted and the
                                // loading view is shown.
                                if (loginMobileSucessBean.getData().getAltUsername() != null && !TextUtils.isEmpty(loginMobileSucessBean.getData().getAltUsername())) {
                                    GameBoxXhEvent gameBoxXhEvent = new GameBoxXhEvent();
                                    EventBus.getDefault().post(gameBoxXhEvent);
                                    LoginXhBean loginXhBean = new LoginXhBean();
                                    loginXhBean.setXh_username(loginMobileSucessBean.getData().getAltUsername());
                                    loginXhBean.setIs_default("1");
                                    MaiySDKManager.getInstance().loginLoading(activity, 0);
                                    // This consumer runs on the main thread, and getGameXhLogin's
                                    // reply is delivered there later. So setXhAuto(true) on the
                                    // next line is stored before that reply handler reads
                                    // getXhAuto() into the saved record.
                                    getGameXhLogin(loginXhBean);
                                    PreferenceManager.getInstance().setXhAuto(true);
                                } else {
                                    // No sub-account name: the selection dialog opens,
                                    // setXhAuto(false) records a manual choice, and RemoveEvent is
                                    // posted.
                                    MaiySDKManager.getInstance().openLoginXhDialog(activity);
                                    PreferenceManager.getInstance().setXhAuto(false);
                                    EventBus.getDefault().post(new RemoveEvent());
                                }
                            }
                            Constants.captcharandstr = "";
                            Constants.captchaticket = "";
                            Constants.isVerifyFalse = false;
                        } else {
                            //登录失败, 回调错误码
                            MaiySDKManager.getInstance().loginError(code);
                            Constants.captcharandstr = "";
                            Constants.captchaticket = "";
                            Constants.isVerifyFalse = false;
                        }

                    }
                }, new BooException() {
                    @Override
                    protected void handleException(Throwable throwable) {
                        LogUtil.d(TAG + "-== throwable   " + throwable.getMessage());
                    }
                }));
    }

    //注册用户信息
    public void getRegister(LoginAccountBean loginBean) {
        GameSDKService gameSDKService = new GameSDKService();
        // loginBean must be non-null, since its username is logged before the register request.
        LogUtil.d(TAG + "-== loginBean  " + loginBean.getUsername());
        compositeDisposable.add(gameSDKService.getGameSdkApi().signRegister(loginBean)
                .subscribeOn(Schedulers.io())   //请求在io线程
                .observeOn(AndroidSchedulers.mainThread())  //结果处理在主线程
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String mBaseRes) throws Exception {
                        JSONObject mJSONObject = new JSONObject(mBaseRes);
                        String code = mJSONObject.getString("code");
                        LogUtil.d(TAG + "-== code   " + code);
                        //需要验证验证码的
                        if (code.equals("-5")) {
                            String captchaUrl = mJSONObject.getString("captchaUrl");
                            // Captcha from registration is tagged 3.
                            EventBus.getDefault().post(new GameVerifyEvent(captchaUrl, 3));
                        } else if (code.equals("0")) {
                            // On success this stores the token and user name, always stores
                            // authentication "0" instead of reading it from the reply, and keeps
                            // the password typed into loginBean.
                            RegisterSucessBean loginMobileSucessBean = JSONUtils.fromJson(mBaseRes, RegisterSucessBean.class);
                            LoginSucessEvent loginSucessEvent = new LoginSucessEvent();
                            loginSucessEvent.setToken(loginMobileSucessBean.getData().getToken());
                            loginSucessEvent.setUsername(loginMobileSucessBean.getData().getUsername());
                            PreferenceManager.getInstance().setAccessToken(loginMobileSucessBean.getData().getToken());
                            PreferenceManager.getInstance().setUserName(loginMobileSucessBean.getData().getUsername());
                            PreferenceManager.getInstance().setAuthentication("0");
                            PreferenceManager.getInstance().setAccountPass(loginBean.getPassword());
                            LogUtil.d(TAG + "-== throwable 注册成功  ");
                            // Fetches a fresh random name with type 0, so it is saved to
                            // preferences without posting RandomNameEvent.
                            getRamdomName(0);
                            if (callBlack != null) {
                                // The callback gets an empty LoginXhBean with no sub-account name
                                // or default flag set, so a receiver cannot take those fields from
                                // it after registration.
                                LoginXhBean loginXhBean = new LoginXhBean();
                                callBlack.mobilesucesss(loginXhBean);
                            }

                            Constants.captcharandstr = "";
                            Constants.captchaticket = "";
                            Constants.isVerifyFalse = false;

                        } else {
                            Constants.captcharandstr = "";
                            Constants.captchaticket = "";
                            Constants.isVerifyFalse = false;
                        }

                    }
                }, new BooException() {
                    @Override
                    protected void handleException(Throwable throwable) {
                        LogUtil.d(TAG + "-== throwable   " + throwable.getMessage());
                    }
                }));
    }


    //获取主账号下所有小号列表接口
    public void getXhList() {
        GameSDKService gameSDKService = new GameSDKService();
        // Requests the sub-account list of the current main account. Only the code is checked; no
        // list data is stored or posted, and errors are logged.
        compositeDisposable.add(gameSDKService.getGameSdkApi().getXhList()
                .subscribeOn(Schedulers.io())   //请求在io线程
                .observeOn(AndroidSchedulers.mainThread())  //结果处理在主线程
                .subscribe(new Consumer<XhListBean>() {
                    @Override
                    public void accept(XhListBean mBaseRes) throws Exception {
                        if (mBaseRes.getCode().equals("0")) {

                        }
                    }
                }, new BooException() {
                    @Override
                    protected void handleException(Throwable throwable) {
                        LogUtil.d(TAG + "-== throwable   " + throwable.getMessage());
                    }
                }));
    }

    //添加小号接口
    public void addXiaoHao(AddXhBean loginBean) {
        GameSDKService gameSDKService = new GameSDKService();
        // loginBean must be non-null, since its xh_name is logged before the add request is sent.
        LogUtil.d(TAG + "-== loginBean  " + loginBean.getXh_name());
        compositeDisposable.add(gameSDKService.getGameSdkApi().getAddXh(loginBean)
                .subscribeOn(Schedulers.io())   //请求在io线程
                .observeOn(AndroidSchedulers.mainThread())  //结果处理在主线程
                .subscribe(new Consumer<AddXhSucessBean>() {
                    @Override
                    public void accept(AddXhSucessBean mBaseRes) throws Exception {
                        if (mBaseRes.getCode().equals("0")) {

                        }
                    }
                }, new BooException() {
                    @Override
                    protected void handleException(Throwable throwable) {
                        LogUtil.d(TAG + "-== throwable   " + throwable.getMessage());
                    }
                }));
    }


    //修改密码
    public void updatePassword(UpdatePasswordBean updatePasswordBean) {
        GameSDKService gameSDKService = new GameSDKService();
        compositeDisposable.add(gameSDKService.getGameSdkApi().updatePassword(updatePasswordBean)
                .subscribeOn(Schedulers.io())//请求在io线程
                .observeOn(AndroidSchedulers.mainThread())  //结果处理在主线程
                .subscribe(new Consumer<UpdatePsSucessBean>() {
                    @Override
                    public void accept(UpdatePsSucessBean loginMobileSucessBean) throws Exception {
                        // Only a "0" reply posts UpdatePasswordEvent; other codes and network
                        // errors post nothing, so subscribers hear only about success.
                        if (loginMobileSucessBean.getCode().equals("0")) {
                            LogUtil.d(TAG + "-== updatePassword   " + "密码修改成功");
                            EventBus.getDefault().post(new UpdatePasswordEvent());

                        }
                    }
                }, new BooException() {
                    @Override
                    protected void handleException(Throwable throwable) {
                        LogUtil.d(TAG + "-== throwable   " + throwable.getMessage());
                    }
                }));
    }

    //实名认证
    public void authMember(AuthMemberBean authMemberBean) {
        GameSDKService gameSDKService = new GameSDKService();
        // The reply is mapped to UpdatePsSucessBean, the same type as a password change. Success
        // is only logged, and the stored authentication preference is not changed here.
        compositeDisposable.add(gameSDKService.getGameSdkApi().authentication(authMemberBean)
                .subscribeOn(Schedulers.io())//请求在io线程
                .observeOn(AndroidSchedulers.mainThread())  //结果处理在主线程
                .subscribe(new Consumer<UpdatePsSucessBean>() {
                    @Override
                    public void accept(UpdatePsSucessBean loginMobileSucessBean) throws Exception {
                        if (loginMobileSucessBean.getCode().equals("0")) {
                            LogUtil.d(TAG + "-== updatePassword   " + "实名认证");

                        }
                    }
                }, new BooException() {
                    @Override
                    protected void handleException(Throwable throwable) {
                        LogUtil.d(TAG + "-== throwable   " + throwable.getMessage());
                    }
                }));
    }


    //检查是否绑定手机号码
    public void isBindPhone(GameUserBean gameUserBean) {
        // gameUserBean must be non-null, since its username is logged first.
        Log.d(TAG, TAG + "-== GameUserBean" + gameUserBean.getUsername());
        GameSDKService gameSDKService = new GameSDKService();
        compositeDisposable.add(gameSDKService.getGameSdkApi().isBindMobile(gameUserBean)
                .subscribeOn(Schedulers.io())//请求在io线程
                .observeOn(AndroidSchedulers.mainThread())  //结果处理在主线程
                .subscribe(new Consumer<BindMobileSucess>() {
                    @Override
                    public void accept(BindMobileSucess bindMobileSucess) throws Exception {
                        if (bindMobileSucess.getCode().equals("0")) {
                            Log.d(TAG, TAG + "-== 忘记密码");
                            // On "0" the bind flag and mobile number from the reply are copied
                            // into BindPhoneEvent. No preference is written, so the event is the
                            // only carrier of the result.
                            BindPhoneEvent bindPhoneEvent = new BindPhoneEvent();
                            bindPhoneEvent.setIs_bind(bindMobileSucess.getData().getIs_bind());
                            bindPhoneEvent.setMobile(bindMobileSucess.getData().getMobile());
                            EventBus.getDefault().post(bindPhoneEvent);
                        }
                    }
                }, new BooException() {
                    @Override
                    protected void handleException(Throwable throwable) {
                        LogUtil.d(TAG + "-== throwable   " + throwable.getMessage());
                    }
                }));

    }


    //游戏悬浮窗信息
    public void getSuspension() {
        LogUtil.e(TAG + "-== updatePassword   getSuspension" + Constants.isClickActivity);
        // Constants.isClickActivity acts as a gate: the request runs only while it is false, and
        // it becomes true only once a message is shown. After that, later calls (including those
        // made after each sub-account login) send nothing until other code sets it back to false.
        if (!Constants.isClickActivity) {
            GameSDKService gameSDKService = new GameSDKService();
            compositeDisposable.add(gameSDKService.getGameSdkApi().getSuspension()
                    .subscribeOn(Schedulers.io())//请求在io线程
                    .observeOn(AndroidSchedulers.mainThread())  //结果处理在主线程
                    .subscribe(new Consumer<SuspensionBean>() {
                        @Override
                        public void accept(SuspensionBean suspensionBean) throws Exception {
                            if (suspensionBean.getCode().equals("0")) {
                                SuspensionEvent suspensionEvent = new SuspensionEvent();
                                suspensionEvent.setMsg(suspensionBean.getData().getMsg());
                                suspensionEvent.setUrl(suspensionBean.getData().getUrl());
                                // The message is shown only when msg is non-null and url is
                                // non-null and non-empty. For example, msg "x" with url "" leaves
                                // the flag false, so the next call asks the server again.
                                if (suspensionBean.getData().getMsg() != null && suspensionBean.getData().getUrl() != null && !suspensionBean.getData().getUrl().equals("")) {
                                    EventBus.getDefault().post(suspensionEvent);
                                    Constants.isClickActivity = true;
                                    // Both channels are used: EventBus subscribers get the event,
                                    // and RoundView is told directly to show the same message.
                                    RoundView.getInstance().showRoundMsg(suspensionEvent);
                                }
                            }
                        }
                    }, new BooException() {
                        @Override
                        protected void handleException(Throwable throwable) {
                            LogUtil.d(TAG + "-== throwable   " + throwable.getMessage());
                        }
                    }));
        }
    }


    //游戏活动状态获取
    public void getActivityStatus() {
        LogUtil.e("UserInfoManager   gameActivityStatus  00000");
        GameSDKService gameSDKService = new GameSDKService();
        compositeDisposable.add(gameSDKService.getGameSdkApi().getActivityStatus()
                .subscribeOn(Schedulers.io())//请求在io线程
                .observeOn(AndroidSchedulers.mainThread())  //结果处理在主线程
                .subscribe(new Consumer<GameActivityStatus>() {
                    @Override
                    public void accept(GameActivityStatus gameActivityStatus) throws Exception {
                        if (gameActivityStatus.getCode().equals("0")) {
                            LogUtil.e("UserInfoManager   gameActivityStatus  " + gameActivityStatus.getData().getIs_show());
                            // The preference holds the opposite of is_show: "1" stores false, and
                            // any other value stores true, so "0" gives true. GameActivityEvent is
                            // posted after either write, so subscribers read the updated value.
                            if (gameActivityStatus.getData().getIs_show().equals("1")) {
                                LogUtil.e("UserInfoManager   gameActivityStatus  33333");
                                PreferenceManager.getInstance().setActivityStatus(false);
                            } else {
                                PreferenceManager.getInstance().setActivityStatus(true);
                            }
                            EventBus.getDefault().post(new GameActivityEvent());
                        }
                    }
                }, new BooException() {
                    @Override
                    protected void handleException(Throwable throwable) {
                        LogUtil.d(TAG + "-== throwable   " + throwable.getMessage());
                    }
                }));
    }

    /**
     * @describe 开启心跳接口
     */
    public void startHeartbeat(Context context) {
        // Starts WebSocketService only when the stored login status is true; otherwise the call
        // does nothing.
        if (PreferenceManager.getInstance().getGameLoginStatus()) {
            WebSocketService.startService(context);
        }
    }

    /**
     * 是否开启变速
     */
    public void getGameIsChange() {
        GameSDKService gameSDKService = new GameSDKService();
        // Writes the same speed-change preference as getSdkAppInfo, here from is_change: "1" gives
        // true and any other value gives false. On a non-zero code the preference is left
        // unchanged.
        compositeDisposable.add(gameSDKService.getGameSdkApi().isChangeSpeedv()
                .subscribeOn(Schedulers.io())//请求在io线程
                .observeOn(AndroidSchedulers.mainThread())  //结果处理在主线程
                .subscribe(new Consumer<GameIsChangeBean>() {
                    @Override
                    public void accept(GameIsChangeBean suspensionBean) throws Exception {
                        if (suspensionBean.getCode().equals("0")) {
                            if (suspensionBean.getData().getIs_change().equals("1")) {
                                PreferenceManager.getInstance().setIsChangeSpeedv(true);
                            } else {
                                PreferenceManager.getInstance().setIsChangeSpeedv(false);
                            }

                        }
                    }
                }, new BooException() {
                    @Override
                    protected void handleException(Throwable throwable) {
                        LogUtil.d(TAG + "-== throwable   " + throwable.getMessage());
                    }
                }));
    }

    //小号登录
    public void getXhLogin(final LoginXhBean loginXhBean) {
        // is_default "0" records a manual choice with setXhAuto(false). A null is_default, or any
        // value other than "0", records true; for example "1" gives true.
        if (loginXhBean != null && loginXhBean.getIs_default() != null && loginXhBean.getIs_default().equals("0")) {
            PreferenceManager.getInstance().setXhAuto(false);
        } else {
            PreferenceManager.getInstance().setXhAuto(true);
        }
        // A non-empty switch name saved by the user center replaces the requested sub-account
        // name, so the chosen sub-account is logged in instead of the one passed in.
        if (!TextUtils.isEmpty(PreferenceManager.getInstance().getSwitchXh())) {
            loginXhBean.setXh_username(PreferenceManager.getInstance().getSwitchXh());
        }
        Log.e("query11111", "query11111-== loginXhBean   " + loginXhBean.getXh_username());
        GameSDKService gameSDKService = new GameSDKService();
        // Only the sub-account name and the is_default flag are passed to the request.
        compositeDisposable.add(gameSDKService.getGameSdkApi().loginXh(loginXhBean.getXh_username(), loginXhBean.getIs_default())
                .subscribeOn(Schedulers.io())   //请求在io线程
                .observeOn(AndroidSchedulers.mainThread())  //结果处理在主线程
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String mBaseRes) throws Exception {
                        //登录失败时不改动小号和账号文件
                        if (!"0".equals(new JSONObject(mBaseRes).getString("code"))) return;
                        //直接赋值登陆小号
                        PreferenceManager.getInstance().setSwitchXh("");
                        // After the early return above, this point is reached only on code "0".
                        // The pending switch name is then cleared, so that override applies to one
                        // successful login only.
                        PreferenceManager.getInstance().setXHUserName(loginXhBean.getXh_username());

                        // The saved record is built entirely from preferences written by the
                        // earlier main-account login. Phone and username both take the stored user
                        // name, plus token, auto flag, password, package name and a millisecond
                        // timestamp. Authentication "0" maps to isAuth 0 and anything else to 1;
                        // getAuthentication() must be non-null.
                        SaveAccountBean saveXhBean = new SaveAccountBean();
                        saveXhBean.setPhone(PreferenceManager.getInstance().getUserName());
                        saveXhBean.setXh_name(PreferenceManager.getInstance().getXHUserName());
                        saveXhBean.setUsername(PreferenceManager.getInstance().getUserName());
                        saveXhBean.setToken(PreferenceManager.getInstance().getAccessToken());
                        saveXhBean.setAutoXh(PreferenceManager.getInstance().getXhAuto());
                        LogUtil.e("query11111-== getXhAuto   " + PreferenceManager.getInstance().getXhAuto());
                        saveXhBean.setPassword(PreferenceManager.getInstance().getAccountPass());
                        if (PreferenceManager.getInstance().getAuthentication().equals("0")) {
                            saveXhBean.setIsAuth(0);
                        } else {
                            saveXhBean.setIsAuth(1);
                        }
                        String packageName = SDKApplication.getAppContext().getPackageName();
                        saveXhBean.setPackage_name(packageName);
                        saveXhBean.setUpdateDate(System.currentTimeMillis());
                        // The account record is saved through GameFileUtils before LoginXhEvent is
                        // posted.
                        GameFileUtils.newInstance(SDKApplication.getAppContext()).saveServerInfo(saveXhBean);
                        LogUtil.e("query11111 getGameLoginStatus:   00000 ===GameFileUtils.newI  ");
                        // The code is parsed again. Because any other code already returned early,
                        // the check below always passes here.
                        JSONObject mJSONObject = new JSONObject(mBaseRes);
                        String code = mJSONObject.getString("code");
                        LogUtil.d(TAG + "-== code   " + code);
                        if (code.equals("0")) {
                            LogUtil.e("query11111-== getSdkAppInfo   登录成功");
                            LoginXhEvent loginXhEvent = new LoginXhEvent();
                            EventBus.getDefault().post(loginXhEvent);
                            // After a successful sub-account login, the floating-window message
                            // and activity status are fetched; getSuspension still sends its
                            // request only while its gate flag is false.
                            getSuspension();
                            getActivityStatus();
                        }
                    }
                }, new BooException() {
                    @Override
                    protected void handleException(Throwable throwable) {
                        LogUtil.d(TAG + "-== throwable   " + throwable.getMessage());
                    }
                }));
    }


    //游戏是否要更新
    public void getIsUpdateGame(Activity activity) {
        LogUtil.d("getIsUpdateGame-== updatePassword   " + "更新001");
        GameSDKService gameSDKService = new GameSDKService();
        compositeDisposable.add(gameSDKService.getGameSdkApi().getDetectionUpdate()
                .subscribeOn(Schedulers.io())//请求在io线程
                .observeOn(AndroidSchedulers.mainThread())  //结果处理在主线程
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String mBaseRes) throws Exception {
                        JSONObject mJSONObject = new JSONObject(mBaseRes);
                        String code = mJSONObject.getString("code");
                        LogUtil.d("getIsUpdateGame-== updatePassword   " + "游戏是否存在更新" + code);
                        if (code.equals("0")) {
                            GameUpdateBean gameUpdateBean = JSONUtils.fromJson(mBaseRes, GameUpdateBean.class);
                            LogUtil.d("getIsUpdateGame-== updatePassword   " + "获取悬浮窗");
                            //需要更新就请求更新窗口
                            if (gameUpdateBean.getData().getStatus() == 1) {
                                MaiySDKManager.getInstance().openUpdateGame(activity, gameUpdateBean);
                            }

                        } else if (code.equals("-10")) {
                            EventBus.getDefault().post(new GameUpdateEvent(new GameUpdateBean()));
                        }
                    }
                }, new BooException() {
                    @Override
                    protected void handleException(Throwable throwable) {
                        LogUtil.d(TAG + "-== throwable   " + throwable.getMessage());
                    }
                }));

    }


    /**
     * Cancels every request still in flight. The singleton is kept, and RxJava's
     * CompositeDisposable disposes anything added after dispose(). Requests made on this instance
     * after stop() are therefore cancelled as soon as they subscribe.
     */
    public void stop() {
        compositeDisposable.dispose();
    }

    /**
     * Replaces any earlier listener; passing null turns off every callback path.
     */
    public void setActionCallBlack(ActionCallBlack actionCallBlack) {
        this.callBlack = actionCallBlack;
    }


    //游戏盒子登录
    public void getGameBoxInfo(final Activity activity, AppLoginBean appLoginBean) {
        LogUtil.e("query11111-== getBoxLoginInfo   00000");
        GameSDKService gameSDKService = new GameSDKService();
        // Logs in from the game box. Unlike the other login flows, -5 opens the captcha screen
        // directly on activity through MaiySDKManager instead of posting GameVerifyEvent.
        compositeDisposable.add(gameSDKService.getGameSdkApi().getAppLogin(appLoginBean)
                .subscribeOn(Schedulers.io())   //请求在io线程
                .observeOn(AndroidSchedulers.mainThread())  //结果处理在主线程
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String mBaseRes) throws Exception {
                        JSONObject mJSONObject = new JSONObject(mBaseRes);
                        String code = mJSONObject.getString("code");
                        LogUtil.e(TAG + "-== code   " + code);
                        //需要验证验证码的
                        if (code.equals("-5")) {
                            String captchaUrl = mJSONObject.getString("captchaUrl");
                            MaiySDKManager.getInstance().openkeVerify(activity, captchaUrl);
                        } else if (code.equals("0")) {
                            // Stores the token, user name, authentication (turned into a String by
                            // appending "") and password. The suspension and activity-status
                            // requests start before the sub-account path is chosen.
                            AppLoginSucessBean appLoginSucessBean = JSONUtils.fromJson(mBaseRes, AppLoginSucessBean.class);
                            PreferenceManager.getInstance().setAccessToken(appLoginSucessBean.getData().getToken());
                            PreferenceManager.getInstance().setUserName(appLoginSucessBean.getData().getUsername());
                            PreferenceManager.getInstance().setAuthentication(appLoginSucessBean.getData().getIs_authentication() + "");
                            PreferenceManager.getInstance().setAccountPass(appLoginSucessBean.getData().getPassword());
                            getSuspension();
                            getActivityStatus();

                            // Auto-login needs a non-null altUsername and isAutoLogin() true. An
                            // empty but non-null name still takes this branch; getAccountLogin
                            // also checks for emptiness.
                            if (appLoginSucessBean.getData().getAltUsername() != null && appLoginSucessBean.getData().isAutoLogin()) {
                                LogUtil.e("query11111-== 盒子过来的直接登录   00000");
                                GameBoxXhEvent gameBoxXhEvent = new GameBoxXhEvent();
                                EventBus.getDefault().post(gameBoxXhEvent);
                                LoginXhBean loginXhBean = new LoginXhBean();
                                loginXhBean.setXh_username(appLoginSucessBean.getData().getAltUsername());
                                loginXhBean.setIs_default("1");
                                MaiySDKManager.getInstance().loginLoading(activity, 0);
                                getGameXhLogin(loginXhBean);
                                PreferenceManager.getInstance().setXhAuto(true);

                            } else {
                                // Without auto-login, the selection dialog opens and a manual
                                // choice is recorded with setXhAuto(false).
                                MaiySDKManager.getInstance().openLoginXhDialog(activity);
                                PreferenceManager.getInstance().setXhAuto(false);

                            }
                            Constants.captcharandstr = "";
                            Constants.captchaticket = "";
                            Constants.isVerifyFalse = false;

                        } else {
                            Constants.captcharandstr = "";
                            Constants.captchaticket = "";
                            Constants.isVerifyFalse = false;
                        }
                    }
                }, new BooException() {
                    @Override
                    protected void handleException(Throwable throwable) {
                        LogUtil.d(TAG + "-== throwable   " + throwable.getMessage());
                    }
                }));
    }

    //游戏小号登录
    public void getGameXhLogin(final LoginXhBean loginXhBean) {
        LogUtil.e("query11111-== getSdkAppInfo   getXhLogin");
        //用户中心切换小号后重启: 登录选中的小号, 而不是默认小号
        if (!TextUtils.isEmpty(PreferenceManager.getInstance().getSwitchXh())) {
            loginXhBean.setXh_username(PreferenceManager.getInstance().getSwitchXh());
        }
        GameSDKService gameSDKService = new GameSDKService();
        compositeDisposable.add(gameSDKService.getGameSdkApi().loginXh(loginXhBean.getXh_username(), loginXhBean.getIs_default())
                .subscribeOn(Schedulers.io())   //请求在io线程
                .observeOn(AndroidSchedulers.mainThread())  //结果处理在主线程
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String mBaseRes) throws Exception {
                        // Unlike getXhLogin, this handler clears the switch name, stores the
                        // sub-account name and saves the account record before reading the code,
                        // so they are written for every reply that reaches here. is_default is not
                        // examined; the auto flag saved is whatever setXhAuto last stored.
                        PreferenceManager.getInstance().setSwitchXh("");
                        PreferenceManager.getInstance().setXHUserName(loginXhBean.getXh_username());
                        SaveAccountBean saveXhBean = new SaveAccountBean();
                        saveXhBean.setPhone(PreferenceManager.getInstance().getUserName());
                        saveXhBean.setXh_name(PreferenceManager.getInstance().getXHUserName());
                        saveXhBean.setUsername(PreferenceManager.getInstance().getUserName());
                        saveXhBean.setToken(PreferenceManager.getInstance().getAccessToken());
                        saveXhBean.setPassword(PreferenceManager.getInstance().getAccountPass());
                        if (PreferenceManager.getInstance().getAuthentication().equals("0")) {
                            saveXhBean.setIsAuth(0);
                        } else {
                            saveXhBean.setIsAuth(1);
                        }
                        String packageName = SDKApplication.getAppContext().getPackageName();
                        saveXhBean.setPackage_name(packageName);
                        saveXhBean.setUpdateDate(System.currentTimeMillis());
                        saveXhBean.setAutoXh(PreferenceManager.getInstance().getXhAuto());
                        LogUtil.e("query11111 getGameLoginStatus:   00000 ===newInstance.newI  ");
                        GameFileUtils.newInstance(SDKApplication.getAppContext()).saveServerInfo(saveXhBean);
                        JSONObject mJSONObject = new JSONObject(mBaseRes);
                        String code = mJSONObject.getString("code");
                        LogUtil.d(TAG + "-== code   " + code);
                        if (code.equals("0")) {
                            LogUtil.e("query11111-== getSdkAppInfo   登录成功");
                            LoginXhEvent loginXhEvent = new LoginXhEvent();
                            EventBus.getDefault().post(loginXhEvent);
                            // The callback gets a new LoginXhBean carrying the main user name from
                            // preferences, not the sub-account name; inside this block it shadows
                            // the captured parameter.
                            LoginXhBean loginXhBean = new LoginXhBean();
                            loginXhBean.setXh_username(PreferenceManager.getInstance().getUserName());
                            if (callBlack != null) {
                                callBlack.xhLoginSucess(loginXhBean);
                            }
                        }
                    }
                }, new BooException() {
                    @Override
                    protected void handleException(Throwable throwable) {
                        LogUtil.d(TAG + "-== throwable   " + throwable.getMessage());
                        // In this class only this method passes a network failure on to the
                        // listener, through mobileFail with the throwable's message.
                        if (callBlack != null) {
                            callBlack.mobileFail(throwable.getMessage());
                        }
                    }
                }));
    }


    //小号登录回掉
    public interface ActionCallBlack {
        void mobilesucesss(LoginXhBean xhBean);

        void mobileFail(String msg);

        void xhLoginSucess(LoginXhBean xhBean);

    }


    //玩家角色信息上传
    public void setRoleMsg(GameUploadRoleBean gameUploadRoleBean) {
        GameRandomService gameRandomService = new GameRandomService();
        // Uploads role data through GameRandomService's API, not GameSDKService. The reply body is
        // ignored, and only errors are logged.
        compositeDisposable.add(gameRandomService.getRamdomSdkApi().gameSetRole(gameUploadRoleBean)
                .subscribeOn(Schedulers.io())   //请求在io线程
                .observeOn(AndroidSchedulers.mainThread())  //结果处理在主线程
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String mBaseRes) throws Exception {

                    }
                }, new BooException() {
                    @Override
                    protected void handleException(Throwable throwable) {
                        LogUtil.d(TAG + "-== throwable   " + throwable.getMessage());
                    }
                }));
    }


}
