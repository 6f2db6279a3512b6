/*
 * Hooks a response handler calls at each stage of a request: start, byte progress, finish, cancel,
 * and success or failure with the body already turned into a JSONObject.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp;

import com.alibaba.fastjson.JSONObject;

import org.apache.http.Header;

public interface AsyncHttpResponseTextInterface {

    void onAsyncStart();

    void onAsyncFinish();

    void onAsyncProgress(int bytesWritten, int totalSize);

    void onAsyncSuccess(int statusCode, Header[] headers, JSONObject responseString);

    void onAsyncFailure(int statusCode, Header[] headers, JSONObject responseString, Throwable throwable);

    void onAsyncCancel();
}
