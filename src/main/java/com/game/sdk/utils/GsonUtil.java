/*
 * Holds a single Gson instance, created when the class loads, that all JSONUtils parsing goes
 * through.
 */
package com.game.sdk.utils;

import com.google.gson.Gson;

/**
 * Gson 单例
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    public static Gson get() {
        return gson;
    }
}
