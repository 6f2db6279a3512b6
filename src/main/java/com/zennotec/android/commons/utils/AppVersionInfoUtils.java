/*
 * Reads this app's own version code, version name and package name through the application context
 * held by BaseApplication.
 */
package com.zennotec.android.commons.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zennotec.android.commons.context.BaseApplication;
import com.zennotec.android.commons.log.LogUtils;

public class AppVersionInfoUtils {

	private static String TAG = "AppVersionInfoUtils";

	public static int getCurrVerCode() {
		Context context = BaseApplication.getStaticApplicationContext();
		int versionCode = 0;
		try {
			// If the lookup throws NameNotFoundException, the error is logged and the initial 0 is
			// returned.
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e(TAG,"获取版本信息失败：", e);
		}
		return versionCode;
	}

	public static String getCurrVerName() {
		String versionName = "";
		Context context = BaseApplication.getStaticApplicationContext();
		try {
			// On lookup failure the error is logged and the initial empty string is returned.
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e(TAG,"获取版本信息失败：", e);
		}
		return versionName;
	}

	public static String getPackageName() {
		return BaseApplication.getStaticApplicationContext().getPackageName();
	}
}
