/*
 * Delivers the meeting-number login response to a Handler. The success and failure callbacks post
 * their codes with the JSONObject as obj. onFinish calls the base method first and then posts the
 * finish code with no payload.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp.AsyncHttpResponseJsonHandler;

import org.apache.http.Header;

/**
 * 会议号登录回调
 */
public class MeetingNumberLoginHttp extends AsyncHttpResponseJsonHandler
{

    private Handler mHandler;
    /**
     * The three codes must differ, because the receiver distinguishes outcomes only by msg.what.
     */
    private int success, failure, finish;

    public MeetingNumberLoginHttp(Handler handler, int success, int failure, int finish) {
        this.mHandler = handler;
        this.success = success;
        this.failure = failure;
        this.finish = finish;
    }


    @Override
    public void onAsyncFailure(int stateCode, Header[] headers,  JSONObject response, Throwable throwable) {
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
        // No obj is attached, so any login data has to come from the earlier success or failure
        // message.
        mHandler.sendMessage(msg);

    }
}
