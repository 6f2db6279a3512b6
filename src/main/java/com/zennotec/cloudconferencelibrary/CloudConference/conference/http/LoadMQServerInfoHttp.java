/*
 * Passes the result of the MQ-server-info request to a Handler as a message tagged with either the
 * success or the fail code, with the JSONObject response as obj. There is no onFinish override
 * here, so no completion message is posted.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp.AsyncHttpResponseJsonHandler;

import org.apache.http.Header;

/**
 * 获取mq服务器信息回调
 */
public class LoadMQServerInfoHttp extends AsyncHttpResponseJsonHandler
{

    private Handler handler;
    /**
     * With only two codes, the receiver sees exactly one message per callback and no separate
     * finish signal.
     */
    private int success, fail;

    public LoadMQServerInfoHttp(Handler handler, int success, int fail) {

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
        handler.sendMessage(msg);
    }
}
