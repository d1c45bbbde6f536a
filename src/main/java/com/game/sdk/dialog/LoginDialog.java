/*
 * Non-cancelable login dialog with two layouts chosen by the type argument: 0 shows account and
 * password fields, and any other value shows an xh name field prefilled with the stored random
 * name. Clicks build request beans and hand them to UserInfoManager, and results come back over
 * EventBus, which the dialog joins in onCreateView and leaves in onDestroyView. RemoveEvent closes
 * only the type-0 dialog, while GameBoxXhEvent and LoginXhEvent close either kind. Help and
 * verification requests go to an optional ActionCallBlack.
 */
package com.game.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.game.sdk.api.bean.LoginAccountBean;
import com.game.sdk.api.bean.LoginXhBean;
import com.game.sdk.api.event.GameBoxXhEvent;
import com.game.sdk.api.event.GameVerifyEvent;
import com.game.sdk.api.event.LoginXhEvent;
import com.game.sdk.api.event.RandomNameEvent;
import com.game.sdk.api.event.RemoveEvent;
import com.game.sdk.login.UserInfoManager;
import com.game.sdk.utils.FileResUtil;
import com.game.sdk.utils.PreferenceManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录弹窗: 0 账号登录, 1 小号登录
 */
public class LoginDialog extends DialogFragment implements View.OnClickListener {
    private static final String TYPE = "type";
    /**
     * 0 means account login; every other value selects xh login.
     */
    private int type;
    /**
     * Only the fields for the chosen layout are bound and the others stay null, which is why
     * randomNameEventBus checks add_name.
     */
    private EditText et_account, et_password, add_name;

    public static LoginDialog newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        LoginDialog fragment = new LoginDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read first, before the layout is chosen and before EventBus registration, so every
        // handler below sees the final type.
        type = getArguments().getInt(TYPE);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);//不可取消
        // Any type other than 0 inflates the xh layout, so type 1 and type 2 both get
        // dialog_select_trumpet.
        View view = inflater.inflate(resId("layout", type == 0 ? "fragment_login" : "dialog_select_trumpet"), container, false);
        view.findViewById(resId("id", "btn_login")).setOnClickListener(this);
        if (type == 0) {
            et_account = (EditText) view.findViewById(resId("id", "et_account"));
            et_password = (EditText) view.findViewById(resId("id", "et_password"));
            // The help icon exists only in the account layout, so only this branch binds it.
            view.findViewById(resId("id", "iimage_help")).setOnClickListener(this);
        } else {
            add_name = (EditText) view.findViewById(resId("id", "add_name"));
            add_name.setText(PreferenceManager.getInstance().getUser_RandName());
            //没有随机名时向服务器获取
            if (TextUtils.isEmpty(add_name.getText())) {
                // Passes 1 to getRamdomName; the name arrives later through RandomNameEvent, whose
                // handler fills the field from preferences.
                UserInfoManager.getInstance().getRamdomName(1);
            }
        }
        //注册事件总线
        if (!EventBus.getDefault().isRegistered(this)) {
            // EventBus throws if the same subscriber registers twice, hence the isRegistered
            // check.
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering here matches the registration in onCreateView, so no handler runs once the
        // views are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        Activity activity = getActivity();
        // The help icon is checked first; every other click comes from btn_login and is handled
        // according to the type.
        if (view.getId() == resId("id", "iimage_help")) {
            if (callBlack != null) {
                callBlack.openkefu(activity, 0);
            }
        } else if (type == 0) {
            // Both inputs are trimmed, so a password made only of spaces counts as empty and shows
            // the matching toast.
            String username = et_account.getText().toString().trim();
            String password = et_password.getText().toString().trim();
            if (TextUtils.isEmpty(username)) {
                toast("cgx_username_cannot_be_empty");
            } else if (TextUtils.isEmpty(password)) {
                toast("cgx_pwd_cannot_be_empty");
            } else {
                LoginAccountBean bean = new LoginAccountBean();
                bean.setUsername(username);
                bean.setPassword(password);
                // Passes the bean, 0 and the Activity; nothing here waits for the result, and
                // later events decide whether the dialog closes.
                UserInfoManager.getInstance().getAccountLogin(bean, 0, activity);
            }
        } else {
            // The trimmed name is not checked for emptiness, so an empty field still sends a
            // request with an empty xh name.
            String xhName = add_name.getText().toString().trim();
            LoginXhBean bean = new LoginXhBean();
            bean.setXh_username(xhName);
            // Marks this xh as the default using the string "1".
            bean.setIs_default("1");
            // The callback's loginXh runs with 0 before the login request is started.
            if (callBlack != null) {
                callBlack.loginXh(activity, 0);
            }
            UserInfoManager.getInstance().getXhLogin(bean);
        }
    }

    /**
     * Looks up a resource id by type and name at runtime through FileResUtil; every view and
     * string lookup in this class goes through it.
     */
    private int resId(String resType, String name) {
        return FileResUtil.getResIdFromFileName(getActivity(), resType, name);
    }

    /**
     * Shows the string resource with the given name as a short toast.
     */
    private void toast(String name) {
        Toast.makeText(getActivity(), resId("string", name), Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void randomNameEventBus(RandomNameEvent event) {
        // add_name is null in the account layout, so the event is ignored there; otherwise the
        // field is refreshed from preferences, not from the event.
        if (add_name != null) {
            add_name.setText(PreferenceManager.getInstance().getUser_RandName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeEventBus(RemoveEvent event) {
        //账号登录完成, 转到小号选择
        if (type == 0) {
            // dismissAllowingStateLoss still closes the dialog when the event arrives after the
            // Activity saved its state, where dismiss would throw.
            dismissAllowingStateLoss();
        }
    }

    /**
     * Closes the dialog whatever its type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void boxXhEventBus(GameBoxXhEvent event) {
        //自动登录小号
        dismissAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginXhEventBus(LoginXhEvent event) {
        //小号登录成功
        dismissAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void verifyEventBus(GameVerifyEvent event) {
        //需要图形验证
        if (callBlack != null) {
            // Only the URL is passed on; the event's type is not used here.
            callBlack.openkeVerify(getActivity(), event.getUrl());
        }
    }

    /**
     * Optional: every use is null-checked, so without it the help click does nothing, verification
     * is not shown, and xh login still sends its request.
     */
    ActionCallBlack callBlack;

    public void setActionCallBlack(ActionCallBlack actionCallBlack) {
        this.callBlack = actionCallBlack;
    }

    /**
     * 接口回调
     */
    public interface ActionCallBlack {

        void loginLoading(Activity activity, int v);

        void loginXh(Activity activity, int v);

        void openkefu(Activity activity, int v);

        void openkeVerify(Activity activity, String url);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            //在每个add事务前增加一个remove事务，防止连续的add
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so a failed show leaves no dialog on screen.
            e.printStackTrace();
        }
    }
}
