package com.zennotec.android.commons.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;

import com.zennotec.android.commons.context.BaseApplication;
import com.zennotec.android.commons.log.LogUtils;

import java.lang.reflect.Method;

/**
 * 网络相关工具方法
 */
public abstract class NetworkUtils {

	private static final String TAG = NetworkUtils.class.getSimpleName();

	/**
	 * 获取ConnectivityManager
	 * 
	 * @param context
	 * @return
	 */
	private static ConnectivityManager getConnectivityManager(Context context) {
		return (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * 获取WifiManager
	 * 
	 * @param context
	 * @return
	 */
	private static WifiManager getWifiManager(Context context) {
		return (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * 检测WIFI网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWifiAvailable(Context context) {
		// Null info means the device has no Wi-Fi network type, which is reported as false.
		NetworkInfo netInfo = getConnectivityManager(context).getNetworkInfo(
				ConnectivityManager.TYPE_WIFI);
		return netInfo != null && netInfo.isAvailable();

	}

	/**
	 * "Connected" means a link is established, while "available" only means one is possible.
	 */
	public static boolean isWifiConnected(Context context) {
		NetworkInfo netInfo = getConnectivityManager(context).getNetworkInfo(
				ConnectivityManager.TYPE_WIFI);
		return netInfo != null && netInfo.isConnected();

	}

	/**
	 * 检测Mobile网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isMobileAvailable(Context context) {
		NetworkInfo netInfo = getConnectivityManager(context).getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE);
		return netInfo != null && netInfo.isAvailable();
	}

	public static boolean isMobileConnected(Context context) {
		NetworkInfo netInfo = getConnectivityManager(context).getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE);
		return netInfo != null && netInfo.isConnected();
	}

	/**
	 * 判断网络是否连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		// Only the active default network is considered, whatever its type.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * 获取MAC地址
	 *
	 * @return
	 */
	public static String getMacAddress() {
		// Stays empty when there is no WifiManager or no connection info. Errors are logged, not
		// thrown.
		String address = "";
		WifiManager wm = getWifiManager(BaseApplication
				.getStaticApplicationContext());
		if (null != wm) {
			try {
				WifiInfo info = wm.getConnectionInfo();
				if (info != null) {
					address = info.getMacAddress();
				}
			} catch (Exception e) {
				Log.e(TAG, "getMacAddress", e);
			}
		}
		return address;
	}

	/**
	 * 网络是否在线
	 * 
	 * @return
	 */
	public static boolean isOnline() {
		// Same check as isNetworkConnected, but it uses the application context, so no argument is
		// needed.
		ConnectivityManager connectivityManager = getConnectivityManager(BaseApplication
				.getStaticApplicationContext());
		NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
		if (netInfo != null) {
			return netInfo.isConnected();
		}
		return false;
	}

	/**
	 * 设置飞行模式状态
	 *
	 * @param context 上下文
	 * @param isOn    true, 开启飞行模式
	 */
	public static void switchAirplaneMode(Context context, boolean isOn) {
		// The setting is written before the broadcast so receivers that re-read it see the new
		// value. The "state" extra carries the same flag. Only a system app (WRITE_SECURE_SETTINGS)
		// may do both; any other gets a SecurityException.
		Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, isOn ? 1 : 0);
		Intent i = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		i.putExtra("state", isOn);
		context.sendBroadcast(i);
	}

	/**
	 * 获取飞行模式状态
	 *
	 * @param context 上下文
	 * @return true为飞行模式开启 false为飞行模式关闭
	 */
	public static boolean getAirplaneMode(Context context) {
		// A missing setting defaults to 0, which counts as off.
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
	}

	/**
	 * 获取移动数据网络状态
	 *
	 * @param context 上下文
	 * @return true为移动数据网络可用 false为移动数据网络不可用
	 */
	public static boolean getMobileDataEnabled(Context context) {
		ConnectivityManager cm = getConnectivityManager(context);
		try {
			// getDeclaredMethod finds only methods declared on the runtime class itself, not
			// inherited ones. setAccessible allows calling a non-public one.
			Method method = cm.getClass().getDeclaredMethod("getMobileDataEnabled");
			method.setAccessible(true);
			return (Boolean) method.invoke(cm);
		} catch (Exception e) {
			// Every reflection failure is rethrown as RuntimeException, so callers must catch it
			// because no fallback value is returned.
			LogUtils.e(TAG, e);
			// 若系统没有提供可通过其他方式获取
			throw new RuntimeException("系统不存在getMobileDataEnabled方法，请通过其他方式获取");
		}
	}

	/**
	 * 设置移动数据网络状态
	 *
	 * @param context 上下文
	 * @param enable  true为开启 false为关闭
	 */
	public static void setMobileDataEnabled(Context context, boolean enable) {
		ConnectivityManager cm = getConnectivityManager(context);
		try {
			// boolean.class matches the primitive parameter, and Boolean.class would not find this
			// method.
			Method method = cm.getClass().getDeclaredMethod("setMobileDataEnabled", boolean.class);
			method.setAccessible(true);
			method.invoke(cm, enable);
		} catch (Exception e) {
			// As with the getter, every failure ends in a RuntimeException.
			LogUtils.e(TAG, e);
			// 若系统没有提供且无法通过其他方式设置，因此只能提示用户无法设置
			throw new RuntimeException("系统不存在setMobileDataEnabled方法，请通过其他方式设置");
		}
	}
}
