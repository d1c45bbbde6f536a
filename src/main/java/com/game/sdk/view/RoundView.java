package com.game.sdk.view;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.game.sdk.api.event.SuspensionEvent;

/**
 * 悬浮小圆点管理
 */
public class RoundView {
    private static final String TAG = "RoundView";
    private static RoundView mRoundView = null;

    /** 是否贴左边 */
    public static boolean isNearLeft = true;
    /** 是否有消息显示 */
    public static boolean isMsg = false;
    public static SuspensionEvent textMsg;

    private RoundWindowSmallView smallView;
    private WindowManager windowManager;
    /** 圆点位置, 拖动后保留 */
    private WindowManager.LayoutParams mParams;

    public static RoundView getInstance() {
        if (mRoundView == null) {
            mRoundView = new RoundView();
        }
        return mRoundView;
    }

    /**
     * 显示圆点, 已显示则不再添加
     */
    public void showRoundView(Activity activity) {
        if (smallView != null || activity == null) {
            return;
        }
        if (mParams == null) {
            mParams = new WindowManager.LayoutParams();
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            mParams.format = PixelFormat.RGBA_8888;
            mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mParams.gravity = Gravity.LEFT | Gravity.TOP;
            mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mParams.x = 0;
            mParams.y = activity.getResources().getDisplayMetrics().heightPixels / 3;
        }
        windowManager = activity.getWindowManager();
        smallView = new RoundWindowSmallView(activity);
        smallView.setParams(mParams);
        windowManager.addView(smallView, mParams);
    }

    /**
     * 移除圆点
     */
    public void closeRoundView(Activity activity) {
        if (smallView != null) {
            smallView.stopDelayed();
            try {
                windowManager.removeView(smallView);
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
            smallView = null;
        }
    }

    /**
     * 显示圆点消息
     */
    public void showRoundMsg(SuspensionEvent event) {
        isMsg = true;
        textMsg = event;
        if (smallView != null) {
            smallView.showRoundMsg(event);
        }
    }
}
