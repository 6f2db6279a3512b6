/*
 * Hands the invite-call response to a Handler as one message per callback, tagged with the success
 * or failure code and carrying the JSONObject. Because there is no onFinish override, this class
 * never posts a completion message.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp.AsyncHttpResponseJsonHandler;

import org.apache.http.Header;

/**
 * 邀请呼叫回调
 */
public class MakeCallHttp extends AsyncHttpResponseJsonHandler
{

    private Handler mHandler;
    private int success, failure;

    public MakeCallHttp(Handler handler, int success, int failure) {
        this.mHandler = handler;
        this.success = success;
        this.failure = failure;
    }

    @Override
    public void onAsyncFailure(int stateCode, Header[] headers, JSONObject response, Throwable throwable) {
        Message msg = Message.obtain();
        msg.what = failure;
        msg.obj = response;
        // The throwable and status code are not forwarded, so the receiver sees only the failure
        // code and whatever JSONObject arrived.
        mHandler.sendMessage(msg);
    }

    @Override
    public void onAsyncSuccess(int stateCode, Header[] headers, JSONObject response) {

        Message msg = Message.obtain();
        msg.what = success;
        msg.obj = response;
        mHandler.sendMessage(msg);

    }
}
