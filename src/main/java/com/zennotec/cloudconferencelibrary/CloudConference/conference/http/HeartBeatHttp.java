/*
 * Relays heartbeat responses to a Handler. The success, failure or finish callback each posts a
 * pooled Message whose what is the matching constructor code, and the success and failure messages
 * attach the JSONObject response as obj.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp.AsyncHttpResponseJsonHandler;

import org.apache.http.Header;

/**
 * 心跳回调
 */

public class HeartBeatHttp extends AsyncHttpResponseJsonHandler {

    private Handler mHandler;
    private int success, failure, finish;

    public HeartBeatHttp(Handler handler, int success, int failure, int finish) {
        this.mHandler = handler;
        this.success = success;
        this.failure = failure;
        this.finish = finish;
    }

    @Override
    public void onAsyncFailure(int stateCode, Header[] headers, JSONObject response, Throwable throwable) {
        Message msg = Message.obtain();
        msg.what = failure;
        msg.obj = response;
        // Only the JSONObject survives; the status code, headers and throwable never reach the
        // Handler.
        mHandler.sendMessage(msg);
    }

    @Override
    public void onAsyncSuccess(int stateCode, Header[] headers, JSONObject response) {

        Message msg = Message.obtain();
        msg.what = success;
        msg.obj = response;
        mHandler.sendMessage(msg);

    }

    @Override
    public void onFinish() {
        super.onFinish();

        Message msg = Message.obtain();
        msg.what = finish;
        // This message has no obj, so the receiver must not read a response from it.
        mHandler.sendMessage(msg);

    }
}
