/*
 * Reports one send to mHandler as a start message, then a success or failure message. setMessage
 * must be called before the request starts, since onStart and onAsyncSuccess read the field. If it
 * is left unset, both send a null message.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.chat.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.zennotec.cloudconferencelibrary.CloudConference.chat.model.ChatMessage;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp.AsyncHttpResponseJsonHandler;

import org.apache.http.Header;

import java.util.HashMap;
import java.util.Map;

/**
 * Relays the sendChatMessage outcome to mHandler. start carries the message being sent; success
 * carries {"obj": reply JSON, "message": that same message}; failure carries the reply JSON.
 */
public class SendChatMessageHttp extends AsyncHttpResponseJsonHandler {

    private Handler mHandler;
    private int start;
    private int success;
    private int failure;
    /**
     * One instance follows one message. Calling setMessage again mid-request changes what later
     * callbacks report.
     */
    private ChatMessage message;

    public SendChatMessageHttp(Handler mHandler, int start, int success, int failure) {
        this.mHandler = mHandler;
        this.start = start;
        this.success = success;
        this.failure = failure;
    }

    public void setMessage(ChatMessage message) {
        this.message = message;
    }

    @Override
    public void onStart() {
        super.onStart();
        Message msg = Message.obtain();
        msg.what = start;
        // The object itself is sent, so the handler receives the same instance again inside the
        // success map.
        msg.obj = message;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onAsyncFailure(int statusCode, Header[] headers, JSONObject jsonObject, Throwable throwable) {
        Message msg = Message.obtain();
        msg.what = failure;
        msg.obj = jsonObject;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onAsyncSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
        // The handler must look up the keys "obj" and "message". A map is used because two values
        // share one Message.obj.
        Map<String, Object> result = new HashMap<>();
        result.put("obj", jsonObject);
        result.put("message", message);
        Message msg = Message.obtain();
        msg.what = success;
        msg.obj = result;
        mHandler.sendMessage(msg);
    }
}
