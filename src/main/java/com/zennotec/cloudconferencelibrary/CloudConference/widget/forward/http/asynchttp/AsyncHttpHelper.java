/*
 * Keeps a registry of named AsyncHttpClientX instances and routes get, post and upload calls to
 * the client named by a key; the main client is created and registered in the static initializer.
 * Relative URLs are resolved against the static BASE_URL, which is read from app.android.url. When
 * BASE_URL is blank, post and upload return null instead of sending. Cookies passed to
 * persistCookies build up in one shared buffer and are added as Cookie headers to registered and
 * newly created clients. Several convenience posts change the main client's timeout, and the new
 * value stays until reset or setTimeout runs again.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.zennotec.cloudconferencelibrary.CloudConference.CloudConference;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.basic.config.ConfigPropertiesHttpInterface;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.basic.config.YhyPropertiesUtils;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.HttpConstants;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.utils.WidgetLoger;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;

public class AsyncHttpHelper {

	public static final String TAG = "AsyncHttpHelper";
	/**
	 * 主客户端的固定key
	 */
	public static final String MAIN_HTTP_CLIENT = "mainHttpClient";

	/**
	 * 服务器上面设置的静态变量----认证参数key的名称
	 */
	public static final String SCCoreAuthHeader = "Authorization";
	/**
	 * 服务器上面设置的静态变量----应用id的名称
	 */
	public static final String AppIDHeaderKey = "Application-ID";

	/**
	 * Read once during class initialization, so YhyPropertiesUtils.init must run before this class
	 * is first used; setBASE_URL can replace it later.
	 */
	public static String BASE_URL = YhyPropertiesUtils.getProperty("app.android.url");

	public static int HTTP_PORT = 80;
	public static int HTTPS_PORT = 443;

	/**
	 * Http/Https连接，保持Cookie
     */
	private final static StringBuffer cookiesSB = new StringBuffer();

	/**
	 * 每个Http客户端提供唯一标识
     */
	private static Map<String,AsyncHttpClientX> httpClientMap = new HashMap<>();

	/**
	 * Created with fixNoHttpResponseException false, whereas createNewAsyncHttpClient passes true;
	 * the ports are read when the class initializes, so changing HTTP_PORT or HTTPS_PORT later
	 * does not affect this client.
	 */
	private static AsyncHttpClientX mainHttpClient = new AsyncHttpClientX(false, HTTP_PORT,HTTPS_PORT);

	static {
		mainHttpClient.setTimeout(ConfigPropertiesHttpInterface.TIMEOUT);
		// 为请求添加id
		mainHttpClient.addHeader(AppIDHeaderKey, "widget");
		// The persistent store is built from CloudConference.getBaseApplication(), so the
		// application must be available before this class is first used.
		mainHttpClient.setCookieStore(new PersistentCookieStore(CloudConference.getBaseApplication()));
		// Registering under MAIN_HTTP_CLIENT lets the key-less get and post overloads find this
		// client through the map.
		httpClientMap.put(MAIN_HTTP_CLIENT,mainHttpClient);
	}

	/**
	 * 创建新的客户端
	 * @return
     */
	public static AsyncHttpClientX createNewAsyncHttpClient(String key,int httpPort,int httpsPort){
		AsyncHttpClientX newAsyncHttpClient = new AsyncHttpClientX(true, httpPort,httpsPort);
		// 为请求添加id
		newAsyncHttpClient.addHeader(AppIDHeaderKey, key);
		// Copies the cookies collected so far by persistCookies as separate Cookie headers; with
		// an empty buffer, TextUtils.split returns an empty array and no header is added.
		for (String cookie : TextUtils.split(getCookiesStr(), ";")) {
			newAsyncHttpClient.addHeader("Cookie", cookie);
		}
		newAsyncHttpClient.setCookieStore(new PersistentCookieStore(CloudConference.getBaseApplication()));
		// A key already in the map is overwritten, so the earlier client can no longer be reached
		// through this helper.
		httpClientMap.put(key,newAsyncHttpClient);
		return newAsyncHttpClient;
	}

	/**
	 * 删除客户端
	 * @param key
     */
	public static void removeNewAsyncHttpClient(String key){
		// Only unregisters the client; requests already running on it are not cancelled here.
		if(httpClientMap.get(key) != null){
			httpClientMap.remove(key);
		}
	}

	/**
	 * 获取客户端
	 * @param key
	 * @return
     */
	public static AsyncHttpClientX getNewAsyncHttpClient(String key){
		// Returns null for an unknown key, and get, post and upload call methods on the result
		// directly, so they need a registered key.
		return httpClientMap.get(key);
	}

	public static String getBASE_URL(){
		return BASE_URL;
	}

	public static void setBASE_URL(String baseUrl) {
		BASE_URL = baseUrl;
	}

	/**
	 * 重置连接 -----超时时间
	 */
	public static void reset() {
		// Restores the main client's timeout to TIMEOUT after the values set by uploadPost,
		// signPost or heartBeatPost.
		mainHttpClient.setTimeout(ConfigPropertiesHttpInterface.TIMEOUT);
	}

	/**
	 * 超时时间设置
	 */
	public static void setTimeout(int time){
		mainHttpClient.setTimeout(time);
	}

	/**
	 * 设置id
	 * @param env
     */
	public static void setAppIDHeaderKey(String env) {
		mainHttpClient.addHeader(AppIDHeaderKey, env);
	}

	/**
	 * 取消所有请求
	 */
	public static void cancelAllRequests() {
		// Cancels only the main client's requests; clients made by createNewAsyncHttpClient keep
		// running.
		mainHttpClient.cancelAllRequests(true);
	}

	public static RequestHandle get(String url, RequestParams params, AsyncHttpResponseHandler res){
		return get(MAIN_HTTP_CLIENT,url,params,res);
	}

	public static RequestHandle get(String key,String url, RequestParams params,
									AsyncHttpResponseHandler res){
		String fullUrl = getAbsoluteUrl(url);

		RequestHandle handle = getNewAsyncHttpClient(key).get(fullUrl, params, res);
		// Gives the handle to this project's handler types so that their cancelRequest can cancel
		// this request.
		if (res instanceof AsyncHttpResponseJsonHandler) {
			((AsyncHttpResponseJsonHandler) res).setRequestHandle(handle);
		} else if (res instanceof AsyncHttpResponseFileHandler) {
			((AsyncHttpResponseFileHandler) res).setRequestHandle(handle);
		}
		return handle;
	}

	public static enum HttpMethod{
		Post,Get,Put,Delete;
	}
	public static RequestHandle post(String url, RequestParams params, AsyncHttpResponseHandler res){
		return post(MAIN_HTTP_CLIENT,url,params,res);
	}

	public static RequestHandle post(RequestParams params, AsyncHttpResponseHandler res) {
		reset();
		return post(MAIN_HTTP_CLIENT, "",params,res);

	}

	/**
	 * Post请求
	 * @param key
	 * @param url
	 * @param params
	 * @param res
	 */
	public static RequestHandle post(String key, String url, RequestParams params,
									 AsyncHttpResponseHandler res) {

		String fullUrl = getAbsoluteUrl(url);

		// Matches, ignoring case, the placeholder that getAbsoluteUrl returns when BASE_URL is
		// blank.
		if (StringUtils.equalsIgnoreCase(fullUrl, HttpConstants.ERROR_INVALID_URL_CODE)) {
			return null;
		}

		WidgetLoger.v( "Http Post: " + fullUrl);
		if (params != null) {
			WidgetLoger.v("Params: " + params.toString());
		}

		RequestHandle handle = getNewAsyncHttpClient(key).post(fullUrl, params, res);
		if (res instanceof AsyncHttpResponseJsonHandler) {
			((AsyncHttpResponseJsonHandler) res).setRequestHandle(handle);
		} else if (res instanceof AsyncHttpResponseFileHandler) {
			((AsyncHttpResponseFileHandler) res).setRequestHandle(handle);
		}
		return handle;
	}

	/**
	 * 上传文件请求
	 * @param params
	 * @param res
	 */
	public static RequestHandle uploadPost(RequestParams params, AsyncHttpResponseHandler res) {
		// 3600000 ms is one hour; the main client keeps this timeout after the call until reset or
		// another setTimeout.
		setTimeout(3600000);
		return upload(MAIN_HTTP_CLIENT, "",params,res);
	}

	/**
	 * 心跳数据
	 * @param params
	 * @param res
     */
	public static RequestHandle heartBeatPost(RequestParams params, AsyncHttpResponseHandler res) {
		// 3000 ms; like the other convenience posts, this timeout stays set on the main client for
		// later requests.
		setTimeout(3000);
		return post(MAIN_HTTP_CLIENT, "",params,res);
	}
	/**
	 * Post请求,超时时间为一小时
	 * @param params
	 * @param res
	 */
	public static RequestHandle signPost(RequestParams params, AsyncHttpResponseHandler res) {
		setTimeout(3600000);
		return post(MAIN_HTTP_CLIENT, "",params,res);
	}

	/**
	 * 上传文件请求,固定发往BASE_URL下的/upload
	 * @param key
	 * @param url
	 * @param params
	 * @param res
     */
	public static RequestHandle upload(String key, String url, RequestParams params,
									   AsyncHttpResponseHandler res) {
		String fullUrl = StringUtils.isBlank(BASE_URL) ? HttpConstants.ERROR_INVALID_URL_CODE : BASE_URL+"/upload";

		if (StringUtils.equalsIgnoreCase(fullUrl, HttpConstants.ERROR_INVALID_URL_CODE)) {
			return null;
		}

		WidgetLoger.v("Http Post: " + fullUrl);
		if (params != null) {
			WidgetLoger.v("Params: " + params.toString());
		}
		RequestHandle handle = getNewAsyncHttpClient(key).post(fullUrl, params, res);
		if (res instanceof AsyncHttpResponseJsonHandler) {
			((AsyncHttpResponseJsonHandler) res).setRequestHandle(handle);
		} else if (res instanceof AsyncHttpResponseFileHandler) {
			((AsyncHttpResponseFileHandler) res).setRequestHandle(handle);
		}
		return handle;
	}




	/**
	 * 获得Cookie的方法
	 * @return
	 */
	public static CookieStore getCookieStore() {
		// Reads the store that setCookieStore placed in the main client's HttpContext under
		// ClientContext.COOKIE_STORE.
		return (CookieStore) mainHttpClient.getHttpContext().getAttribute(
				ClientContext.COOKIE_STORE);
	}

	@Deprecated
	private static Cookie getCookie() {
		Cookie rsCookie = null;
		CookieStore cookieStore = getCookieStore();
		if (cookieStore == null || cookieStore.getCookies() == null) {
			return rsCookie;
		} else {
			// Returns the first cookie named jsessionid in any letter case. If none matches, the
			// loop leaves the last cookie of the list, and an empty store gives null.
			for (int i = 0; i < cookieStore.getCookies().size(); i++) {
				rsCookie = cookieStore.getCookies().get(i);
				if (rsCookie.getName().equalsIgnoreCase("jsessionid")) {
					break;
				}
			}
			return rsCookie;
		}
	}

	/**
	 * Cookie的同步
	 * @param url
     */
	@Deprecated
	public static void setCookieForWebView(String url) {
		// createInstance has to run before CookieSyncManager.getInstance(), which is used below to
		// sync.
		CookieSyncManager.createInstance(CloudConference.getBaseApplication());
		CookieManager cookieManager = CookieManager.getInstance();

		Cookie rsCookie = getCookie();

		if (rsCookie != null) {
			// Clears the session cookies, then writes the single cookie as "name=value;
			// domain=...".
			cookieManager.removeSessionCookie();
			cookieManager.setCookie(url, rsCookie.getName() + "=" + rsCookie.getValue() + ";"
					+ " domain=" + rsCookie.getDomain());
			CookieSyncManager.getInstance().sync();
		}
	}

	/**
	 * 附加cookie到所有的client中,
	 * @param cookie
     */
	public static void persistCookies(String cookie, boolean isAllClient) {
		// Entries are joined with ";", so persistCookies("a=1") followed by persistCookies("b=2")
		// leaves "a=1;b=2".
		if (cookiesSB.length() != 0) {
			cookiesSB.append(";");
		}
		cookiesSB.append(cookie);
		if(isAllClient){
			for (String clientKey : httpClientMap.keySet()) {
				AsyncHttpClientX client = httpClientMap.get(clientKey);
				// Splits the whole accumulated string, not only the new cookie, and adds each part
				// as a Cookie header on every registered client, including the main one.
				for (String item : TextUtils.split(getCookiesStr(), ";")) {
					client.addHeader("Cookie", item);
				}
			}
		}
	}

	public static void persistCookies(String cookie) {
		// Defaults to pushing the cookies to every registered client.
		persistCookies(cookie,true);
	}

	public static String getCookiesStr() {
		return cookiesSB.toString();
	}

	/**
	 * 本方法必须保证无论何时调用都能得到正确的URL值,请调用者在调用本方法之前完成url的相关处理
	 * 最后判定属性为BASE_URl参数，该值非法，则返回一个约定的普通字符串
	 *
	 * @param relativeUrl
	 * @return 不存在则自动添加 "/" 注意 setBASE_URL(String)的使用
	 */
	public static String getAbsoluteUrl(String relativeUrl) {
		if (relativeUrl.startsWith("http://")) {
			return relativeUrl;
		} else if (relativeUrl.startsWith("https://")) {
			return relativeUrl;
		}
		if (StringUtils.isBlank(BASE_URL)) {
			return HttpConstants.ERROR_INVALID_URL_CODE;
		}

		StringBuffer sb = new StringBuffer(BASE_URL);
		if (BASE_URL.endsWith("/") && relativeUrl.startsWith("/")) {
			sb.append(relativeUrl.substring(1));
		} else if (BASE_URL.endsWith("/") && !relativeUrl.startsWith("/")) {
			sb.append(relativeUrl);
		} else if (!BASE_URL.endsWith("/") && relativeUrl.startsWith("/")) {
			sb.append(relativeUrl);
		} else {
			sb.append("/").append(relativeUrl);
		}
		return sb.toString();
	}
}
