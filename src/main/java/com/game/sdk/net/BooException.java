/*
 * Error handler for RxJava subscriptions: accept first posts a NetErrorEvent on the default
 * EventBus so that screens learn the request failed, then hands the same throwable to the
 * subclass's handleException.
 */
package com.game.sdk.net;

import com.game.sdk.api.event.NetErrorEvent;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.functions.Consumer;

/**
 * 网络请求异常处理
 */
public abstract class BooException implements Consumer<Throwable> {

    @Override
    public void accept(Throwable throwable) {
        //通知界面请求失败
        EventBus.getDefault().post(new NetErrorEvent());
        handleException(throwable);
    }

    protected abstract void handleException(Throwable throwable);
}
