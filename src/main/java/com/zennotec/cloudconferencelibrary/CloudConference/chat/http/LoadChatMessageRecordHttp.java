/*
 * Turns one request's callbacks into Handler messages. The code owning mHandler then handles each
 * outcome on that handler's thread. The caller supplies the three what codes, which must differ
 * for it to tell the outcomes apart.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.chat.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp.AsyncHttpResponseJsonHandler;

import org.apache.http.Header;

/**
 * Relays the loadChatMessageRecord outcome to mHandler: success and failure carry the reply JSON,
 * finish carries nothing.
 */
public class LoadChatMessageRecordHttp extends AsyncHttpResponseJsonHandler {

    private Handler mHandler;
    private int success;
    private int failure;
    private int finish;

    public LoadChatMessageRecordHttp(Handler mHandler, int success, int failure, int finish) {
        this.mHandler = mHandler;
        this.success = success;
        this.failure = failure;
        this.finish = finish;
    }

    @Override
    public void onAsyncFailure(int statusCode, Header[] headers, JSONObject jsonObject, Throwable throwable) {
        // Message.obtain takes a message from the shared pool. The Handler's looper recycles it
        // after dispatch.
        Message message = Message.obtain();
        message.what = failure;
        message.obj = jsonObject;
        mHandler.sendMessage(message);
    }

    @Override
    public void onAsyncSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
        Message message = Message.obtain();
        message.what = success;
        message.obj = jsonObject;
        mHandler.sendMessage(message);
    }

    @Override
    public void onFinish() {
        // The parent's onFinish runs first, then the finish message is queued, with obj left null.
        super.onFinish();
        Message message = Message.obtain();
        message.what = finish;
        mHandler.sendMessage(message);
    }
}
