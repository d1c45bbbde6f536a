/*
 * Enum with a single constant, the APK upload type.
 */
package com.game.sdk.fileclient.domain;

/**
 * 文件类型
 */
public enum FileType {
    BooUploadFileTypeAPK
}
