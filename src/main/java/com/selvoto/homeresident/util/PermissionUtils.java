/*
 * Asks for one runtime permission at a time and calls back once it is granted. requestPermission
 * calls back at once when the permission is already held and otherwise starts the system request.
 * The activity's onRequestPermissionsResult must then pass the result to requestPermissionsResult,
 * which calls back only for a single granted result.
 */
package com.selvoto.homeresident.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * 权限申请：请求码即权限在 PERMISSIONS 中的下标
 */
public class PermissionUtils {
    /**
     * Inserting or reordering entries shifts the codes that callers pass; CAMERA, for example, is
     * code 4.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    /**
     * 已有权限时直接回调，否则向系统申请
     */
    public static void requestPermission(Activity activity, int requestCode, PermissionGrant permissionGrant) {
        // A null activity or an out-of-range code returns silently, with no callback and no
        // request.
        if (activity == null || requestCode < 0 || requestCode >= PERMISSIONS.length) {
            return;
        }
        String permission = PERMISSIONS[requestCode];
        if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            // When the permission is already held, the callback runs before this method returns,
            // and no system dialog appears.
            permissionGrant.onPermissionGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * 在 onRequestPermissionsResult 中调用，授予时回调
     */
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                int[] grantResults, PermissionGrant permissionGrant) {
        if (activity == null || requestCode < 0 || requestCode >= PERMISSIONS.length) {
            return;
        }
        // A denial gives no callback. The permissions argument is not read, so the request code
        // alone decides which permission is meant.
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionGrant.onPermissionGranted(requestCode);
        }
    }
}
