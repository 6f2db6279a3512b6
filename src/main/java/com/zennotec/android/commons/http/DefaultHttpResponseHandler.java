package com.zennotec.android.commons.http;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class DefaultHttpResponseHandler extends AsyncHttpResponseHandler {

	private static final String LOG_TAG = DefaultHttpResponseHandler.class.getSimpleName();
	
	@Override
	public final void onSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		String content = null;
		try {
			content = responseBody == null ? null : new String(responseBody, getCharset());
			onSuccess(statusCode, headers, content);
		} catch (UnsupportedEncodingException e) {
			Log.e(LOG_TAG, e.toString());
			onFailure(statusCode, headers, responseBody, e);
		}
	}

	/**
	 * 处理错误返回
	 * @param statusCode 状态码
	 * @param headers Http头枚剧组
	 * @param responseBody 返回字节流
	 * @param error 错误信息
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		
	}
	
	/**
	 * 处理成功返回
	 * @param statusCode 状态码
	 * @param headers Http头枚举组
	 * @param content 返回字符串
	 */
	public void onSuccess(int statusCode, Header[] headers, String content) {
		
	}

}
