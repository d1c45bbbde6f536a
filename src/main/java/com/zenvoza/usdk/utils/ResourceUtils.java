/*
 * Reads a raw resource fully into memory in 1 KB chunks and decodes it as UTF-8.
 * try-with-resources closes the stream even when reading fails.
 */
package com.zenvoza.usdk.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 资源读取工具
 */
public class ResourceUtils {

    //读取res/raw下的文本
    public static String readRawText(Context context, int resId) throws IOException {
        try (InputStream in = context.getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding only after the whole file is buffered keeps multi-byte characters intact
            // where they straddle a chunk boundary.
            return out.toString("UTF-8");
        }
    }
}
