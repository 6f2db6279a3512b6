/*
 * Forwards the meeting-info-by-number response to a Handler. Success and failure each post a
 * Message with their own code and the JSONObject as obj, and onFinish posts a third code with no
 * payload after calling the base implementation.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp.AsyncHttpResponseJsonHandler;

import org.apache.http.Header;

/**
 * 根据会议号获取会议信息回调
 */
public class LoadMeetingInfoByNumberHttp extends AsyncHttpResponseJsonHandler
{

    private Handler mHandler;
    /**
     * Keep the three codes distinct, since msg.what is the only field the receiver can use to tell
     * the outcomes apart.
     */
    private int success, failure, finish;

    public LoadMeetingInfoByNumberHttp(Handler handler, int success, int failure, int finish) {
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
        // The finish message has no obj; response data arrives only through the success or failure
        // messages.
        mHandler.sendMessage(msg);

    }
}
