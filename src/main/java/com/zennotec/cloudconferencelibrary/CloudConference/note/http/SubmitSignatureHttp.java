/*
 * Turns the callbacks of an asynchronous JSON HTTP request into Android Handler messages, using
 * three what-codes the caller supplies so one handler can tell success, failure and completion
 * apart. Success and failure messages carry the response JSONObject in obj; the finish message
 * carries no object.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.note.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp.AsyncHttpResponseJsonHandler;

import org.apache.http.Header;

public class SubmitSignatureHttp extends AsyncHttpResponseJsonHandler {

    private Handler mHandler;
    private int success;
    private int failure;
    private int finish;

    public SubmitSignatureHttp(Handler mHandler, int success, int failure, int finish){
        this.mHandler = mHandler;
        this.success = success;
        this.failure = failure;
        this.finish = finish;
    }

    @Override
    public void onAsyncFailure(int statusCode, Header[] headers, JSONObject jsonObject, Throwable throwable) {
        // The Handler runs handleMessage on its own looper thread, not the callback's thread, so a
        // Handler bound to the main looper can touch views there.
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
        super.onFinish();
        Message message = Message.obtain();
        message.what = finish;
        mHandler.sendMessage(message);
    }
}
