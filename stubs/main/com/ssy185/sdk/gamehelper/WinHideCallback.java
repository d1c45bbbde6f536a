/*
 * Stand-in for the native speed-up engine (which can't be had): the host's callback to hide its window.
 */
package com.ssy185.sdk.gamehelper;

public interface WinHideCallback {

    void onHide();
}
