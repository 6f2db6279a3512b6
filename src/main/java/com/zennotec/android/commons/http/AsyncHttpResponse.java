/*
 * Adapts DefaultHttpResponseHandler's status-code callbacks to two one-argument hooks: a failure
 * passes on only the Throwable, and a success passes on only the decoded body string.
 */
package com.zennotec.android.commons.http;

import org.apache.http.Header;

public abstract class AsyncHttpResponse extends DefaultHttpResponseHandler {

	/**
	 * 处理错误返回
	 * @param error 错误信息
	 */
	public abstract void failure(Throwable error);
	
	/**
	 * 处理成功返回
	 * @param content 返回字符串
	 */
	public abstract void success(String content);
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		failure(error);
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, String content) {
		success(content);
	}
}
