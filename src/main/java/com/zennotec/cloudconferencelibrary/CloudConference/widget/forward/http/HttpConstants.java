/*
 * Holds the async HTTP layer's error codes and a map from JsonHttpResponseKey names to those
 * codes, filled in the static block. The map is keyed by the enum's toString, so codeMapPut and
 * codeMapGet keep the keys consistent; putting an existing key replaces its value.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http;

import java.util.HashMap;
import java.util.Map;

public class HttpConstants
{
	public static final String FILE_DOWNLOAD_ERROR_CODE = "EX00003";
	public static final String ON_FAILURE_CODE = "E1SP0001";
	/**
	 * URL 错误插值
	 */
	public static final String ERROR_INVALID_URL_CODE = "http://error_invalid_url";

	/**
	 * 异步http连接错误代码插值地图,
	 * 注意:键序列最后一定要加.toString() 
	 */
	public static final Map<String, String> CODE_MAP = new HashMap<>();
	static
	{
		HttpConstants.codeMapPut( JsonHttpResponseKey.ON_FAILURE,"E1SP0001");
		HttpConstants.codeMapPut( JsonHttpResponseKey.DOWNLOAD_ERROR,"EX00003");
		// Maps to the placeholder URL that AsyncHttpHelper.getAbsoluteUrl returns when BASE_URL is
		// blank.
		HttpConstants.codeMapPut( JsonHttpResponseKey.ERROR_INVALID_URL,ERROR_INVALID_URL_CODE);
	}
	public enum JsonHttpResponseKey
	{
		ON_FAILURE,DOWNLOAD_ERROR,ERROR_INVALID_URL;
	}
	public static void codeMapPut( JsonHttpResponseKey key,String value){
		HttpConstants.CODE_MAP.put(key.toString(), value);
	}
	public static String codeMapGet( JsonHttpResponseKey key){
		return HttpConstants.CODE_MAP.get(key.toString());
	}
	

}
