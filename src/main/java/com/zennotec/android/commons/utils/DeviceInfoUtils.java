/*
 * Reads telephony identifiers (IMSI, IMEI, line number), the Android ID, SIM state and Build
 * fields through the application context held by BaseApplication. Each of these reads, except the
 * Build fields, first checks through PermissionsChecker that both READ_PHONE_STATE and READ_SMS
 * are granted. If either is missing, it returns a fixed marker string instead of a value, or false
 * for isSimReady. IMSI and IMEI are cached in static fields after the first read that passes the
 * check, so later calls skip the system service.
 */
package com.zennotec.android.commons.utils;

import android.Manifest;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zennotec.android.commons.context.BaseApplication;

/**
 * 获取设备信息工具类
 */
public class DeviceInfoUtils {

	/**
	 * Set only after a read that passed the permission check, so a call refused for permissions is
	 * retried on the next call.
	 */
	private static boolean imsiInited = false;

	private static boolean imeiInited = false;

	private static String imsi;

	private static String imei;

	/**
	 * Checked as a whole: lacking either permission counts as lacking, and this same array gates
	 * getAndroidId as well as the telephony reads.
	 */
	public static final String[] PERMISSIONS = {
			Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS };

	/**
	 * 获取IMSI码
	 * 
	 * @return
	 */
	public static String getIMSI() {
		if (!imsiInited) {
			Context context = BaseApplication.getStaticApplicationContext();
			PermissionsChecker mPermissionsCheck = new PermissionsChecker(
					context);

			if (mPermissionsCheck.lacksPermissions(PERMISSIONS)) {
				return "lacks_permission_READ_PHONE_STATE";
			}

			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			// The result is cached even when null, because the flag is set regardless of the value
			// returned.
			imsi = telephonyManager.getSubscriberId();

			imsiInited = true;
		}
		return imsi;
	}

	/**
	 * 获取IMEI码
	 * 
	 * @return
	 */
	public static String getIMEI() {
		if (!imeiInited) {
			Context context = BaseApplication.getStaticApplicationContext();
			PermissionsChecker mPermissionsCheck = new PermissionsChecker(
					context);

			if (mPermissionsCheck.lacksPermissions(PERMISSIONS)) {
				return "lacks_permission_READ_PHONE_STATE";
			}

			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			imei = telephonyManager.getDeviceId();

			imeiInited = true;
		}
		return imei;
	}

	/**
	 * 获取手机号
	 *
	 * @return
	 */
	public static String getPhoneNumber1() {
		Context context = BaseApplication.getStaticApplicationContext();
		PermissionsChecker mPermissionsCheck = new PermissionsChecker(
				context);

		// Unlike getIMSI and getIMEI, this result is not cached; the telephony service is queried
		// on each call.
		if (mPermissionsCheck.lacksPermissions(PERMISSIONS)) {
			return "lacks_permission_READ_SMS";
		}

        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getLine1Number();
	}

	/**
	 * Android统一ID
	 *
	 * @return
	 */
	public static String getAndroidId() {
		Context context = BaseApplication.getStaticApplicationContext();
		PermissionsChecker mPermissionsCheck = new PermissionsChecker(
				context);

		if (mPermissionsCheck.lacksPermissions(PERMISSIONS)) {
			return "lacks_permission_READ_SMS";
		}
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}




	public static String getBrand() {
		return android.os.Build.BRAND;
	}

	public static String getManufacturer() {
		return android.os.Build.MANUFACTURER;
	}

	public static String getSerail() {
		return android.os.Build.SERIAL;
	}

	public static String getModel() {
		return android.os.Build.MODEL;
	}

	public static int getOSVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * 判断sim卡是否就绪
	 * 
	 * @return
	 */
	public static boolean isSimReady() {
		Context context = BaseApplication.getStaticApplicationContext();
		PermissionsChecker mPermissionsCheck = new PermissionsChecker(
				context);

		if (mPermissionsCheck.lacksPermissions(PERMISSIONS)) {
			return false;
		}
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		return TelephonyManager.SIM_STATE_READY == telephonyManager
				.getSimState();
	}
}
