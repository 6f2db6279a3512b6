/*
 * Parses a JSON response body with fastjson and reads its code, message and data fields, where a
 * code equal to "1" means success. Each getter accepts null, so the result of toJSONOObject, which
 * is null on parse errors, can be passed straight through.
 */
package com.zennotec.android.commons.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zennotec.android.commons.log.LogUtils;

public class HttpResultParseUtils {

	private final static String TAG = HttpResultParseUtils.class
			.getSimpleName();

	// 约定成功时返回code="1"
	public static String CODE_SUCCESS = "1";

	/**
	 * 解析str数据为JSONOObject
	 * 
	 * @param str
	 * @return
	 */
	public static JSONObject toJSONOObject(String str) {

		try {
			return JSON.parseObject(str);
		} catch (Exception e) {
			LogUtils.e(TAG, "解析JSON数据出错", e);
		}
		return null;

	}

	/**
	 * 根据解析后的JSONObject中的code判断是否成功
	 * 
	 * @return
	 */
	public static boolean isSuccess(JSONObject obj) {
		String code = getCode(obj);
		return CODE_SUCCESS.equals(code);
	}

	/**
	 * 从解析后的JSONObject得到code
	 * 
	 * @return
	 */
	public static String getCode(JSONObject obj) {
		// getString returns the value as text, so a numeric 1 in the JSON also matches
		// CODE_SUCCESS.
		return obj != null ? obj.getString("code") : null;
	}

	/**
	 * 从解析后的JSONObject得到message
	 * 
	 * @return
	 */
	public static String getMessage(JSONObject obj) {
		if (obj != null && obj.containsKey("message")) {
			return obj.getString("message");
		}
		return null;
	}

	/**
	 * 从解析后的JSONObject得到data
	 * 
	 * @return
	 */
	public static Object getData(JSONObject obj) {
		if (obj != null && obj.containsKey("data")) {
			return obj.get("data");
		}
		// A null object or missing key yields an empty string, not null. A key present with a null
		// value yields null, which getDataStr maps to an empty string.
		return "";
	}

	/**
	 * 从解析后的JSONObject得到data
	 * 
	 * @return
	 */
	public static String getDataStr(JSONObject obj) {
		Object o = getData(obj);
		if (o == null) {
			return "";
		}
		return o.toString();
	}

}
