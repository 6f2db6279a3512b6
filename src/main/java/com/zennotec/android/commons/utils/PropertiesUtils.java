/*
 * Loads a properties file from the app's assets into a static Properties object, then serves
 * lookups from it. init must run before getProperty; the class comment places that call in
 * Application.onCreate. getProperty throws while nothing is loaded. Read failures are logged and
 * leave an empty Properties, so lookups then return null rather than throwing.
 */
package com.zennotec.android.commons.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;

/**
 * 读取assets下的配置文件（properties）
 *
 * 使用方法 init 放置在Application.onCreate中
 * 
 * <code>
 * public class MyApplication extends BaseApplication {
 * 
 *     &#064Override
 *     public void onCreate() {
 *         super.onCreate();
 * 
 *         PropertiesUtils.init(this);
 *     }
 * }
 * 
 * </code>
 */
public abstract class PropertiesUtils {

	/**
	 * 默认的properties文件名
	 */
	private static final String DEFAULT_PROP_FILE_NAME = "config.properties";
	
	private static Properties properties;
	
	private static boolean inited = false;
	
	private static final String TAG = PropertiesUtils.class.getSimpleName();
	
	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		init(context, DEFAULT_PROP_FILE_NAME);
	}
	
	/**
	 * 初始化
	 * 
	 * @param context
	 * @param configFileName
	 */
	public static synchronized void init(Context context, String configFileName) {
		if(inited) {
			throw new RuntimeException(new StringBuilder(TAG).append("can only init once").toString());
		}
		properties = getProperties(context, configFileName);
	}
	
	/**
	 * 得到assets中的配置项
	 * 
	 * @param key
	 * @return
	 */
	public static String getProperty(String key) {
		if(null == properties && !inited) {
			throw new RuntimeException(new StringBuilder(TAG).append("is not inited,please init this in the Application.onCreate").toString());
		}
		// A blank or null key returns null without a lookup; an absent key also returns null.
		return StringUtils.isNotBlank(key) ? properties.getProperty(key) : null;
	}
	
	/**
	 * 读取assets目录下的配置文件
	 * 
	 * @param context
	 * @return
	 */
	private static Properties getProperties(Context context, String configFileName) {
		// A fresh Properties is returned even when opening or loading fails, so init never sets
		// properties to null.
		Properties properties = new Properties();
		InputStream inStream = null;
		try {
			inStream = context.getAssets().open(configFileName);
			properties.load(inStream);
		} catch (IOException e) {
			Log.e(TAG, "读取【/assets/" + configFileName + "】出现错误", e);
		} finally {
			if (inStream != null) {
				try {
					// Errors from close are ignored; the result is returned either way.
					inStream.close();
				} catch (IOException e) {
				}
			}
		}
		return properties;
	}
}
