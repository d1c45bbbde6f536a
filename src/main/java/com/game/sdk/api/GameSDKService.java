/*
 * Builds the Retrofit client for the channel SDK server and exposes GameSdkApi. Its methods return
 * RxJava Observables that send the request when subscribed. Every request passes through one
 * shared OkHttpClient, whose interceptor adds the stored login and game identifiers and the
 * captcha values from Constants as query parameters. createRetrofit reads
 * SdkRuntime.getServerUrl() each time it runs, and each service instance calls it once when
 * constructed, so the address must be set before the service is created.
 */
package com.game.sdk.api;

import android.text.TextUtils;

import com.game.sdk.api.bean.AddXhBean;
import com.game.sdk.api.bean.AddXhSucessBean;
import com.game.sdk.api.bean.AgreenPricyBean;
import com.game.sdk.api.bean.AppLoginBean;
import com.game.sdk.api.bean.AuthMemberBean;
import com.game.sdk.api.bean.BindMobileSucess;
import com.game.sdk.api.bean.GameActivityStatus;
import com.game.sdk.api.bean.GameIsChangeBean;
import com.game.sdk.api.bean.GameUserBean;
import com.game.sdk.api.bean.LoginAccountBean;
import com.game.sdk.api.bean.LoginConfigBean;
import com.game.sdk.api.bean.LoginMobileBean;
import com.game.sdk.api.bean.SuspensionBean;
import com.game.sdk.api.bean.UpdatePasswordBean;
import com.game.sdk.api.bean.UpdatePsSucessBean;
import com.game.sdk.api.bean.XhListBean;
import com.game.sdk.dialog.Constants;
import com.game.sdk.dialog.pay.bean.GamePayBean;
import com.game.sdk.login.LoginBean;
import com.game.sdk.utils.PreferenceManager;
import com.zenvoza.usdk.core.SdkRuntime;

import java.io.IOException;

import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 渠道SDK服务器接口 (地址 = SdkRuntime.getServerUrl(), 每次创建时读取)
 */
public class GameSDKService {

    //公共参数: token、用户名、小号、appid、gameid、验证码票据 (两个服务共用)
    private static final Interceptor COMMON_PARAMS = new Interceptor() {
        // Values are read from PreferenceManager and Constants on every request, so a token saved
        // after login goes out from the next call on without rebuilding the client.
        @Override
        public Response intercept(Chain chain) throws IOException {
            PreferenceManager preferenceManager = PreferenceManager.getInstance();
            // Builds on the request's own URL, so the path and any @Query value stay and the
            // common parameters follow them. For example, api/agreement?type=login with only token
            // t1 and appid 9 stored becomes api/agreement?type=login&token=t1&appid=9.
            HttpUrl.Builder url = chain.request().url().newBuilder();
            addParam(url, "token", preferenceManager.getAccessToken());
            addParam(url, "user", preferenceManager.getUserName());
            addParam(url, "xh_user", preferenceManager.getXHUserName());
            addParam(url, "appid", preferenceManager.getGameAppid());
            addParam(url, "gameid", preferenceManager.getGameId());
            addParam(url, "ticket", Constants.captchaticket);
            addParam(url, "randstr", Constants.captcharandstr);
            // Only the URL is replaced. Method, headers and body are kept, so JSON bodies and form
            // fields are sent unchanged.
            return chain.proceed(chain.request().newBuilder().url(url.build()).build());
        }
    };

    /**
     * One static client, with its connection pool and interceptor, serves every Retrofit instance
     * built here.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().addInterceptor(COMMON_PARAMS).build();

    /**
     * Created when the service is constructed, so this instance keeps the base address that was
     * current then.
     */
    private final GameSdkApi gameSdkApi = createRetrofit().create(GameSdkApi.class);

    /**
     * TextUtils.isEmpty is true for null and "", so an unset value adds no parameter at all rather
     * than an empty one. addQueryParameter appends, so a name already in the URL would appear
     * twice.
     */
    private static void addParam(HttpUrl.Builder url, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            url.addQueryParameter(name, value);
        }
    }

    /**
     * Retrofit requires the base URL to end in '/', and relative paths resolve against it: a base
     * ending in sdk/ turns api/pay into sdk/api/pay. Scalars is registered before Gson, so String
     * results are plain text and bean bodies and results go through Gson as JSON.
     */
    static Retrofit createRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(SdkRuntime.getServerUrl())
                .client(CLIENT)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public GameSdkApi getGameSdkApi() {
        return gameSdkApi;
    }

    /**
     * Methods returning Observable<String> give the raw reply text for the caller to parse; the
     * others are decoded by Gson into the named bean. loginXh is the one POST that sends form
     * fields instead of a JSON body.
     */
    public interface GameSdkApi {
        //短信验证码
        @POST("api/sms")
        Observable<String> getSmsCode(@Body LoginBean loginBean);

        //app信息
        @GET("api/info")
        Observable<String> getSdkInfo();

        /**
         * Decoded into the top-level LoginConfigBean, which maps only code.
         */
        @GET("api/loginConfig")
        Observable<LoginConfigBean> getLoginConfig();

        //用户协议 (login / privacy)
        @GET("api/agreement")
        Observable<AgreenPricyBean> getAgreementConfig(@Query("type") String type);

        /**
         * The mobile login, account login and register replies all come back as raw text.
         */
        @POST("api/mobileLogin")
        Observable<String> mobileLogin(@Body LoginMobileBean loginMobileBean);

        @POST("api/accountLogin")
        Observable<String> accountLogin(@Body LoginAccountBean loginAccountBean);

        /**
         * Sends the same LoginAccountBean body as accountLogin, to a different path.
         */
        @POST("api/register")
        Observable<String> signRegister(@Body LoginAccountBean loginAccountBean);

        //小号列表 / 添加小号
        @GET("api/xhList")
        Observable<XhListBean> getXhList();

        /**
         * The new entry's name goes in AddXhBean.xh_name, and the reply is decoded into
         * AddXhSucessBean.
         */
        @POST("api/addXh")
        Observable<AddXhSucessBean> getAddXh(@Body AddXhBean addXhBean);

        @POST("api/updatePassword")
        Observable<UpdatePsSucessBean> updatePassword(@Body UpdatePasswordBean updatePasswordBean);

        //实名认证
        @POST("api/authentication")
        Observable<UpdatePsSucessBean> authentication(@Body AuthMemberBean authMemberBean);

        /**
         * Sends the username in a GameUserBean; the reply's data carries is_bind and mobile.
         */
        @POST("api/isBindMobile")
        Observable<BindMobileSucess> isBindMobile(@Body GameUserBean gameUserBean);

        //悬浮窗消息
        @GET("api/suspension")
        Observable<SuspensionBean> getSuspension();

        /**
         * The reply's data.is_show is a string flag.
         */
        @GET("api/activityStatus")
        Observable<GameActivityStatus> getActivityStatus();

        //是否开启变速
        @GET("api/isChangeSpeedv")
        Observable<GameIsChangeBean> isChangeSpeedv();

        //小号登录
        @FormUrlEncoded
        @POST("api/loginXh")
        Observable<String> loginXh(@Field("xh_username") String xhUsername, @Field("is_default") String isDefault);

        //检测更新
        @GET("api/update")
        Observable<String> getDetectionUpdate();

        //游戏盒子登录
        @POST("api/appLogin")
        Observable<String> getAppLogin(@Body AppLoginBean appLoginBean);

        //支付下单
        @POST("api/pay")
        Observable<String> pay(@Body GamePayBean gamePayBean);
    }
}
