/*
 * Static helpers that send HTTP POSTs through one shared asynchronous client and one shared
 * synchronous client. Every asynchronous post passes through the four-argument post, which fills
 * in a default handler and empty params and signs the params with a vcode hash before sending.
 * Synchronous posts attach a stored cookie and skip signing. simplePost and loadApi turn async
 * results into bus events by overriding DefaultHttpResponseHandler's string callbacks. Both
 * clients are static state shared by every caller, so the setters and setTimeout affect all later
 * requests.
 */
package com.zennotec.android.commons.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;
import com.zennotec.android.commons.eventbus.ApiResultBus;
import com.zennotec.android.commons.eventbus.SimpleBus;
import com.zennotec.android.commons.utils.MD5;
import com.zennotec.android.commons.utils.SharedPreferenceUtils;

import org.apache.http.Header;

public abstract class HttpUtils {
	
	/**
	 * 同步请求的HTTP客户端
	 */
	private static SyncHttpClient syncHttpClient;
	
	/**
	 * 异步请求的HTTP客户端
	 */
	private static AsyncHttpClient asyncHttpClient;
	
	static {
		asyncHttpClient = new AsyncHttpClient();
		syncHttpClient = new SyncHttpClient();
		// Must run after both clients are built, since setTimeout dereferences each of them; the
		// default 30 becomes 30000 ms.
		setTimeout(30);
	}
	
	/**
	 * 设置请求超时时间
	 * @param seconds 超时时间，单位为秒
	 */
	public static void setTimeout(int seconds) {
		// Converts seconds to milliseconds; only the clients held at call time change, so a client
		// installed later by a setter keeps its own timeout.
		asyncHttpClient.setTimeout(seconds * 1000);
		syncHttpClient.setTimeout(seconds * 1000);
	}
	
	/**
	 * 设置异步请求HTTP客户端
	 * @param httpClient 客户端
	 * @param setCurrentHttpClient 未使用
	 */
	public static void setAsyncHttpClient(AsyncHttpClient httpClient, boolean setCurrentHttpClient) {
		// The boolean is ignored; the new client replaces the shared one for every later async
		// post.
		asyncHttpClient = httpClient;
	}
	
	/**
	 * 设置同步请求HTTP客户端
	 * @param httpClient 客户端
	 * @param setCurrentHttpClient 未使用
	 */
	public static void setSyncHttpClient(SyncHttpClient httpClient, boolean setCurrentHttpClient) {
		syncHttpClient = httpClient;
	}
	
	public static RequestHandle post(String urlString, ResponseHandlerInterface responseHandler) {
		return post(urlString, null, responseHandler);
	}
	
	/**
	 * 发送POST请求To ASYNC
	 * 
	 * @param urlString
	 *            网络连接URL
	 * @param params
	 *            请求参数
	 * @param responseHandler
	 *            响应控制器
	 * @return
	 */
	public static RequestHandle post(String urlString, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		return post(null, urlString, params, responseHandler);
	}
	
	/**
	 * 发送POST请求To ASYNC
	 * 
	 * @param urlString
	 *            网络连接URL
	 * @param params
	 *            请求参数
	 * @param responseHandler
	 *            响应控制器
	 * @return
	 */
	public static RequestHandle post(Context context, String urlString, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		if(responseHandler == null) {
			responseHandler = new DefaultHttpResponseHandler();
		}
		if(params == null) {
			params = new RequestParams();
		}
		// The hash is taken before vcode is added, so vcode is not part of its own input; the
		// caller's params object is changed and keeps vcode afterward.
		params.put("vcode", getValidCode(urlString, params)); 
		return asyncHttpClient.post(context, urlString, params, responseHandler);
	}

	public static String getValidCode(String urlString, RequestParams params) {
		String url = null;
		if (urlString.contains("?")) {
			url = urlString + "&";
		} else {
			url = urlString + "?";
		}
		return MD5.toMD5(url + params);  
	}
	
	/**
	 * 发送POST请求To SYNC
	 * 
	 * @param urlString
	 *            网络连接URL
	 * @param responseHandler
	 *            响应控制器
	 * @return
	 */
	public static RequestHandle syncPost(String urlString, ResponseHandlerInterface responseHandler) {
		return syncPost(urlString, null, responseHandler);
	}
	
	/**
	 * 发送POST请求To SYNC
	 * 
	 * @param urlString
	 *            网络连接URL
	 * @param params
	 *            请求参数
	 * @param responseHandler
	 *            响应控制器
	 * @return
	 */
	public static RequestHandle syncPost(String urlString, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		if(responseHandler == null) {
			responseHandler = new DefaultHttpResponseHandler();
		}
		// 设置Cookies
		if(SharedPreferenceUtils.contains("mc.cookies"))
			syncHttpClient.addHeader("Cookie",
					SharedPreferenceUtils.getString("mc.cookies"));
		else
			syncHttpClient.removeHeader("Cookie");
		// Sent without a vcode, and null params go through unchanged; the Cookie header set above
		// stays on the shared client for later sync posts until the next syncPost call replaces or
		// removes it.
		return syncHttpClient.post(urlString, params, responseHandler);
	}
	
	/**
	 * 发送POST请求并将结果发送到事件总线
	 * @param urlString URL地址
	 * @param params 请求参数
	 * @param bus 事件异步总线
	 */
	public static void simplePost(String urlString, RequestParams params, final SimpleBus<String> bus) {
		post(urlString, params, new DefaultHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				bus.postEvent(10001, content);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Also reached when the body cannot be decoded with the handler's charset, since
				// DefaultHttpResponseHandler routes that case to onFailure.
				bus.postEvent(10002);
			}

			@Override
			public void onFinish() {
				// 10003 is posted only when the bus asks for it, whereas loadApi posts it
				// unconditionally.
				if(bus.isPostEventOnFinish()) {
					bus.postEvent(10003);
				}
			}
		});
	}
	
	/**
	 * 加载URL到事件总线
	 * @param urlString URL地址
	 * @param params 请求参数
	 * @param bus 事件异步总线
	 */
	public static void loadApi(String urlString, RequestParams params, final ApiResultBus<?> bus) {
		post(urlString, params, new DefaultHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				bus.postEvent(content);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				bus.postEvent(10002);
			}

			@Override
			public void onFinish() {
				bus.postEvent(10003);
			}
		});
	}
	
}
