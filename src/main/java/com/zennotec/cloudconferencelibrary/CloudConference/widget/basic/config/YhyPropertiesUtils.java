/*
 * Loads one properties file from the app's assets into a static Properties table and answers key
 * lookups from it. The config interfaces and AsyncHttpHelper read their values through getProperty
 * while they initialize, so init must run first, for example in Application.onCreate.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.widget.basic.config;

import android.content.Context;

import com.zennotec.cloudconferencelibrary.CloudConference.widget.utils.WidgetLoger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

public abstract class YhyPropertiesUtils {

	private static final String TAG = "YhyPropertiesUtils";

	public static final String UPLOAD_LOAD_KEY = "upload.load";

	private static final String DEFAULT_PROP_FILE_NAME = "yhy-config.properties";

	private static boolean inited = false;
	private static Properties properties;

	/**
	 * 使用【yhy-config.properties】作为默认加载资源
	 * @param context
	 */
	public static void init(Context context) {
		init(context,DEFAULT_PROP_FILE_NAME);
	}

	/**
	 * 加载一个配置文件作为初始化文件
	 * @param context
	 * @param propFileName
	 */
	public synchronized static void init(Context context, String propFileName){
		if (inited) {
			RuntimeException ex = new RuntimeException(
					TAG + "can only init once");
			throw ex;
		}
		properties = getProperties(context,propFileName);
	}

	public static String getProperty(String key) {
		if ((properties == null) && (!inited)) {
			RuntimeException ex = new RuntimeException(
					TAG + "is not inited,please init this in the Application.onCreate");
			throw ex;
		}
		// A blank key returns null without a lookup, and a key missing from the table also yields
		// null.
		if (StringUtils.isNotBlank(key)) {
			return properties.getProperty(key);
		}
		return null;
	}

	private static Properties getProperties(Context context, String file) {
		Properties props = new Properties();

		InputStream in = null;
		try {
			in = context.getAssets().open(file);

			props.load(in);
		} catch (IOException e) {
			// A missing or unreadable asset is only logged, so init still completes with an empty
			// table and every lookup then returns null.
			WidgetLoger.e( TAG,"读取【" + "/assets/" + file + "】出现错误 " + e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return props;
	}

}
