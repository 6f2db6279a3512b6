/*
 * Checks through PackageManager whether this app holds each named permission.
 */
package com.zennotec.android.commons.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检查运行时权限的工具类
 *
 */
public class PermissionsChecker {

    private final Context mContext;

    public PermissionsChecker(Context context) {
        // The application context is stored, so an Activity passed in is not kept.
        mContext = context.getApplicationContext();
    }

    /**
     * Stops at the first permission not granted and returns true; an empty list returns false.
     */
    public boolean lacksPermissions(String... permissions) {
       for (String permission : permissions) {
           if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    // 判断权限是否缺失
    private boolean lacksPermission(String permission) {
        String packageName = mContext.getPackageName();
        return mContext.getPackageManager().checkPermission(permission, packageName) !=
                PackageManager.PERMISSION_GRANTED;
    }
}
