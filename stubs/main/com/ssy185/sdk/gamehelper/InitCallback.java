/*
 * Stand-in for the native speed-up engine (which can't be had): the result callback of GameHelper.init.
 */
package com.ssy185.sdk.gamehelper;

public interface InitCallback {

    void onSuccess();

    void onFailed();
}
