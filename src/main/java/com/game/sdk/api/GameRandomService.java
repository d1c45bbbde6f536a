/*
 * Retrofit API for random names and role upload, built through GameSDKService.createRetrofit, so
 * it shares that base address, the common query parameters and the converters.
 */
package com.game.sdk.api;

import com.game.sdk.api.bean.GameUploadRoleBean;
import com.game.sdk.login.RamdomNameBean;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 随机用户名、角色上报接口 (与GameSDKService共用地址和公共参数)
 */
public class GameRandomService {

    /**
     * Built when the service is constructed, so a server address set later does not reach this
     * instance. gameSetRole returns the reply as plain text.
     */
    private final RamdomSdkApi ramdomSdkApi = GameSDKService.createRetrofit().create(RamdomSdkApi.class);

    public RamdomSdkApi getRamdomSdkApi() {
        return ramdomSdkApi;
    }

    public interface RamdomSdkApi {
        @GET("api/randomName")
        Observable<RamdomNameBean> getRandomName();

        //角色信息上传
        @POST("api/role")
        Observable<String> gameSetRole(@Body GameUploadRoleBean gameUploadRoleBean);
    }
}
