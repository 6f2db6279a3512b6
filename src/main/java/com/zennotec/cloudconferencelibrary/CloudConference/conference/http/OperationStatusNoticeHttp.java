/*
 * Forwards the response to an operation-result notice to a Handler. Success and failure each post
 * a Message with their own code and the JSONObject as obj. There is no finish callback, so one
 * message is sent per outcome.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp.AsyncHttpResponseJsonHandler;

import org.apache.http.Header;

/**
 * 操作结果通知回调
 */
public class OperationStatusNoticeHttp extends AsyncHttpResponseJsonHandler
{

    private Handler handler;
    /**
     * Should be distinct, because msg.what is the only field the receiver can use to tell the two
     * results apart.
     */
    private int success, fail;

    public OperationStatusNoticeHttp(Handler handler, int success, int fail) {

        this.handler = handler;
        this.success = success;
        this.fail = fail;

    }


    @Override
    public void onAsyncSuccess(int stateCode, Header[] headers, JSONObject response) {

        Message msg = Message.obtain();
        msg.what = success;
        msg.obj = response;
        handler.sendMessage(msg);

    }

    @Override
    public void onAsyncFailure(int stateCode, Header[] headers, JSONObject response, Throwable throwable) {

        Message msg = Message.obtain();
        msg.what = fail;
        msg.obj = response;
        // The throwable and status code are dropped; only the fail code and the response object
        // reach the Handler.
        handler.sendMessage(msg);
    }
}
