/*
 * Sends conference-control requests to the server. Each method overwrites the interface name in
 * the caller's RequestData, serializes the whole object to JSON with fastjson, and puts that text
 * in the single form field "Param". It then posts it through AsyncHttpHelper.post, so the caller
 * learns the outcome only through responseHandler.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.data;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.RequestData;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp.AsyncHttpHelper;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp.AsyncHttpResponseJsonHandler;

/**
 * 操作会议接口调用
 *
 */
public class ConferenceData
{
	// 操作会议
	public static void operationMonitor(RequestData requestData, AsyncHttpResponseJsonHandler responseHandler)
	{
		// The name must be set before serialization, or the payload carries whatever name the
		// object held before. Because the caller's object is changed, reusing it for another call
		// overwrites this name.
		requestData.setInterfaceName("operationMonitor");
		RequestParams params = new RequestParams();
		params.put("Param", JSON.toJSON(requestData).toString());
		AsyncHttpHelper.post(params, responseHandler);
	}

	// 呼叫
	public static void makeCall(RequestData requestData, AsyncHttpResponseJsonHandler responseHandler)
	{
		requestData.setInterfaceName("makeCall");
		RequestParams params = new RequestParams();
		params.put("Param", JSON.toJSON(requestData).toString());
		AsyncHttpHelper.post(params, responseHandler);
	}

	// 挂断
	public static void hangUp(RequestData requestData, AsyncHttpResponseJsonHandler responseHandler)
	{
		// The name sent is lowercase "hangup", not the method name, so renaming the method changes
		// nothing in the payload.
		requestData.setInterfaceName("hangup");
		RequestParams params = new RequestParams();
		params.put("Param", JSON.toJSON(requestData).toString());
		AsyncHttpHelper.post(params, responseHandler);
	}

	// 操作状态通知
	public static void operationStatusNotice(RequestData requestData,
		AsyncHttpResponseJsonHandler responseHandler)
	{
		requestData.setInterfaceName("operationStatusNotice");
		RequestParams params = new RequestParams();
		params.put("Param", JSON.toJSON(requestData).toString());
		AsyncHttpHelper.post(params, responseHandler);
	}

	// MQ信息的获取
	public static void loadMQServerInfo(RequestData requestData, AsyncHttpResponseJsonHandler responseHandler)
	{
		requestData.setInterfaceName("loadMQServerInfo");
		RequestParams params = new RequestParams();
		params.put("Param", JSON.toJSON(requestData).toString());
		AsyncHttpHelper.post(params, responseHandler);
	}
}
