/*
 * Stand-in for the native speed-up engine (which can't be had): records the switch set by setEE and
 * whether startHook was called, instead of hooking the game process.
 */
package com.ssy185.sdk.gamehelper;

public class Jni {

    private static Jni mInstance;
    private boolean ee;
    private boolean hooked;

    public static Jni getInstance() {
        if (mInstance == null) {
            mInstance = new Jni();
        }
        return mInstance;
    }

    public void setEE(boolean ee) {
        this.ee = ee;
    }

    public boolean isEE() {
        return ee;
    }

    public void startHook() {
        hooked = true;
    }

    public boolean isHooked() {
        return hooked;
    }
}
