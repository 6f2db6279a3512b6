/*
 * Turns the outcome of a delete request into Android Handler messages, so the caller reacts on the
 * Handler's thread instead of inside the network callback. The caller picks the three what codes.
 * Success and failure messages carry the response JSONObject as obj, and the finish message
 * carries none.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.material.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp.AsyncHttpResponseJsonHandler;

import org.apache.http.Header;

/**
 * 删除接口
 */
public class DeleteFileHttp extends AsyncHttpResponseJsonHandler {
    private Handler mHandler;

    private int success,failure,finish;

    public DeleteFileHttp(Handler handler,int success,int failure,int finish){
        this.mHandler=handler;
        this.success=success;
        this.failure=failure;
        this.finish=finish;
    }

    @Override
    public void onAsyncFailure(int statusCode, Header[] headers, JSONObject response, Throwable throwable) {
        Message msg=Message.obtain();
        msg.what=failure;
        msg.obj=response;
        mHandler.sendMessage(msg);

    }

    @Override
    public void onAsyncSuccess(int statusCode, Header[] headers, JSONObject response) {
        Message msg=Message.obtain();
        msg.what=success;
        msg.obj=response;
        mHandler.sendMessage(msg);

    }

    @Override
    public void onFinish() {
        // super.onFinish runs first, so the base handler's finish handling happens before the
        // message is sent.
        super.onFinish();
        Message msg = Message.obtain();
        msg.what = finish;
        mHandler.sendMessage(msg);

    }

}
