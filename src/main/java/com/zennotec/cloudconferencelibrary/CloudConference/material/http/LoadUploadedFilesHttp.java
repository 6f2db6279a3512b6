/*
 * Relays the result of the file-list request to an Android Handler as Messages whose what codes
 * the caller supplies. Success and failure messages hold the response JSONObject in obj, so the
 * receiver parses the list on the Handler's thread. The finish message has no obj and is sent
 * after super.onFinish.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.material.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp.AsyncHttpResponseJsonHandler;

import org.apache.http.Header;

/**
 * 获取文件列表
 */
public class LoadUploadedFilesHttp extends AsyncHttpResponseJsonHandler {
    private Handler mHandler;

    private int success,failure,finish;

    public LoadUploadedFilesHttp(Handler handler,int success,int failure,int finish){
        this.mHandler=handler;
        this.success=success;
        this.failure=failure;
        this.finish=finish;
    }

    @Override
    public void onAsyncFailure(int statusCode, Header[] headers, JSONObject response, Throwable throwable) {
        // Message.obtain takes a Message from the shared pool rather than allocating a new one for
        // each callback.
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
        super.onFinish();
        Message msg = Message.obtain();
        msg.what = finish;
        mHandler.sendMessage(msg);

    }

}
