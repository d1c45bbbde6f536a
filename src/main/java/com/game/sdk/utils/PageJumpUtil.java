/*
 * Static helpers that start SDK screens with an explicit Intent, passing any needed value as an
 * extra. jumpWebViewActvity picks one of two web screens from its flag and passes the type string
 * under the key com.game.sdk.ui.TYPE.
 */
package com.game.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.game.sdk.GameSdkActivity;
import com.game.sdk.ui.GameHorizontalWebActivity;
import com.game.sdk.ui.GameSDKWebActivity;
import com.game.sdk.ui.WebViewActivity;

public class PageJumpUtil {


    public static long mLastClickTime = 0;
    public static int CLICK_TIME = 400;


    public static void jumpWebActivity(Activity context) {
        Intent intent = new Intent(context, WebViewActivity.class);
        context.startActivity(intent);
    }

    public static void jumpGameSdkActivity(Context context, int intoCrossesPathsType) {
        Intent intent = new Intent(context, GameSdkActivity.class);
        // The type is passed as the int extra "into_cross_paths_type".
        intent.putExtra("into_cross_paths_type", intoCrossesPathsType);
        context.startActivity(intent);
    }

    public static void jumpWebViewActvity(Context context, String type, boolean isHoo) {
        // When isHoo is true, GameSDKWebActivity opens; when it is false,
        // GameHorizontalWebActivity opens. Both receive the same type extra.
        if (isHoo) {
            Intent intent = new Intent(context, GameSDKWebActivity.class);
            intent.putExtra("com.game.sdk.ui.TYPE", type);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, GameHorizontalWebActivity.class);
            intent.putExtra("com.game.sdk.ui.TYPE", type);
            context.startActivity(intent);
        }
    }

    public static final String BEMOJI_SELECT = "bemoji_select_cloth";
    public static final String OPEN_TYPE_PROFILSHOW = "open_profile_show";


}
