/*
 * Asks for runtime permissions through a bare Activity whose inputs live in static fields.
 * checkAndRequestPermissions stores the permission list, the force flag and the listener. It
 * launches the activity only when the device runs, and the app targets, API 23 or higher and some
 * permission is still missing; otherwise it reports granted at once. On create the activity
 * requests the missing permissions. On the result it reports granted, reports denied, or in force
 * mode shows a toast and asks again three seconds later. A second call before the activity
 * finishes replaces the first call's static inputs.
 */
package com.zenvoza.usdk.permission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.zenvoza.usdk.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Request code. Only results carrying it can count as granted in onRequestPermissionsResult.
     */
    private static int REQUEST_PERMISSION_CODE = 16;
    private static OnPermissionListener sOnPermissionListener;
    private static String[] sPermissions;
    /**
     * Static like the other inputs, so it applies to whichever request is running now.
     */
    private static boolean sIsForce;//权限不足时 true不能退出 false可以退出

    /**
     * Any message on this main-thread handler runs the request again. It is used for the delayed
     * retry in force mode.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            requestPermissions();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions();
    }

    private void requestPermissions() {
        List<String> notGrantedPermissions = getNotGrantedPermissions(this, sPermissions);
        // If everything is already granted by now, the activity finishes quietly without calling
        // the listener.
        if (notGrantedPermissions.size() > 0) {
            ActivityCompat.requestPermissions(this, notGrantedPermissions.toArray(new String[notGrantedPermissions.size()]), REQUEST_PERMISSION_CODE);
        } else {
            sPermissions = null;
            sOnPermissionListener = null;
            finish();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Stays false for any other request code, which then takes the denied or retry path. An
        // empty grantResults array leaves allGranted true and counts as granted.
        boolean allGranted = false;
        if (requestCode == REQUEST_PERMISSION_CODE) {
            allGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
        }
        if (allGranted) {
            sOnPermissionListener.onPermissionGranted();
            sPermissions = null;
            sOnPermissionListener = null;
            finish();
        } else {
            if (sIsForce) {
                Toast.makeText(this, "应用缺少必要的权限，需要您再次授权", Toast.LENGTH_LONG).show();
                // After 3000 ms the retry re-checks which permissions are still missing rather
                // than asking for the whole list again.
                mHandler.sendEmptyMessageDelayed(0, 3000);
            } else {
                sOnPermissionListener.onPermissionDenied();
                sPermissions = null;
                sOnPermissionListener = null;
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        //离开后不再重试
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //获取没有授权的权限集合
    public static List<String> getNotGrantedPermissions(Context context, String... permissions) {
        List<String> notGrantedPermissions = new ArrayList<>();
        // Keeps input order. For example, [CAMERA, RECORD_AUDIO] with only CAMERA granted gives
        // [RECORD_AUDIO].
        for (String permission : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(context, permission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED)
                notGrantedPermissions.add(permission);
        }
        return notGrantedPermissions;
    }

    /**
     * 检查并请求权限{@link OnPermissionListener}
     *
     * @param context
     * @param permissions           需要请求的权限数组
     * @param sIsForce              权限不足时 true不能退出 false可以退出
     * @param onPermissionGrantedListener 权限回调
     */
    public static void checkAndRequestPermissions(Activity context, String[] permissions, boolean sIsForce, OnPermissionListener onPermissionGrantedListener) {
        // A null context, permission array or listener returns silently with no callback.
        if (context == null || permissions == null || onPermissionGrantedListener == null) return;

        int appTargetSdkVersion = AppUtils.getPackageInfo(context).applicationInfo.targetSdkVersion;

        // Below API 23, or with an older target SDK, permissions are granted at install time, so
        // the listener is told granted without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && appTargetSdkVersion >= Build.VERSION_CODES.M) {
            sPermissions = permissions;
            PermissionActivity.sIsForce = sIsForce;
            sOnPermissionListener = onPermissionGrantedListener;
            List<String> notGrantedPermissions = getNotGrantedPermissions(context, sPermissions);
            if (notGrantedPermissions.size() > 0) {
                Intent intent = new Intent(context, PermissionActivity.class);
                context.startActivity(intent);
            } else
                sOnPermissionListener.onPermissionGranted();
        } else
            onPermissionGrantedListener.onPermissionGranted();
    }
}
