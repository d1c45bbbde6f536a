/*
 * Tap callbacks for SuspensionBallView, which calls startHookAndHide with its own Context.
 */
package app.suspension;

import android.content.Context;

/**
 * 悬浮球点击回调：点击时启动 Hook 并隐藏悬浮球，隐藏时弹出提示对话框。
 */
public interface OnSuspensionBallClickListener {

    void startHookAndHide(Context context);

    void showDialog();
}
