/*
 * Turns the connect callbacks into messages on the given Handler, so its owner reacts on the
 * handler's thread: a failure posts CONNECT_SERVICE_FAIL with the error code in arg1, and a
 * success posts CONNECT_SERVICE_SUCCESS.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valvirex.sdk.otf.ConnectNemoCallback;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.Constants;

public class XyConnectService implements ConnectNemoCallback {

    private Context context;
    private Handler mHandler;
    public XyConnectService(Context context, Handler handler) {
        this.context = context;
        this.mHandler = handler;
    }


    @Override
    public void onFailed(int error) {
        Message msg =Message.obtain();
        // connecting to the Nemo server failed
        msg.what = Constants.CONNECT_SERVICE_FAIL;
        msg.arg1 = error;
        mHandler.sendMessage(msg);

    }

    @Override
    public void onSuccess(String s) {
        // The string passed to onSuccess is not forwarded; the receiver gets only the message
        // code.
        Message msg =Message.obtain();
        // connected to the Nemo server
        msg.what = Constants.CONNECT_SERVICE_SUCCESS;
        mHandler.sendMessage(msg);

    }

}
