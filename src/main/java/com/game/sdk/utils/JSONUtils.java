/*
 * Thin wrappers over the shared Gson instance: one overload for plain classes and one for generic
 * types.
 */
package com.game.sdk.utils;

import com.google.gson.reflect.TypeToken;

/**
 * json 解析工具类
 */
public class JSONUtils {

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GsonUtil.get().fromJson(json, clazz);
    }

    /**
     * Use this overload for types like List<Foo>, whose element type a Class object cannot carry.
     */
    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        return GsonUtil.get().fromJson(json, typeToken.getType());
    }
}
