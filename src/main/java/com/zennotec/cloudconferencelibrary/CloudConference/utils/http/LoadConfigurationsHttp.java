/*
 * Turns the stages of an asynchronous JSON HTTP request into Handler messages. Each callback posts
 * a Message whose what field is the code the caller passed for that stage. Success and failure
 * also attach the parsed JSONObject as obj, while start and finish carry no payload. The caller's
 * Handler receives these messages on its own thread. The four codes come from the caller, so they
 * must differ for the Handler to tell the stages apart.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.utils.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp.AsyncHttpResponseJsonHandler;

import org.apache.http.Header;

/**
 * 加载配置的Http请求处理，各阶段结果以Handler消息发出
 *
 */
public class LoadConfigurationsHttp extends AsyncHttpResponseJsonHandler{
    private Handler mHandler;
    private int start;
    private int success;
    private int failure;
    private int finish;
    /**
     * The Handler must not be null, because every callback sends through it.
     */
    public LoadConfigurationsHttp(Handler mHandler, int start, int success, int failure, int finish) {
        this.mHandler = mHandler;
        this.start = start;
        this.success = success;
        this.failure = failure;
        this.finish = finish;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Message.obtain takes a message from the shared pool rather than allocating a new one.
        Message message = Message.obtain();
        message.what = start;
        mHandler.sendMessage(message);
    }

    @Override
    public void onAsyncFailure(int i, Header[] headers, JSONObject obj, Throwable throwable) {
        Message message = Message.obtain();
        message.what = failure;
        message.obj = obj;
        mHandler.sendMessage(message);
    }

    @Override
    public void onAsyncSuccess(int i, Header[] headers, JSONObject obj) {
        Message message = Message.obtain();
        message.what = success;
        message.obj = obj;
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
