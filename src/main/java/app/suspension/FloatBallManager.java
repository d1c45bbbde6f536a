/*
 * Keeps one shared manager that shows and removes a floating ball view and answers the ball's
 * click callbacks. show and hide are guarded by the global FloatBallState flag, so repeated calls
 * do nothing until that flag flips. The context saved by show or setContext is later cast to
 * Activity in showDialog and passed to DisplayHelper when the ball comes back, so it must be an
 * Activity. startHookAndHide opens the HideDialog, starts the native hook and then removes the
 * ball. toggleSuspensionBall either restores the ball at its saved position or forwards to the
 * host's hide callback.
 */
package app.suspension;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;

import com.ssy185.sdk.gamehelper.Jni;
import com.ssy185.sdk.gamehelper.WinHideCallback;

import app.FloatBallState;
import app.SuspensionHost;

@SuppressLint("ClickableViewAccessibility")
public class FloatBallManager implements OnSuspensionBallClickListener, HideDialog.HideDialogCallback {

    /**
     * Created on the first getInstance call and reused after that for the rest of the process.
     */
    public static FloatBallManager mInstance;
    public SuspensionBallView ballView;
    public HideDialog dialog;
    public Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context mContext) {
        this.context = mContext;
    }

    public static FloatBallManager getInstance() {
        if (mInstance == null) {
            mInstance = new FloatBallManager();
        }
        return mInstance;
    }


    //在指定坐标显示悬浮球
    public void show(Context context, int left, int top) {
        // The shared flag decides, not ballView: while the flag is true, a second call keeps the
        // existing view and ignores the new coordinates and context.
        if (!FloatBallState.isBallShowing()) {
            ballView = new SuspensionBallView(context);
            ballView.setOnSuspensionBallClickListener(this);
            ballView.showAt(left,top);
            this.context = context;
            FloatBallState.setBallShowing(true);
        }
    }

    //隐藏悬浮球
    public void hide() {
        if (FloatBallState.isBallShowing()) {
            if (ballView != null) {
                ballView.dismiss();
                // Detaching the listener after dismiss keeps the removed view from calling back
                // into this manager.
                ballView.setOnSuspensionBallClickListener(null);
            }
            ballView = null;
            FloatBallState.setBallShowing(false);
        }
    }

    //显示对话框，启动Hook并隐藏悬浮球
    @Override
    public void startHookAndHide(Context context) {
        showDialog();
        Jni.getInstance().startHook();
        hide();
    }

    @Override
    public void showDialog() {
        // One dialog instance is reused, and its callback is set again on every call.
        if (dialog == null) {
            dialog = new HideDialog();
            dialog.setCallback(this);
        } else {
            dialog.setCallback(this);
        }
        try {
            FragmentManager fm = ((Activity) context).getFragmentManager();

            // Removing any earlier instance before show avoids adding a fragment that is already
            // added, which DialogFragment.show rejects. commitAllowingStateLoss lets this run even
            // after the activity state is saved.
            fm.beginTransaction().remove(dialog).commitAllowingStateLoss();

            dialog.show(fm, "dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void toggleSuspensionBall() {

        // When the host window is not hidden, only the registered hide callback is told. If none
        // is registered, nothing happens.
        if(SuspensionHost.getInstance().isWindowHidden()){
            //重新显示悬浮球，没有保存的坐标时使用默认位置

            int left = FloatBallState.getLastX() == -1 ? 0 : FloatBallState.getLastX();
            int top = FloatBallState.getLastY() == -1 ?  DisplayHelper.getInstance(context).getScreenHeight() / 3 :
                            FloatBallState.getLastY();

            // The hidden flag is cleared before show, which then sets the showing flag itself.
            FloatBallState.setHidden(false);
            show(context, left, top);

         }else{
            //通知隐藏回调

            WinHideCallback hideCallback = SuspensionHost.getInstance().getWinHideCallback();
            if (hideCallback != null)
                hideCallback.onHide();
         }
    }
}
