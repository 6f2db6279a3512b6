/*
 * Reports the outcome of an asynchronous hang-up request to an Android Handler as messages. Each
 * constructor code becomes msg.what on one kind of message: success and failure messages carry the
 * parsed JSONObject as obj, and the finish message carries none.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp.AsyncHttpResponseJsonHandler;

import org.apache.http.Header;

public class HangUpHttp extends AsyncHttpResponseJsonHandler
{

    private Handler mHandler;
    /**
     * These codes should be distinct, because the receiving Handler can tell the three outcomes
     * apart only by msg.what.
     */
    private int success, failure, finish;

    public HangUpHttp(Handler handler, int success, int failure, int finish) {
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
        // The status code, headers and throwable are dropped, so the receiver gets only the
        // JSONObject, handled on the Handler's own thread.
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
        // The base onFinish runs before the finish message is posted.
        super.onFinish();

        Message msg = Message.obtain();
        msg.what = finish;
        mHandler.sendMessage(msg);

    }
}
