package com.zennotec.cloudconferencelibrary.CloudConference.widget.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zennotec.cloudconferencelibrary.CloudConference.CloudConference;

/**
 * SharedPreferences读写工具类
 */
public class WidgetSharePrefsUtils {

	private String prefName;
	private Context context;
	private int mode;

	/**
	 * Uses the application context with MODE_PRIVATE, so only this app can read the file.
	 */
	public WidgetSharePrefsUtils(String name) {
		this.context = CloudConference.getBaseApplication();
		this.prefName = name;
		this.mode = Context.MODE_PRIVATE;
	}

	/**
	 * Context and mode are passed through unchanged to getSharedPreferences.
	 */
	public WidgetSharePrefsUtils(Context context, String name, int mode) {
		this.context = context;
		this.prefName = name;
		this.mode = mode;
	}
	
	/**
	 * 从SharedPreferences中取值
	 * 
	 * @param key
	 * @param defval
	 * @return
	 */
	public String getString(String key, String defval) {
		return getPreferences().getString(key, defval);
	}

	/**
	 * 向SharedPreferences中写入键值对
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public boolean setString(String key, String value) {
		// commit() writes synchronously and returns whether the value was saved; each setter
		// commits on its own, so several setters mean several writes on the calling thread.
		return getEditor().putString(key, value).commit();
	}

	/**
	 * 从SharedPreferences中取值
	 * 
	 * @param key
	 * @param defval
	 * @return
	 */
	public int getInt(String key, int defval) {
		return getPreferences().getInt(key, defval);
	}

	/**
	 * 向SharedPreferences中写入键值对
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public boolean setInt(String key, int value) {
		return getEditor().putInt(key, value).commit();
	}

	/**
	 * 从SharedPreferences中取值
	 * 
	 * @param key
	 * @param defval
	 * @return
	 */
	public long getLong(String key, long defval) {
		return getPreferences().getLong(key, defval);
	}

	/**
	 * 向SharedPreferences中写入键值对
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public boolean setLong(String key, long value) {
		return getEditor().putLong(key, value).commit();
	}

	/**
	 * 从SharedPreferences中取值
	 * 
	 * @param key
	 * @param defval
	 * @return
	 */
	public float getFloat(String key, float defval) {
		return getPreferences().getFloat(key, defval);
	}

	/**
	 * 向SharedPreferences中写入键值对
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public boolean setFloat(String key, float value) {
		return getEditor().putFloat(key, value).commit();
	}

	/**
	 * 从SharedPreferences中取值
	 * 
	 * @param key
	 * @param defval
	 * @return
	 */
	public boolean getBoolean(String key, boolean defval) {
		return getPreferences().getBoolean(key, defval);
	}

	/**
	 * 向SharedPreferences中写入键值对
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public boolean setBoolean(String key, boolean value) {
		return getEditor().putBoolean(key, value).commit();
	}
	
	/**
	 * 取得SharedPreferences对象，默认该Preference只能由创建它的应用程序访问。
	 * 
	 * @return
	 */
	public SharedPreferences getPreferences() {
		// The preferences are looked up on every call; this class keeps no reference to them.
		return context.getSharedPreferences(prefName, mode);
	}

	/**
	 * 取SharedPreferences编辑器对象。
	 * 
	 * @return
	 */
	public SharedPreferences.Editor getEditor() {
		// A new editor each call, so changes on one editor are not seen through another until
		// committed.
		return getPreferences().edit();
	}
}
