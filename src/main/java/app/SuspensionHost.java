/*
 * Lazily created singleton that reports whether the float ball is hidden by reading
 * FloatBallState, and keeps the one WinHideCallback the host sets.
 */
package app;

import com.ssy185.sdk.gamehelper.WinHideCallback;

/**
 * 悬浮球的宿主：读出隐藏状态，保存宿主注册的隐藏回调。
 */
public class SuspensionHost {

    private static SuspensionHost mInstance;
    private WinHideCallback winHideCallback;

    public static SuspensionHost getInstance() {
        if (mInstance == null) {
            mInstance = new SuspensionHost();
        }
        return mInstance;
    }

    //悬浮球是否被隐藏
    public boolean isWindowHidden() {
        return FloatBallState.isHidden();
    }

    public WinHideCallback getWinHideCallback() {
        return winHideCallback;
    }

    /**
     * A later call replaces the earlier callback, and passing null clears it.
     */
    public void setWinHideCallback(WinHideCallback winHideCallback) {
        this.winHideCallback = winHideCallback;
    }
}
