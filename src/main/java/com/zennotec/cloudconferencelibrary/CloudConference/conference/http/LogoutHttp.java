/*
 * Reports the end of a logout request to a Handler. The success and failure callbacks do nothing,
 * so the only message ever sent is the finish code, without obj.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp.AsyncHttpResponseJsonHandler;

import org.apache.http.Header;

/**
 * 登出回调
 */
public class LogoutHttp extends AsyncHttpResponseJsonHandler {

    private Handler handler;
    private int finish;

    public LogoutHttp(Handler handler, int finish) {

        this.handler = handler;
        this.finish = finish;
    }

    @Override
    public void onAsyncSuccess(int statusCode, Header[] headers, JSONObject response) {
    }

    @Override
    public void onAsyncFailure(int statusCode, Header[] headers,  JSONObject response, Throwable throwable) {
    }

    @Override
    public void onFinish() {
        super.onFinish();
        Message msg = Message.obtain();
        // The message has no obj and no outcome flag; only this code is delivered.
        msg.what = finish;
        handler.sendMessage(msg);
    }
}
