/*
 * Shows a custom-layout toast near the top of the screen with a formatted login message, finding
 * every resource by name through FileResUtil.
 */
package com.game.sdk.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 登录成功提示
 */
public class GameSucessToastUtil {

    /**
     * @param duration 显示时长(毫秒), 超过 2000 用长提示
     * @param yOffset  距屏幕顶部的偏移
     */
    @SuppressWarnings("deprecation")
    public static void ToastShow(Activity activity, String userName, int duration, int yOffset) {
        // The string resource is a format string, and userName fills its argument.
        String text = activity.getString(FileResUtil.getResIdFromFileName(activity, "string", "toast_login_sucess"), userName);
        View view = LayoutInflater.from(activity).inflate(FileResUtil.getResIdFromFileName(activity, "layout", "toast_sucess_layout"), null);
        TextView textView = (TextView) view.findViewById(FileResUtil.getResIdFromFileName(activity, "id", "toast_custom_tv"));
        textView.setText(text);
        Toast toast = new Toast(activity.getApplicationContext());
        toast.setView(view);
        // Toast accepts only SHORT or LONG, so the millisecond value just picks one: 2000 gives
        // SHORT and 2001 gives LONG.
        toast.setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // With TOP gravity, yOffset counts down from the top edge; setView is deprecated for
        // custom toasts, which the suppression on this method covers.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        toast.show();
    }
}
