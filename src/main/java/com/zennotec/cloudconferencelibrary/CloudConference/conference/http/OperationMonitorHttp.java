/*
 * Turns a real-time monitoring response into an app broadcast. A success response is checked for a
 * true Success flag and then for its Data object. A broadcast is sent only when Data holds both
 * operationType and reserved, and it copies in targetId when that is present. Failures are
 * ignored, and completion is reported to a Handler with the finish code.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.http;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp.AsyncHttpResponseJsonHandler;

import org.apache.http.Header;

/**
 *
 * 实时监控
 */
public class OperationMonitorHttp extends AsyncHttpResponseJsonHandler
{
    /**
     * Used only to call sendBroadcast on a success response.
     */
    private Context context;
    private Handler mHandler;
    private int finish;


    public OperationMonitorHttp(Context context, Handler handler, int finish) {
        this.finish = finish;
        this.mHandler = handler;
        this.context = context;


    }

    @Override
    public void onAsyncFailure(int stateCode, Header[] headers, JSONObject response, Throwable throwable) {
    }

    @Override
    public void onAsyncSuccess(int stateCode, Header[] headers, JSONObject jObject) {

        // The broadcast path runs only when Success is true; any other success response sends
        // nothing.
        Boolean success = jObject.getBoolean("Success");
        if (success) {
            JSONObject data = jObject.getJSONObject("Data");
            Intent intent = new Intent("com.zennotec.cloudconferencelibrary.conference.state");
            // For example, Data {"operationType":3,"reserved":{"a":1}} yields a broadcast with
            // operationType 3, reserved as the text {"a":1}, and no targetId.
            if (data.containsKey("operationType")) { //服务器发的会议状态码
                intent.putExtra("operationType", data.getInteger("operationType"));
                if (data.containsKey("reserved")) { //保留字段
                    // The reserved object is converted to its JSON text, so receivers get a String
                    // extra rather than an object.
                    intent.putExtra("reserved", data.getJSONObject("reserved").toString());
                    if (data.containsKey("targetId")){
                        intent.putExtra("targetId", data.getString("targetId"));
                    }
                    context.sendBroadcast(intent);
                } else {
                    return;
                }
            } else {
                return;
            }
        }
    }

    @Override
    public void onFinish() {
        // Unlike the sibling handlers, this posts the finish message before the base onFinish
        // runs.
        Message msg = Message.obtain();
        msg.what = finish;
        mHandler.sendMessage(msg);
        super.onFinish();

    }

}
