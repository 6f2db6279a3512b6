/*
 * Sends seven requests built the same way: the interface name is written into the caller's
 * RequestData, the object is serialized to JSON under the form field "Param", and the result goes
 * to responseHandler. All but heartBeat post through AsyncHttpHelper.post. Because the caller's
 * object is changed, a RequestData shared between calls carries only the name of the latest one.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.data;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.RequestData;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp.AsyncHttpHelper;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp.AsyncHttpResponseJsonHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 会议列表请求数据
 *
 */
public class MeetListData
{
	// 加载会议列表
	public static void loadMeetingList(RequestData requestData, AsyncHttpResponseJsonHandler responseHandler)
	{
		requestData.setInterfaceName("loadMeetingList");
		RequestParams params = new RequestParams();
		// The payload is turned into a string before posting, so later changes to requestData do
		// not alter this request.
		params.put("Param", JSON.toJSON(requestData).toString());
		AsyncHttpHelper.post(params, responseHandler);
	}

	// 获取会号
	public static void getMeetingNumber(RequestData requestData, AsyncHttpResponseJsonHandler responseHandler)
	{
		requestData.setInterfaceName("getMeetingNumber");
		RequestParams params = new RequestParams();
		params.put("Param", JSON.toJSON(requestData).toString());
		AsyncHttpHelper.post(params, responseHandler);
	}

	// 会号密码登录
	public static void accessKeyLogin(RequestData requestData,
		AsyncHttpResponseJsonHandler responseHandler)
	{
		// Nothing is added beyond the interface name, so every field the request needs must
		// already be set on requestData.
		requestData.setInterfaceName("accessKeyLogin");
		RequestParams params = new RequestParams();
		params.put("Param", JSON.toJSON(requestData).toString());
		AsyncHttpHelper.post(params, responseHandler);
	}

	// 获取版本信息
	public static void versionInfo(RequestData requestData, AsyncHttpResponseJsonHandler responseHandler)
	{
		requestData.setInterfaceName("versionInfo");
		RequestParams params = new RequestParams();
		params.put("Param", JSON.toJSON(requestData).toString());
		AsyncHttpHelper.post(params, responseHandler);
	}

	// 心跳接口
	public static void heartBeat(RequestData requestData, AsyncHttpResponseJsonHandler responseHandler)
	{
		requestData.setInterfaceName("heartBeat");
		RequestParams params = new RequestParams();
		params.put("Param", JSON.toJSON(requestData).toString());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentTime = sdf.format(new Date());
		
		// The heartbeat goes through heartBeatPost rather than post, unlike every other call
		// here. Any handling specific to that method applies only to the heartbeat.
		AsyncHttpHelper.heartBeatPost(params, responseHandler);
	}
	
	// 注销登录
	public static void logout(RequestData requestData, AsyncHttpResponseJsonHandler responseHandler){
		// Returning from this method does not mean the session is closed; only responseHandler
		// learns the server's answer.
		requestData.setInterfaceName("logout");
		RequestParams params = new RequestParams();
		params.put("Param", JSON.toJSON(requestData).toString());
		AsyncHttpHelper.post(params, responseHandler);
	}
	/**
	 * 检测配置版本号更新/获取用户最新配置信息
	 *
	 * @param requestData
	 * @param responseHandler
	 */
	public static void loadConfigurations(RequestData requestData,
			AsyncHttpResponseJsonHandler responseHandler) {
		requestData.setInterfaceName("loadConfigurations");
		RequestParams params = new RequestParams();
		params.put("Param", JSON.toJSON(requestData).toString());
		AsyncHttpHelper.post(params, responseHandler);
	}
}
