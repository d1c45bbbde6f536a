/*
 * Singleton that returns the screen height in pixels, read from the Context supplied most
 * recently.
 */
package app.suspension;

import android.content.Context;

/**
 * 读取屏幕尺寸。
 */
public class DisplayHelper {

    private static DisplayHelper mInstance;
    private Context context;

    public static DisplayHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DisplayHelper();
        }
        // Each call replaces the stored context, so getScreenHeight reads whichever Context was
        // passed last.
        mInstance.context = context;
        return mInstance;
    }

    //屏幕高度（像素）
    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
