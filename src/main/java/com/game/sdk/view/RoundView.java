/*
 * Singleton that attaches one floating RoundWindowSmallView to an activity's window and moves it
 * when another activity asks for it. It tracks the host activity and reuses a single LayoutParams
 * object, so the stored position carries over from one activity to the next. showRoundMsg stores
 * the event in the static fields isMsg and textMsg whether or not a view is attached, and forwards
 * it only to a view that exists.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.game.sdk.api.event.SuspensionEvent;

/**
 * 悬浮小圆点管理
 */
public class RoundView {
    private static RoundView mRoundView = null;

    /** 是否贴左边 */
    public static boolean isNearLeft = true;
    /** 是否有消息显示 */
    public static boolean isMsg = false;
    public static SuspensionEvent textMsg;

    private RoundWindowSmallView smallView;
    /** 圆点所在窗口的 Activity */
    private Activity mActivity;
    /** 圆点位置, 拖动后保留 */
    private WindowManager.LayoutParams mParams;

    public static RoundView getInstance() {
        if (mRoundView == null) {
            mRoundView = new RoundView();
        }
        return mRoundView;
    }

    /**
     * 显示圆点; 已在此 Activity 上则不再添加, 在另一个 Activity 上则移到此处, 位置不变
     */
    public void showRoundView(Activity activity) {
        // Same activity again: keep the existing view instead of adding a second one to its
        // window.
        if (activity == mActivity) {
            return;
        }
        // Removes the view from the previous host; closeRoundView does nothing while mActivity or
        // smallView is null.
        closeRoundView(mActivity);
        // Built once; later calls reuse the same object, so the x and y stored in it persist
        // between activities.
        if (mParams == null) {
            mParams = new WindowManager.LayoutParams();
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            mParams.format = PixelFormat.RGBA_8888;
            // TYPE_APPLICATION attaches the dot to the activity's own window without an overlay
            // permission, and NOT_FOCUSABLE leaves key input and the keyboard with the activity.
            mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mParams.gravity = Gravity.LEFT | Gravity.TOP;
            mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mParams.x = 0;
            // Starts at the left edge a third of the way down; on a 1920-pixel-tall display y is
            // 640.
            mParams.y = activity.getResources().getDisplayMetrics().heightPixels / 3;
        }
        mActivity = activity;
        smallView = new RoundWindowSmallView(activity);
        smallView.setParams(mParams);
        activity.getWindowManager().addView(smallView, mParams);
    }

    /**
     * 移除圆点, 只在圆点所在的 Activity 上
     */
    public void closeRoundView(Activity activity) {
        // Requests from any activity other than the host are ignored, so tearing down an old
        // activity cannot remove the dot from the current one.
        if (smallView != null && activity == mActivity) {
            smallView.stopDelayed();
            activity.getWindowManager().removeView(smallView);
            smallView = null;
            mActivity = null;
        }
    }

    /**
     * 显示圆点消息
     */
    public void showRoundMsg(SuspensionEvent event) {
        isMsg = true;
        textMsg = event;
        // With no attached view the message is only stored.
        if (smallView != null) {
            smallView.showRoundMsg(event);
        }
    }
}
