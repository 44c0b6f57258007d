/*
 * Sends the camera and storage-write permissions through one shared check, each with its own
 * request code (101 and 102). An activity's onRequestPermissionsResult can use these codes to tell
 * the two apart.
 */
package com.selvoto.homeresident.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 简单权限检查: 已授权返回 true; 未授权则发起申请并返回 false (用户允许后再点一次即可)。
 */
public class SimplePermission {

    public static final int REQUEST_CAMERA = 101;
    public static final int REQUEST_WRITE = 102;

    public static boolean requestCamera(Activity activity) {
        return request(activity, Manifest.permission.CAMERA, REQUEST_CAMERA);
    }

    public static boolean requestWrite(Activity activity) {
        return request(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_WRITE);
    }

    private static boolean request(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous, so this returns false even when the user is about to grant;
        // the outcome arrives later in the activity's callback.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
