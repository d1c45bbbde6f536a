/*
 * Callback pair for a single login attempt: loginSuccess receives a LogincallBack and loginError a
 * LoginErrorMsg.
 */
package com.game.sdk.utils.callback;

import com.game.sdk.api.bean.LoginErrorMsg;
import com.game.sdk.api.bean.LogincallBack;

/**
 * 登录结果回调
 */
public interface LoginInterFace {
    void loginSuccess(LogincallBack logincallBack);

    void loginError(LoginErrorMsg loginErrorMsg);
}
