/*
 * Front end for the camera thread: it counts open and close calls in an atomic counter shared with
 * CameraHandler and posts messages to that handler, which owns the camera. Only the open that
 * raises the count to 1 sends OPEN, and only the close that lowers it to 0 sends RELEASE. Mute,
 * unmute and stream requests are posted only while the count is positive.
 */
package com.valvirex.module.call.camera;

import android.hardware.Camera;
import android.log.L;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import java.util.concurrent.atomic.AtomicInteger;

public class CameraHolder {

    private static final String TAG = "CameraHolder";
    private final Handler mHandler;
    private final AtomicInteger mOpenReqCount;

    private int mCameraId;

    public CameraHolder() {
        // The thread must be started before its looper can be handed to the handler; it then runs
        // every camera operation at background priority.
        HandlerThread thread = new HandlerThread("CameraHolderThread", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        this.mOpenReqCount = new AtomicInteger(0);
        this.mHandler = new CameraHandler(thread.getLooper(), mOpenReqCount);

        if (supportMultipleCamera()) {
            mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }else {
            mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
    }

    public static boolean supportMultipleCamera(){
        return Camera.getNumberOfCameras() > 1;
    }


    /**
     * Open and start preview of camera
     */
    public void openCamera() {
        L.i(TAG, "openCamera Enter");

        // Only the call that raises the count from 0 or below to 1 posts OPEN; later calls only
        // add to it, so two opens need two closes.
        if (mOpenReqCount.getAndIncrement() <= 0) {
            mHandler.obtainMessage(CameraHandler.OPEN, mCameraId).sendToTarget();
        }
    }

    public void switchCamera(boolean useFrontCamera){
        L.i(TAG, "before switch camera id == " + mCameraId);
        // Stored even while the camera is closed, so a later openCamera uses this choice;
        // SWITCH_CAMERA is posted whatever the count.
        mCameraId = useFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT :
                Camera.CameraInfo.CAMERA_FACING_BACK;

        L.i(TAG, "after switch camera id == " + mCameraId);
        mHandler.obtainMessage(CameraHandler.SWITCH_CAMERA, mCameraId).sendToTarget();
    }

    /**
     * Close the current camera
     */
    public void closeCamera() {
        L.i(TAG, "closeCamera");
        // Only the close that goes from 1 to 0 releases the camera. Pending messages, including
        // delayed OPEN retries, are dropped first. A close with no open request, 0 going to -1,
        // is reset to 0; others only lower the count.
        if (mOpenReqCount.getAndDecrement() == 1) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.obtainMessage(CameraHandler.RELEASE).sendToTarget();
        } else {
            L.e(TAG, "ignore close, since request count = " + mOpenReqCount.get());
            mOpenReqCount.compareAndSet(-1, 0);
        }
    }

    /**
     * Request video stream for specified source
     * @param sourceID target source id
     */
    public void requestVideoStream(String sourceID, int required_width, int required_height) {
        L.i(TAG, String.format("requestVideoStream: source=%s, width=%d, height=%d",
                sourceID, required_width, required_height));
        // Ignored while no open is outstanding; the handler keeps a single source id, so a new
        // request replaces the previous one.
        if (isCameraOpen()) {
            mHandler.obtainMessage(CameraHandler.REQUEST_STREAM, 1280,
                    720, sourceID).sendToTarget();
        } else {
            L.i(TAG, "requestVideoStream: camera is closed ignore requestVideoStream");
        }
    }

    /**
     * Release certain video stream
     */
    public void releaseVideoStream(String sourceId) {
        L.i(TAG, "releaseVideoStream: " + sourceId);
        if (isCameraOpen()) {
            mHandler.obtainMessage(CameraHandler.RELEASE_STREAM, sourceId).sendToTarget();
        } else {
            L.i(TAG, "releaseVideoStream: camera is closed ignore requestVideoStream");
        }
    }

    private boolean isCameraOpen(){
        // True as soon as opens outnumber closes, even before the handler has actually opened the
        // camera.
        return mOpenReqCount.get() > 0;
    }

    public void mute() {
        if (isCameraOpen()) {
            mHandler.obtainMessage(CameraHandler.MUTE).sendToTarget();
        }
    }

    public void unmute() {
        if (isCameraOpen()) {
            mHandler.obtainMessage(CameraHandler.UNMUTE).sendToTarget();
        }
    }
}
