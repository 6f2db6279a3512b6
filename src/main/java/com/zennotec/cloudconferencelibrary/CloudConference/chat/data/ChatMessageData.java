/*
 * Sends chat requests to the server. Each method stamps the interface name onto the caller's
 * RequestData, serializes the whole object with fastjson into a single form field named Param and
 * posts it through AsyncHttpHelper, which passes the response to the given handler. The caller
 * fills in the business parameters and security info first, and the interface name stays set on
 * the object afterwards.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.chat.data;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.RequestData;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp.AsyncHttpHelper;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp.AsyncHttpResponseJsonHandler;

public class ChatMessageData {
    /**
     * 加载消息历史记录
     */
    public static void loadChatMessageRecord(RequestData requestData, AsyncHttpResponseJsonHandler jsonHandler) {
        requestData.setInterfaceName("loadChatMessageRecord");
        RequestParams params = new RequestParams();
        Object json = JSON.toJSON(requestData);

        params.put("Param", json.toString());
        AsyncHttpHelper.post(params, jsonHandler);

    }

    /**
     * 发送消息
     */
    public static void sendChatMessage(RequestData requestData, AsyncHttpResponseJsonHandler jsonHandler) {
        requestData.setInterfaceName("sendChatMessage");
        RequestParams params = new RequestParams();
        Object json = JSON.toJSON(requestData);
        params.put("Param", json.toString());
        AsyncHttpHelper.post(params, jsonHandler);

    }
}
