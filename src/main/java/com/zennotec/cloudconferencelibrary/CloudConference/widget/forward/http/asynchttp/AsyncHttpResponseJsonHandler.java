/*
 * Base for loopj text response handlers that turns each response body into a fastjson JSONObject
 * and passes the library callbacks on to the onAsync hooks of AsyncHttpResponseTextInterface.
 * onProgress keeps a rough bytes-per-second figure in internetSpeed. When coreTimeout is true,
 * onStart posts TimeoutThread through a Handler with a delay of coreTimeoutLimit milliseconds, and
 * onFinish removes it again; if it fires first, it cancels the RequestHandle stored by
 * setRequestHandle. For that to work the handle must be set beforehand, and a Handler must exist,
 * either passed in or created on a constructing thread that has a Looper.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.utils.WidgetLoger;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public abstract class AsyncHttpResponseJsonHandler extends TextHttpResponseHandler implements AsyncHttpResponseTextInterface {

    /**
     * Replaced in the constructor by a name built from the runtime class.
     */
    protected String TAG = "BaseHandler";
    protected String description = "Send http request.";
    protected ProgressDialog dialog;
    protected ProgressBar progressBar;

    private float internetSpeed = 0;//上传或者下载的网速
    private long lastTime = 0;//上传或者下载的时间
    private int bytesWritten = 0;//已经上传或者下载的字节
    //超时有关的字段
    protected boolean coreTimeout = false;//核心超时，默认不处理核心超时
    private int coreTimeoutLimit = 20000;//核心超时时间，单位毫秒，默认20秒
    private RequestHandle requestHandle;//该实例发送的请求，用以取消
    private Handler uiHandler = null;//传入的一个Handler，用于超时线程
    private TimeoutThread timeoutThread = null;//超时线程

    public AsyncHttpResponseJsonHandler(){
        super();
        TAG = this.getClass().getSimpleName();
        // Long class names are cut to ten characters: "LoginResponseHandler" becomes
        // "LoginRespo...:JHRH", while "MyHandler" becomes "MyHandler:JHRH".
        if (TAG.length() > 10){
            TAG = new StringBuffer().append(TAG.substring(0,10)).append("...").append(":").append("JHRH").toString();
        }else{
            TAG = new StringBuffer().append(TAG).append(":").append("JHRH").toString();
        }
        WidgetLoger.i(TAG, description);
        // Created here so that setUiHandler, called by the Handler constructor after this(),
        // already has a timeout runnable whose handler it can replace.
        timeoutThread = new TimeoutThread(this);
    }
    public AsyncHttpResponseJsonHandler(ProgressBar progressBar){
        this();
        this.progressBar = progressBar;
    }
    public AsyncHttpResponseJsonHandler(Handler uiHandler){
        this();
        setUiHandler(uiHandler);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Whole seconds, so onProgress only measures speed across second boundaries.
        lastTime = new Date().getTime()/1000;
        if (isCoreTimeout()){
            timeoutThread.startTimeoutThread();
        }
        this.onAsyncStart();
    }

    public void onAsyncStart() {
    }

    @Override
    public void onProgress(int bytesWritten, int totalSize) {
        super.onProgress(bytesWritten, totalSize);
        //计算网速
        long time = new Date().getTime()/1000;
        // The speed changes only once at least one full second has passed, and the old byte count
        // stays as the baseline until then. Example: a baseline of 0 bytes at second 100 and 4096
        // bytes at second 102 give 2048 bytes per second.
        if (time - lastTime > 0){
            this.setInternetSpeed((bytesWritten - this.bytesWritten)*1f / (time - lastTime));
            this.bytesWritten = bytesWritten;
            this.lastTime = time;
        }
        this.onAsyncProgress(bytesWritten, totalSize);
    }

    public void onAsyncProgress(int bytesWritten, int totalSize){
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        AsyncHttpHelper.reset();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("statusCode",statusCode);
        map.put("responseText",responseString);
        JSONObject jsonObj = null;
        // If fastjson cannot parse the body, the hook gets a substitute object with statusCode,
        // responseText and a parseJson marker, so the raw text still reaches the subclass.
        try {//将responseString转换成JsonObject类型的数据
            jsonObj = JSONObject.parseObject(responseString);
        }catch (Exception e){
            map.put("parseJson", "转json异常");
            jsonObj = new JSONObject(map);
        }
        this.onAsyncFailure(statusCode, headers, jsonObj, throwable);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        AsyncHttpHelper.reset();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("statusCode",statusCode);
        map.put("responseText",responseString);
        JSONObject jsonObj = null;
        // Same conversion and fallback as onFailure, so both hooks always receive a JSONObject
        // built from the body.
        try {//将responseString转换成JsonObject类型的数据
            jsonObj = JSONObject.parseObject(responseString);
        }catch (Exception e){
            map.put("parseJson", "转json异常");
            jsonObj = new JSONObject(map);
        }
        this.onAsyncSuccess(statusCode, headers, jsonObj);
    }

    @Override
    public void onCancel() {
        super.onCancel();
        AsyncHttpHelper.reset();
        WidgetLoger.i(TAG, "调用client.cancelAllRequests(),取消所有在发送的http请求!");
        // Speed is zeroed because no more progress callbacks follow a cancel.
        this.setInternetSpeed(0);
        this.onAsyncCancel();
    }

    @Override
    public void onAsyncCancel(){}

    @Override
    public void onFinish() {
        super.onFinish();
        if (dialog != null)
            dialog.dismiss();
        if (coreTimeout){
            // Removes the pending timeout so it cannot cancel a request that has already finished.
            timeoutThread.stopTimeoutThread();
        }
        this.onAsyncFinish();
    }

    public void onAsyncFinish(){}


    /**
     * Any exception is logged and not rethrown; if setRequestHandle was never called, the
     * resulting NullPointerException is only logged here.
     */
    public void cancelRequest(boolean mayInterruptIfRunning){
        WidgetLoger.w(TAG, "正在取消本次请求");
        try {
            requestHandle.cancel(mayInterruptIfRunning);
        } catch (NetworkOnMainThreadException e){
            WidgetLoger.e(TAG, e);
        } catch (Exception e) {
            WidgetLoger.e(TAG, e);
        }
    }

    public String getTAG() {
        return TAG;
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getInternetSpeed() {
        return internetSpeed;
    }

    public void setInternetSpeed(float internetSpeed) {
        this.internetSpeed = internetSpeed;
    }

    public int getBytesWritten() {
        return bytesWritten;
    }

    public void setBytesWritten(int bytesWritten) {
        this.bytesWritten = bytesWritten;
    }

    public boolean isCoreTimeout() {
        return coreTimeout;
    }

    public void setCoreTimeout(boolean coreTimeout) {
        this.coreTimeout = coreTimeout;
    }

    public RequestHandle getRequestHandle() {
        return requestHandle;
    }

    public void setRequestHandle(RequestHandle requestHandle) {
        this.requestHandle = requestHandle;
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    public void setUiHandler(Handler uiHandler) {
        this.uiHandler = uiHandler;
        // Keeps the timeout runnable posting to the same Handler as this instance.
        timeoutThread.handler = this.uiHandler;
    }

    /**
     * Milliseconds; the value is read when the timeout is posted, so a change only affects later
     * starts.
     */
    public void setCoreTimeoutLimit(int coreTimeoutLimit){
        this.coreTimeoutLimit = coreTimeoutLimit;
    }
    /**
     * Runnable posted with a delay; if it runs before onFinish removes it, it interrupts and
     * cancels the request.
     */
    private class TimeoutThread implements Runnable{

        private AsyncHttpResponseTextInterface asyncHttp = null;
        private Handler handler = null;

        public TimeoutThread(AsyncHttpResponseTextInterface asyncHttp){
            // uiHandler is still null here, so new Handler() binds to the constructing thread's
            // Looper if it has one; the Handler constructor then rebinds it to the given handler.
            this.handler = uiHandler == null && Looper.myLooper() != null ? new Handler() : uiHandler;
            this.asyncHttp = asyncHttp;
        }
        @Override
        public void run() {
            // 超时后取消请求
            try {
                if(Looper.myLooper() == null) {
                    Looper.prepare();
                }
                AsyncHttpResponseJsonHandler.this.cancelRequest(true);
                this.stopTimeoutThread();
            } catch (Exception e) {
                WidgetLoger.e(TAG, e);
            }
        }

        public void startTimeoutThread(){
            WidgetLoger.i("设置最大超时", "最大超时时间是："+coreTimeoutLimit);
            // Only one pending instance matters, because removeCallbacks(this) clears every post
            // of this runnable.
            handler.postDelayed(this, coreTimeoutLimit);
        }
        public void stopTimeoutThread(){
            WidgetLoger.i("设置最大超时", coreTimeoutLimit+"秒过去了，Socket超时了");
            handler.removeCallbacks(this);
        }
    }
}
