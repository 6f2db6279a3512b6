// Stand-in for the video SDK (com.valvirex.sdk.otf), which can't be had: only the members
// the conference library calls.
package com.valvirex.sdk.otf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valvirex.module.call.camera.CameraHolder;

import java.util.ArrayList;

/**
 * The SDK facade. Every answer is posted to the main thread, as the SDK's callbacks arrive later
 * than the call. There is no video service behind it: a call holds only this device, whose
 * camera the SDK's CameraHolder opens for the call and closes after it.
 */
public class NemoSDK {
    /**
     * The stream id CameraHandler feeds this device's camera frames to.
     */
    private static final String LOCAL_VIDEO_STREAM_ID = "LocalPreviewID";
    private static NemoSDK instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Settings settings;
    private NemoSDKListener listener;
    private CameraHolder cameraHolder;
    private boolean inCall;
    private boolean micMuted;

    public static synchronized NemoSDK getInstance() {
        if (instance == null) {
            instance = new NemoSDK();
        }
        return instance;
    }

    public void init(Context context, Settings settings) {
        this.settings = settings;
    }

    /**
     * Succeeds once init has given the settings; fails with HOST_ERROR before that.
     */
    public void connectNemo(String displayName, final String externalUserId, final ConnectNemoCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (settings == null) {
                    callback.onFailed(NemoSDKErrorCode.HOST_ERROR);
                } else {
                    callback.onSuccess(externalUserId);
                }
            }
        });
    }

    public void setNemoSDKListener(NemoSDKListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the camera and reports CONNECTING, then CONNECTED, then the call's video sources
     * (none but this device's camera, which is not in the list); a call without a number fails
     * with INVALID_PARAM.
     */
    public void makeCall(final String number, String password) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(number)) {
                    listener.onCallFailed(NemoSDKErrorCode.INVALID_PARAM);
                    return;
                }
                inCall = true;
                if (cameraHolder == null) {
                    cameraHolder = new CameraHolder();
                }
                cameraHolder.openCamera();
                listener.onCallStateChange(NemoSDKListener.CallState.CONNECTING, number);
                listener.onCallStateChange(NemoSDKListener.CallState.CONNECTED, number);
                listener.onVideoDataSourceChange(new ArrayList<VideoInfo>());
            }
        });
    }

    /**
     * Ends the call, if one is up: closes the camera and reports DISCONNECTED.
     */
    public void hangup() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!inCall) {
                    return;
                }
                inCall = false;
                cameraHolder.closeCamera();
                if (listener != null) {
                    listener.onCallStateChange(NemoSDKListener.CallState.DISCONNECTED, "hangup");
                }
            }
        });
    }

    public void switchCamera(boolean front) {
        if (cameraHolder != null) {
            cameraHolder.switchCamera(front);
        }
    }

    /**
     * true mutes the microphone, as the conference screen calls it.
     */
    public void enableMic(boolean mute) {
        micMuted = mute;
    }

    public String getLocalVideoStreamID() {
        return LOCAL_VIDEO_STREAM_ID;
    }
}
