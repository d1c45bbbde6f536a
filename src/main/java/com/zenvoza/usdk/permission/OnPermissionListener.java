/*
 * Receives one of the two outcomes of a permission request: granted or denied.
 */
package com.zenvoza.usdk.permission;

/**
 * 权限申请结果回调
 */
public interface OnPermissionListener {

    void onPermissionGranted();

    void onPermissionDenied();
}
