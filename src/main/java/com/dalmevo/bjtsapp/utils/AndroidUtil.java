/*
 * Static helpers for an Android app that handle image files and device, SIM and network state. The
 * image methods read, downsample and write bitmaps as PNG or JPEG files or byte arrays. Most of
 * them report failure by printing the stack trace and returning null, false or nothing. Every
 * method that reads connectivity state goes through getConnectivityManager, which keeps one
 * ConnectivityManager in a static field. getNetWorkConnectionName builds on
 * getNetWorkConnectionType, which ranks Wi-Fi above mobile.
 */
package com.dalmevo.bjtsapp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public class AndroidUtil {

	/**
	 * Content URI of the telephony carriers (APN) table, queried by isApnExisted.
	 */
	private static final Uri APN_LIST_URI = Uri.parse("content://telephony/carriers");
	/**
	 * 缓存ConnectivityManager,提高调取性能
	 */
	private static ConnectivityManager mConnectivityManager = null;

	/**
	 * Deletes any existing file at path first, then writes the bitmap as PNG; the quality value
	 * 100 does not change PNG output, since PNG is lossless. Any failure is only printed, so
	 * callers cannot tell whether the file was written.
	 */
	public static void saveBitmap(String path, Bitmap bitmap) {
		FileOutputStream fos = null;
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Decodes the whole file at path into a bitmap; returns null when the file cannot be opened or
	 * read, and BitmapFactory also yields null for data it cannot decode.
	 */
	public static Bitmap getBitmapInLocal(String path){
		try {
			FileInputStream in = new FileInputStream(path);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Downsamples sourcePath to fit roughly within 768 wide by 1024 high and writes it to destPath
	 * as JPEG at quality 60. Returns true on success and false on any exception, including the one
	 * thrown when an undecodable source gives a null bitmap.
	 */
	public static boolean dealImage(String sourcePath, String destPath){
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// First pass reads only the dimensions into opts and allocates no pixels.
			opts.inJustDecodeBounds = true; 
			InputStream is = new FileInputStream(sourcePath);
			BitmapFactory.decodeStream(is,null,opts);  
			
			int hRatio = (int) Math.ceil(opts.outHeight / (float) 1024); //图片高度压缩  
			int wRatio = (int) Math.ceil(opts.outWidth / (float) 768); //图片宽度压缩  
			
			System.out.println("hRatio:" + hRatio + "  wRatio:" + wRatio);
			 // The larger ratio wins so both sides fit: a 2448x3264 photo gives hRatio
			 // ceil(3264/1024)=4 and wRatio ceil(2448/768)=4, so sample size 4; an 800x600 image
			 // gives 1 and 1, so inSampleSize keeps its default and the image decodes at full
			 // size.
			 if (hRatio > 1 || wRatio > 1) {  
				 if (hRatio > wRatio) {  
					 opts.inSampleSize = hRatio;  
				 } else {  
					 opts.inSampleSize = wRatio;  
				 }  
			}  
			 
			opts.inJustDecodeBounds = false;  
			// The bounds pass consumed the stream, so it is closed and the file reopened for the
			// real decode.
			is.close();
			is = new FileInputStream(sourcePath);
			Bitmap bitmap = BitmapFactory.decodeStream(is,null,opts); 
			is.close();
			FileOutputStream outStream = new FileOutputStream(destPath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outStream);
			outStream.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		
	}
	
	/**
	 * Returns the external storage root path, or null when that storage is not mounted.
	 */
	public static String getSDPath() {
		String sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory().toString();// 获取跟目录 
		}
		return sdDir;
	}
	
	/**
	 * 获取 AndroidID
	 * 
	 * @param context
	 * @return
	 */
	public static String getAndroidID(Context context) {
		return  Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 获取当前程序的版本号
	 */
	public static int getVersionCode(Context context) {
		// 获取packagemanager的实例
		int versioncode = 1;
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是你当前类的包名
		PackageInfo packageInfo;
		// If the package lookup throws, the preset value 1 is returned.
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versioncode = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versioncode;
	}
	
	public static String getVersionName(Context context){
		// An empty string is returned if the package lookup throws.
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 判断是否可以用sim卡
	 * 
	 * @return
	 */
	public static boolean isCanUseSim(Context context) {
		// Any SIM state other than SIM_STATE_READY, or an exception while getting the service,
		// gives false.
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			int simState = mTelephonyManager.getSimState();
			if (TelephonyManager.SIM_STATE_READY == simState) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取当前移动网络链接的名称，非移动网络或未发现活动链接时返回null；
	 * 
	 * @param context
	 * @return
	 */
	public static String getNetWorkConnectionName(Context context) {
		// Wi-Fi takes priority in getNetWorkConnectionType, so this returns null whenever Wi-Fi is
		// available, even if mobile data is also up.
		int type = getNetWorkConnectionType(context);
		if (type != ConnectivityManager.TYPE_MOBILE) {
			return null;
		}
		NetworkInfo activeNetInfo = getConnectivityManager(context).getActiveNetworkInfo();
		if (activeNetInfo == null || activeNetInfo.getExtraInfo() == null) {
			return null;
		}
		return activeNetInfo.getExtraInfo().toLowerCase();
	}

	/**
	 * 判断指定apn是否存在
	 * 
	 * @param apnName
	 * @param apn
	 * @return
	 */
	public static boolean isApnExisted(final Context context, String apnName, String apn) {
		// The LIKE filter also matches longer APN values that contain apn, so the loop still
		// requires exact equality of both name and apn; for apn "cmnet" a row "cmnet2" is fetched
		// but rejected.
		Cursor cr = context.getContentResolver().query(APN_LIST_URI, null, "apn like ?", new String[] { "%" + apn + "%" }, null);
		String cname;
		String capn;
		while (cr != null && cr.moveToNext()) {
			cname = cr.getString(cr.getColumnIndex("name"));
			capn = cr.getString(cr.getColumnIndex("apn"));
			if (apnName.equals(cname) && apn.equals(capn)) {
				// The cursor is closed both on this early return and after the loop.
				cr.close();
				return true;
			}
		}
		if (cr != null) {
			cr.close();
		}
		return false;
	}

	/**
	 * 控制gprs
	 * 
	 * @param context
	 * @param enable
	 * @return
	 */
	public static boolean toggleGprs(Context context, boolean enable) {
		try {
			// Looks up setMobileDataEnabled(boolean) by reflection on the runtime class; if the
			// method is absent or the call is refused, the exception is caught and false is
			// returned.
			Method setMobileDataEnabled = getConnectivityManager(context).getClass().getMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabled.invoke(getConnectivityManager(context), enable);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 控制wifi
	 * 
	 * @param context
	 * @param enable
	 * @return
	 */
	public static boolean toggleWiFi(Context context, boolean enable) {
		WifiManager wiFiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Returns WifiManager's own result for the request.
		return wiFiManager.setWifiEnabled(enable);
	}

	/**
	 * 网络是否连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetWorkConnected(Context context) {
		NetworkInfo netActiveInfo = getConnectivityManager(context).getActiveNetworkInfo();
		// Checks that an active network exists and is available, not that it has finished
		// connecting.
		return netActiveInfo != null && netActiveInfo.isAvailable();
	}

	/**
	 * WiFi是否连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWifiConnected(Context context) {
		NetworkInfo wifiInfo = getConnectivityManager(context).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Counts a Wi-Fi link that is still connecting as connected.
		return wifiInfo != null && wifiInfo.isConnectedOrConnecting();

	}

	/**
	 * GPRS是否连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isGprsConnected(Context context) {
		NetworkInfo gprsInfo = getConnectivityManager(context).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Same rule as isWifiConnected, applied to the mobile network.
		return gprsInfo != null && gprsInfo.isConnectedOrConnecting();

	}

	/**
	 * 返回当前有数据通路的链接TYPE_WIFI或者TYPE_MOBILE ，如未发现活动链接，返回-1；
	 * 
	 * @param context
	 * @return
	 */
	public static int getNetWorkConnectionType(Context context) {
		NetworkInfo wifiNetInfo = getConnectivityManager(context).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileNetInfo = getConnectivityManager(context).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Wi-Fi is checked first, so when both are available the result is TYPE_WIFI.
		if (wifiNetInfo != null && wifiNetInfo.isAvailable()) {
			return ConnectivityManager.TYPE_WIFI;
		}
		if (mobileNetInfo != null && mobileNetInfo.isAvailable()) {
			return ConnectivityManager.TYPE_MOBILE;
		}
		return -1;
	}

	/**
	 * 缓存ConnectivityManager
	 * 
	 * @param context
	 * @return
	 */
	public final static ConnectivityManager getConnectivityManager(Context context) {
		// Caches the service from the first Context passed; later calls ignore their context
		// argument and return the same instance.
		if (mConnectivityManager == null) {
			mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		}

		return mConnectivityManager;
	}
	/**
	 * 图片转换成二进制流
	 * @param bitmap
	 * @return
	 */
	public static byte[] getBitmapByte(Bitmap bitmap) {
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();

		// Encodes to PNG in memory; closing a ByteArrayOutputStream does not discard its buffer,
		// so toByteArray still returns the data.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, outstream);

		try {
			outstream.flush();
			outstream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return outstream.toByteArray();
	}
	/**
	 * 根据二进制流获取Bitmap
	 * @param temp
	 * @return 
	 **/
	
	 public static Bitmap getBitmapFromByte(byte[] temp){
		       
	      // Null input gives null; bytes BitmapFactory cannot decode also give null.
	      if(temp != null){
	       
	       return BitmapFactory.decodeByteArray(temp, 0, temp.length);
	      }else{
	       
	       return null;
	      }
	  }
}
