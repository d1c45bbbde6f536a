/*
 * Payment entry point: showPay copies the caller's order fields into a GamePayBean, keeps the
 * listener on the singleton and opens the pay dialog through MaiySDKManager. getPaymentListener
 * hands that listener out so a result can be reported through paymentSuccess or paymentError.
 */
package com.game.sdk.utils;

import android.app.Activity;

import com.game.sdk.api.bean.PaymentCallbackInfo;
import com.game.sdk.api.bean.PaymentErrorMsg;
import com.game.sdk.dialog.pay.bean.GamePayBean;

/**
 * 支付对外接口
 */
public class BTSDKManager {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static BTSDKManager btsdkManager = null;
    private OnPaymentListener paymentListener;

    public static BTSDKManager getInstance() {
        if (btsdkManager == null) {
            btsdkManager = new BTSDKManager();
        }
        return btsdkManager;
    }

    /**
     * 弹出支付框
     */
    public void showPay(Activity activity, String roleid, int money, String serverid, String productname,
                        String productdesc, String attach, OnPaymentListener listener) {
        // Each call replaces the previous listener, so only the most recent showPay caller
        // receives a result.
        paymentListener = listener;
        GamePayBean gamePayBean = new GamePayBean();
        gamePayBean.setRoleid(roleid);
        gamePayBean.setMoney(money);
        gamePayBean.setServerid(serverid);
        gamePayBean.setProductname(productname);
        gamePayBean.setProductdesc(productdesc);
        gamePayBean.setAttach(attach);
        MaiySDKManager.getInstance().openPayDialog(activity, gamePayBean);
    }

    public OnPaymentListener getPaymentListener() {
        return paymentListener;
    }

    //支付回调
    public interface OnPaymentListener {
        void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo);

        void paymentError(PaymentErrorMsg paymentErrorMsg);
    }
}
