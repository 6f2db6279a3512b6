/*
 * Sends four requests. Each stamps its interface name on the caller's RequestData, serializes the
 * object to JSON in the form field "Param", and posts it through AsyncHttpHelper, with results
 * delivered to responseHandler. applyPublicKey alone names its URL, read from the
 * "app.android.url" property; the rest use post's default target.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.data;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.RequestData;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.basic.config.YhyPropertiesUtils;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp.AsyncHttpHelper;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp.AsyncHttpResponseJsonHandler;

/**
 * 登陆界面请求接口获取数据
 *
 */

public class HomeHttpData
{
	// 请求公钥
	public static void applyPublicKey(RequestData requestData, AsyncHttpResponseJsonHandler responseHandler)
	{
		// As in every method here, the name is set before serialization, and the caller's object
		// still holds it afterwards.
		requestData.setInterfaceName("applyPublicKey");
		RequestParams params = new RequestParams();
		params.put("Param", JSON.toJSON(requestData).toString());
		AsyncHttpHelper.post(
						YhyPropertiesUtils.getProperty("app.android.url"),
			params, responseHandler);
	}

	// 会号登陆
	public static void meetingNumberLogin(RequestData requestData,
		AsyncHttpResponseJsonHandler responseHandler)
	{
		requestData.setInterfaceName("meetingNumberLogin");
		RequestParams params = new RequestParams();
		params.put("Param", JSON.toJSON(requestData).toString());
		// This uses post's default target, unlike applyPublicKey, so only applyPublicKey follows
		// the "app.android.url" setting.
		AsyncHttpHelper.post(params, responseHandler);
	}

	// 用户登陆
	public static void accountLogin(RequestData requestData, AsyncHttpResponseJsonHandler responseHandler)
	{
		requestData.setInterfaceName("accountLogin");
		RequestParams params = new RequestParams();
		params.put("Param", JSON.toJSON(requestData).toString());
		AsyncHttpHelper.post(params, responseHandler);
	}

	// 根据会号获取会议信息
	public static void loadMeetingInfoByNumber(RequestData requestData,
		AsyncHttpResponseJsonHandler responseHandler)
	{
		requestData.setInterfaceName("loadMeetingInfoByNumber");
		RequestParams params = new RequestParams();
		params.put("Param", JSON.toJSON(requestData).toString());
		AsyncHttpHelper.post(params, responseHandler);
	}
}
