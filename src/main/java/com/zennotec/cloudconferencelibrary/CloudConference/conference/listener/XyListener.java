/*
 * Relays call events to a Handler as messages keyed by Constants codes. Call failures and
 * video-source changes post at once from the calling thread. Call-state changes are first moved
 * onto the main thread through a one-item RxJava stream, and only three states produce a message.
 * Content frames and content-state changes are accepted and dropped.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.listener;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.valvirex.sdk.otf.NemoSDKListener;
import com.valvirex.sdk.otf.VideoInfo;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.Constants;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class XyListener implements NemoSDKListener {

    private Context context;
    private Handler mHandler;
    public XyListener(Context context, Handler handler) {
        this.context = context;
        this.mHandler = handler;
    }

    /**
     * Received content frames are ignored; no message is posted for them.
     */
    @Override
    public void onNewContentReceive(Bitmap bitmap) {

    }

    @Override
    public void onCallFailed(int error) {
       Message msg =Message.obtain();
       // call failed
       msg.what = Constants.CALL_FAILED;
       msg.arg1 = error;
       mHandler.sendMessage(msg);
    }

    @Override
    public void onContentStateChanged(ContentState contentStateChange) {

    }

    @Override
    public void onVideoDataSourceChange(List<VideoInfo> videoDataTypeList) {


        Message msg = Message.obtain();
        // video data source changed
        msg.what = Constants.VIDEO_DATA_SOURCE_CHANGE;
        // The list reference is placed in obj without a copy, so the receiver sees the same list
        // object that was passed in.
        msg.obj = videoDataTypeList;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onCallStateChange(final NemoSDKListener.CallState callState, String s) {

        // just emits the one state; subscribeOn(immediate) keeps the emission on the calling
        // thread, and observeOn(mainThread) runs the switch below on the main thread. The string
        // argument is not used.
        Observable.just(callState)
                .subscribeOn(Schedulers.immediate())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<NemoSDKListener.CallState>() {
                    @Override
                    public void call(NemoSDKListener.CallState callState) {

                        // Any state other than the three cases listed posts nothing. CONNECTED
                        // maps to VIDEO_DATA_SOURCE_CONNECED, not to a CALL_STATE code.
                        switch (callState) {

                            case CONNECTED:
                                // All cases share one switch scope, so each case needs its own
                                // variable name (msg, msg1, msg2).
                                Message msg =Message.obtain();
                                msg.what = Constants.VIDEO_DATA_SOURCE_CONNECED;
                                mHandler.sendMessage(msg);
                                break;
                            case CONNECTING:
                                Message msg1 =Message.obtain();
                                msg1.what = Constants.CALL_STATE_CHANGE_CONNECTTING;
                                mHandler.sendMessage(msg1);
                                break;
                            case DISCONNECTED:
                                Message msg2 =Message.obtain();
                                msg2.what = Constants.CALL_STATE_CHANGE_DISCONNECTED;
                                mHandler.sendMessage(msg2);
                                break;
                        }
                    }
                });
    }
}
