/*
 * Takes the place of a channel plugin. Login signs in a user whose id comes from createUSDKUserId
 * applied to the device's Android ID, with a new random token, and every payment fails with a
 * fixed message.
 */
package com.zenvoza.usdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;

import java.util.UUID;

/**
 * 调试插件: usdk_config可以用它代替渠道插件, 登录即为本设备的调试用户, 支付不可用
 */
public class DebugPlugin extends AbsSDKPlugin {

    public DebugPlugin(Context context) {
        super(context);
    }

    @Override
    public void login(Activity activity) {
        String deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A new UUID token is made on each login, so only the user id stays the same across logins
        // on one device.
        UserInfo userInfo = new UserInfo(createUSDKUserId(deviceId), UUID.randomUUID().toString());
        setCurrentUser(userInfo);
        notifyLoginSuccess(userInfo);
    }

    @Override
    public void pay(Activity activity, PayParams payParams) {
        notifyPayFailed("调试模式不支持支付");
    }
}
