/*
 * Shows a small loading panel pinned to the top of the screen, with the stored user name, the game
 * icon and a spinner that turns without stopping. Three seconds after the view is built, it posts
 * a LoginSucessEvent, calls the host callback's closeLoading and closes itself. The panel
 * registers on the default EventBus while its view exists. Any of three events (net error, box
 * sub-account, remove) or a click on the account text sets isRemove and dismisses the panel at
 * once, which stops the delayed success.
 */
package com.game.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.R;
import com.game.sdk.api.event.GameBoxXhEvent;
import com.game.sdk.api.event.GameSwitchEvent;
import com.game.sdk.api.event.LoginSucessEvent;
import com.game.sdk.api.event.LoginXhEvent;
import com.game.sdk.api.event.NetErrorEvent;
import com.game.sdk.api.event.RemoveEvent;
import com.game.sdk.utils.DataUtil;
import com.game.sdk.utils.LogUtil;
import com.game.sdk.utils.PreferenceManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *登录弹窗
 */
public class LoginLoadingDialog extends DialogFragment implements View.OnClickListener {
    /**
     * These views are found in onCreateView by looking up resource names, not generated ids.
     */
    TextView account_content, game_account;
    ImageView game_icon, game_loading;
    private Context mContext;
    private boolean isClaimClick = false;
    /**
     * This field is static, so every instance shares it. The last newInstance call wins, and the
     * value is only written to the log.
     */
    private static int position;
    private boolean isRemove = false;

    /**
     * The argument goes into the static field, not the Bundle, so the Bundle attached here is
     * empty.
     */
    public static LoginLoadingDialog newInstance(int isPremission) {
        position = isPremission;
        Bundle args = new Bundle();
        LoginLoadingDialog fragment = new LoginLoadingDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 获取布局
     */
    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //进行布局反射
        int layoutId = getResources().getIdentifier("toast_common_layout", "layout", getActivity().getPackageName());
        View view = inflater.inflate(layoutId, container, false);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Window layout params are in pixels, so the panel is 257 by 64 pixels whatever the screen
        // density. Gravity TOP anchors it to the top edge.
        lp.height = 64;
        lp.width = 257;
        lp.gravity = Gravity.TOP;
        window.setAttributes(lp);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View decorView = getDialog().getWindow().getDecorView();
        decorView.setBackground(new ColorDrawable(Color.TRANSPARENT));
        //组件布局反射
        int accountContentId = getResources().getIdentifier("account_content", "id", getActivity().getPackageName());
        int gameAccountId = getResources().getIdentifier("game_account", "id", getActivity().getPackageName());
        int gameIconId = getResources().getIdentifier("game_icon", "id", getActivity().getPackageName());
        int gameLoadingId = getResources().getIdentifier("game_loading", "id", getActivity().getPackageName());
        account_content = (TextView) view.findViewById(accountContentId);
        game_account = (TextView) view.findViewById(gameAccountId);
        game_icon = (ImageView) view.findViewById(gameIconId);
        game_loading = (ImageView) view.findViewById(gameLoadingId);
        game_account.setOnClickListener(this);
        setCancelable(false);//不可取消
        //注册事件总线
        if (!EventBus.getDefault().isRegistered(this)) {//进行判断再次注册，避免多次注册
            EventBus.getDefault().register(this);
        }

        LogUtil.e("urlBuffer.toString()==getUserName  " + PreferenceManager.getInstance().getUserName());
        account_content.setText(PreferenceManager.getInstance().getUserName());


        // A Handler with no looper argument binds to the thread running onCreateView, which is the
        // main thread. So the delayed runnable touches the fragment on that thread.
        Handler mDelyHandler = new Handler();
        LogUtil.e("urlBuffer.toString()==getUserName  " + position);
        // isRemove is false on a freshly created view; a NetErrorEvent, RemoveEvent or account
        // click sets it true, so that neither the pending delay nor a view recreated on this
        // instance posts a success.
        if (!isRemove) {
            //延迟3秒加载
            mDelyHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This check runs again at fire time because a subscriber or a click may set
                    // the flag during the 3000 ms wait.
                    if (isRemove) return;
                    LoginSucessEvent loginSucessEvent = new LoginSucessEvent();
                    EventBus.getDefault().post(loginSucessEvent);
                    // The success event is posted in every case. The panel closes itself here only
                    // when a callback was set and the fragment is still attached. Otherwise it
                    // stays open until a subscriber method or a click dismisses it.
                    if (callBlack != null && getActivity() != null) {
                        callBlack.closeLoading(getActivity());
                        dismiss();
                    }
                }
            }, 3000);
        }

        // With memory and disk caching on, later showings can reuse the loaded icon.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
        ImageLoader.getInstance().displayImage(PreferenceManager.getInstance().getGame_app_icon(), game_icon, options);
        //进行动画图标显示
        rotateView();
        return view;
    }

    /**
     * 动画
     */
    private void rotateView() {
        // A pivot of 0.5 relative to the view spins the spinner around its center. It makes one
        // full turn every 600 ms at constant speed, repeating forever.
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();//速度变化曲线为匀速
        rotate.setInterpolator(lin);
        rotate.setDuration(600);//旋转的时间
        rotate.setRepeatCount(Animation.INFINITE);//旋转的次数
        rotate.setFillAfter(true);
        rotate.setStartOffset(10);//执行前的等待时间
        game_loading.setAnimation(rotate);
    }

    /**
     * 视图销毁
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the guarded register in onCreateView. A view recreated on the same
        // instance registers again.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEventBus(LoginXhEvent event) {
        // Unlike the other subscribers, this one only logs and leaves the panel open.
        LogUtil.e("urlBuffer.toString()==getUserName  " + position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void errorEventBus(NetErrorEvent event) {
        //如果登录失败了
        isRemove = true;
        // The flag is set before dismiss so the pending runnable returns early and posts no
        // success after a failure.
        dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void boxXhEventBus(GameBoxXhEvent event) {
        //自动登录小号时另开加载框, 关闭这个
        isRemove = true;
        dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeEventBus(RemoveEvent event) {
        //如果移除了弹窗
        isRemove = true;
        dismiss();
    }

    /**
     * 按鈕点击监听
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // The click sets the flag, clears stored data through DataUtil and posts a GameSwitchEvent
        // carrying the stored login status, then closes. The callback is not called on this path.
        if (view.getId() == R.id.game_account) {
            isRemove = true;
            DataUtil.clearData(getActivity());
            EventBus.getDefault().post(new GameSwitchEvent(PreferenceManager.getInstance().getGameLoginStatus()));
            dismiss();
        }
    }

    ActionCallBlack callBlack;

    public void setActionCallBlack(ActionCallBlack actionCallBlack) {
        this.callBlack = actionCallBlack;
    }

    /**
     * 接口回调
     */
    public interface ActionCallBlack {

        /**
         * This is called only from the delayed runnable, with the activity the fragment is
         * attached to at that moment.
         */
        void closeLoading(Activity activity);

        void switchAccount(Activity activity);

    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            //在每个add事务前增加一个remove事务，防止连续的add
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
