/*
 * Non-cancelable dialog that shows the product name and amount of a GamePayBean, sends the order
 * as soon as its view is created, and closes itself when the answer arrives. A response whose code
 * reads "0" reports success to BTSDKManager's payment listener. Any other code, a body that is not
 * JSON, or a request error reports an error with a message. The request's Disposable is kept so
 * onDestroy can cancel a call still in flight.
 */
package com.game.sdk.dialog.pay;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.game.sdk.api.GameSDKService;
import com.game.sdk.api.bean.PaymentCallbackInfo;
import com.game.sdk.api.bean.PaymentErrorMsg;
import com.game.sdk.dialog.pay.bean.GamePayBean;
import com.game.sdk.net.BooException;
import com.game.sdk.utils.BTSDKManager;
import com.game.sdk.utils.FileResUtil;
import com.game.sdk.utils.LogUtil;

import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 支付弹窗: 显示商品与金额, 提交订单, 结果回调支付监听后关闭
 */
public class PayDialog extends DialogFragment {
    private static final String BEAN = "bean";
    /**
     * Holds the pending order request; null until pay runs.
     */
    private Disposable disposable;

    public static PayDialog newInstance(GamePayBean gamePayBean) {
        Bundle args = new Bundle();
        args.putSerializable(BEAN, gamePayBean);
        PayDialog fragment = new PayDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Precondition: newInstance supplied the bean, since the intro and money texts are filled
        // from it.
        GamePayBean gamePayBean = (GamePayBean) getArguments().getSerializable(BEAN);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);//等待支付结果, 不可取消
        View view = inflater.inflate(FileResUtil.getResIdFromFileName(getActivity(), "layout", "fragment_pay_dialog"), container, false);
        TextView payIntro = (TextView) view.findViewById(FileResUtil.getResIdFromFileName(getActivity(), "id", "cgx_tv_pay_intro"));
        TextView payMoney = (TextView) view.findViewById(FileResUtil.getResIdFromFileName(getActivity(), "id", "cgx_tv_pay_money"));
        payIntro.setText(gamePayBean.getProductname());
        // money is an int followed by the unit string, so 6 shows as "6" plus the cgx_rmb_unit
        // text, with no decimal places.
        payMoney.setText(gamePayBean.getMoney() + getString(FileResUtil.getResIdFromFileName(getActivity(), "string", "cgx_rmb_unit")));
        // pay runs each time onCreateView does, not only once per fragment.
        pay(gamePayBean);
        return view;
    }

    //提交订单
    private void pay(GamePayBean gamePayBean) {
        // A new GameSDKService is created for each order, and the returned Disposable replaces
        // whatever the field held before.
        disposable = new GameSDKService().getGameSdkApi().pay(gamePayBean)
                .subscribeOn(Schedulers.io())   //请求在io线程
                .observeOn(AndroidSchedulers.mainThread())  //结果处理在主线程
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String mBaseRes) throws Exception {
                        // The body must be a JSON object; if parsing throws, RxJava sends the
                        // exception to the error consumer instead.
                        JSONObject mJSONObject = new JSONObject(mBaseRes);
                        // getString throws when code is missing, which takes the same error path;
                        // a numeric 0 also reads as "0", while "00" or "1" go to payError.
                        if (mJSONObject.getString("code").equals("0")) {
                            BTSDKManager.OnPaymentListener listener = BTSDKManager.getInstance().getPaymentListener();
                            if (listener != null) {
                                // Success passes a newly constructed PaymentCallbackInfo; no
                                // response data is put into it.
                                listener.paymentSuccess(new PaymentCallbackInfo());
                            }
                            close();
                        } else {
                            // optString returns an empty string when msg is missing, so the
                            // listener never gets a null message from this branch.
                            payError(mJSONObject.optString("msg"));
                        }
                    }
                }, new BooException() {
                    @Override
                    protected void handleException(Throwable throwable) {
                        LogUtil.d("PayDialog-== throwable   " + throwable.getMessage());
                        // getMessage can be null, and the listener then receives a null message.
                        payError(throwable.getMessage());
                    }
                });
    }

    /**
     * Reports to the listener only when one is set, but closes the dialog in every case.
     */
    private void payError(String msg) {
        BTSDKManager.OnPaymentListener listener = BTSDKManager.getInstance().getPaymentListener();
        if (listener != null) {
            PaymentErrorMsg paymentErrorMsg = new PaymentErrorMsg();
            paymentErrorMsg.setMsg(msg);
            listener.paymentError(paymentErrorMsg);
        }
        close();
    }

    /**
     * isAdded turns false once the dialog is removed, so a late result after dismissal does
     * nothing; dismissAllowingStateLoss avoids a throw if state was already saved.
     */
    private void close() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        if (disposable != null) {
            // Disposing cancels a request still in flight so neither consumer runs after
            // destruction; disposing a finished request has no effect.
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            //在每个add事务前增加一个remove事务，防止连续的add
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            // Exceptions from either transaction are printed and ignored, so a failed show sends
            // no order, because pay runs only from onCreateView.
            e.printStackTrace();
        }
    }
}
