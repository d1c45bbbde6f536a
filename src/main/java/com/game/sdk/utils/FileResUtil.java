/*
 * Resolves a resource id from its type and name in the app's own package through getIdentifier,
 * giving 0 when no such resource exists.
 */
package com.game.sdk.utils;

import android.content.Context;

/**
 * 按名字查找资源 id
 */
public class FileResUtil {

    public static int getResIdFromFileName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
