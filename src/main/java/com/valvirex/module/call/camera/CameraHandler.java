/*
 * Runs the camera on a handler thread. Message codes open, switch and release a Camera, toggle
 * muting and set the stream source id. Opening reads the camera parameters, picks a preview size
 * near 720p in NV21, sizes the single callback buffer from it, binds a lazily created
 * SurfaceTexture and starts preview. Each preview frame reaching onPreviewFrame is pushed to
 * NativeDataSourceManager under the local preview id and, when one is set, under the requested
 * source id. An open-request count shared with the sender gates OPEN and RELEASE, so a late
 * message cannot undo a newer request.
 */
package com.valvirex.module.call.camera;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.log.L;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import vulture.module.call.nativemedia.NativeDataSourceManager;

class CameraHandler extends Handler implements Camera.PreviewCallback {

    private static final String TAG = "CameraHandler";
    /**
     * One buffer is queued to the camera and each frame recycles it in onPreviewFrame, so no new
     * frame is delivered until the previous one has been handed back.
     */
    private static final int BUFFER_COUNT = 1;
    /**
     * mPreviewCount is reset only after it exceeds this value, so starting from 0 a status line is
     * logged once every 152 frames.
     */
    private static final int LOG_FRAME_COUNT =  150;
    static final int OPEN = 0;
    static final int RELEASE = 1;
    static final int MUTE = 2;
    static final int UNMUTE = 3;
    static final int REQUEST_STREAM = 4;
    static final int RELEASE_STREAM = 5;
    static final int SWITCH_CAMERA = 6;

    /**
     * Read just before acting, so OPEN is skipped once every open has been closed and RELEASE is
     * skipped while any open is outstanding.
     */
    private final AtomicInteger mRequestCount;
    /**
     * Read at open and edited by setParameters, which writes it back to the camera.
     */
    private Camera.Parameters mParams;

    private boolean mMute;
    private Camera mCamera;
    private SurfaceTexture mSurfaceTexture;
    private String mSourceId;

    /**
     * Passed on as quarter turns by dividing by 90, so 270 becomes 3.
     */
    private volatile int mVideoRotationDegree = 0;
    /**
     * Reset to 0 on release, so the next setParameters never sees an equal size and always applies
     * its settings.
     */
    private int mWidth, mHeight;
    private int mPreviewCount;
    /**
     * Bytes in one NV21 frame at the current size; it sets the size of the callback buffers and
     * filters out frames of any other length.
     */
    private int mBufferLength;

    private int mCameraId;

    public CameraHandler(Looper looper, AtomicInteger reqCount) {
        super(looper);
        this.mRequestCount = reqCount;
    }

    /**
     * Created on first use and reused across opens and camera switches, so every preview shares
     * one texture id.
     */
    public SurfaceTexture getSurfaceTexture() {
        if (mSurfaceTexture == null) {
            mSurfaceTexture = initSurfaceTexture();
        }
        return mSurfaceTexture;
    }

    /**
     * GLES20 calls act on the calling thread's current GL context; the generated texture name
     * backs the SurfaceTexture.
     */
    private SurfaceTexture initSurfaceTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glClearColor(0.5f, 0.5f, 0.5f, 1.0f);
        return new SurfaceTexture(textures[0]);
    }

    @Override
    public void handleMessage(Message msg) {
        L.i(TAG, String.format("handleMessage %d", msg.what));
        switch (msg.what) {
            case OPEN: {
                // The count can drop to zero while this message waits in the queue or for a retry,
                // so the open is dropped instead of taking a camera nobody wants.
                if (mRequestCount.get() <= 0) {
                    L.i(TAG, "All open request has been cancelled");
                    break;
                }

                if (mCamera == null) {
                    int cameraId = (int) msg.obj;
                    if (tryOpen(cameraId)) {
                        mParams = mCamera.getParameters();
                        // Always asks for 720p; setParameters falls back to a compatible size when
                        // the camera does not offer it.
                        setParameters(Resolution.RESOLUTION_720P.width, Resolution.RESOLUTION_720P.height);
                        this.mCameraId = cameraId;
                        L.i(TAG, "camera open.");
                    } else {
                        L.e(TAG, "open Camera error, retry in 3 seconds.");
                        // Retries with a copy because the original message is recycled once
                        // handling returns; returning skips preview setup for the camera that
                        // failed to open.
                        sendMessageDelayed(Message.obtain(msg), 3 * 1000);
                        return;
                    }
                } else {
                    L.w(TAG, "ignore open camera request since camera was open already.");
                }

                // Also runs when the camera was already open, rebinding the texture, queuing a
                // buffer and restarting preview.
                try {
                    mCamera.setPreviewTexture(getSurfaceTexture());
                } catch (IOException ioe) {
                    L.e(TAG, "onCameraOpen: error when setPreviewTexture");
                }
                // The buffer and callback are in place before startPreview so the first frames
                // have somewhere to land.
                fillBuffer();
                mCamera.startPreview();
                L.i(TAG, "camera preview start");
                break;
            }

            case RELEASE: {
                // An open may have arrived after this RELEASE was queued; releasing then would
                // close a camera that is wanted again.
                int cnt = mRequestCount.get();
                if (cnt > 0) {
                    L.e(TAG, "ignore release since open request count is " + cnt);
                    break;
                }
                if (mCamera != null) {
                    try {
                        mCamera.stopPreview();
                        // The callback is cleared before release so no further frames from this
                        // camera reach onPreviewFrame.
                        mCamera.setPreviewCallbackWithBuffer(null);
                        mCamera.release();
                        mWidth = 0;
                        mHeight = 0;
                        mMute = false;
                    } catch (Exception e) {
                        L.e(TAG, "ignore camera release error. " + e.getMessage());
                    }
                    // Cleared even if release threw, so the next open starts from a fresh Camera.
                    mCamera = null;
                    L.i(TAG, "camera release.");
                }
                L.i(TAG, "camera released.");
                break;
            }

            // Unlike OPEN, this closes the current camera and opens the new id without checking
            // the request count; a failed open retries the whole switch.
            case SWITCH_CAMERA:{
                L.i(TAG, "switch camera");
                try {
                    mCamera.stopPreview();
                    mCamera.setPreviewCallbackWithBuffer(null);
                    mCamera.release();
                    mWidth = 0;
                    mHeight = 0;
                    mMute = false;
                } catch (Exception e) {
                    L.e(TAG, "ignore camera release error. " + e.getMessage());
                }
                mCamera = null;
                int cameraId = (int) msg.obj;
                if (tryOpen(cameraId)) {
                    mParams = mCamera.getParameters();
                    setParameters(Resolution.RESOLUTION_720P.width, Resolution.RESOLUTION_720P.height);
                    this.mCameraId = cameraId;
                    L.i(TAG, "camera open.");
                } else {
                    L.e(TAG, "open Camera error, retry in 3 seconds.");
                    sendMessageDelayed(Message.obtain(msg), 3 * 1000);
                    return;
                }

                try {
                    mCamera.setPreviewTexture(getSurfaceTexture());
                } catch (IOException ioe) {
                    L.e(TAG, "onCameraOpen: error when setPreviewTexture");
                }
                fillBuffer();
                mCamera.startPreview();
                L.i(TAG, "camera preview start");
                break;
            }

            case MUTE: {
                mMute = true;
                break;
            }

            case UNMUTE: {
                mMute = false;
                break;
            }

            case REQUEST_STREAM: {
                mSourceId = (String) msg.obj;
                break;
            }

            case RELEASE_STREAM: {
                mSourceId = null;
                break;
            }
        }
        L.i(TAG, String.format("handleMessage %d done", msg.what));
    }

    /**
     * Camera.open throws a RuntimeException when the camera cannot be opened; this becomes false
     * so the caller can schedule a retry, and mCamera keeps its previous value.
     */
    private boolean tryOpen(int cameraId) {
        boolean success;
        try {
            mCamera = Camera.open(cameraId);
            success = true;
        } catch (RuntimeException e) {
            success = false;
            L.e(TAG, "Camera open error", e);
        }
        return success;
    }

    /**
     * Sized from mBufferLength, so it must run after setParameters; it also restarts the periodic
     * frame log.
     */
    private void fillBuffer() {
        for (int i = 0; i < BUFFER_COUNT; i++) {
            mCamera.addCallbackBuffer(new byte[mBufferLength]);
        }
        mCamera.setPreviewCallbackWithBuffer(this);
        mPreviewCount = 0;
    }

    /**
     * Returns false without changing anything when the chosen size equals the current one;
     * otherwise it applies size, NV21 format, continuous video focus and a frame-rate cap,
     * tolerating a rejected write at each step.
     */
    private boolean setParameters(int width, int height) {
        List<Camera.Size> sizes = mParams.getSupportedPreviewSizes();
        // Uses the exact size when Resolution.hasMatchedSize accepts it; otherwise
        // Resolution.getCompatibleResolution picks a substitute from the supported list.
        if (Resolution.hasMatchedSize(sizes, width, height)) {
            if (width == mWidth && height == mHeight) {
                return false;
            }
            mParams.setPreviewSize(width, height);
            mWidth = width;
            mHeight = height;
        } else {
            Resolution resolution = Resolution.getCompatibleResolution(sizes, width, height);
            if (resolution.width == mWidth && resolution.height == mHeight) {
                return false;
            }
            mParams.setPreviewSize(resolution.width, resolution.height);
            mWidth = resolution.width;
            mHeight = resolution.height;
        }

        List<Integer> formatList;
        try {
            formatList = mParams.getSupportedPreviewFormats();
        } catch (Exception e) {
            // An empty list sends the code to the unsupported-format branch below.
            formatList = Collections.emptyList();
            L.e(TAG, "Camera get supported preview formats error , " + e.getMessage());
        }
        if (formatList.contains(ImageFormat.NV21)) {
            mParams.setPreviewFormat(ImageFormat.NV21);
        } else {
            L.e(TAG, "preview format unspported!");
        }
        // NV21 uses 12 bits per pixel, so 1280x720 gives 1280*720*12/8 = 1,382,400 bytes.
        int bit = ImageFormat.getBitsPerPixel(ImageFormat.NV21);
        mBufferLength = mWidth * mHeight * bit / 8;

        // Continuous video focus is set only if the camera lists it; otherwise the default mode
        // stays.
        List<String> FocusModes = mParams.getSupportedFocusModes();
        if (FocusModes != null && FocusModes.size() > 0) {
            for (String focusMode : FocusModes) {
                if (focusMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    mParams.setFocusMode(focusMode);
                    break;
                }
            }
        }

        try {
            L.i(TAG, String.format("frame format is %d, width is %d, height is %d, buf size is %d",
                    ImageFormat.NV21, this.mWidth, this.mHeight, mBufferLength));
            // Size, format and focus are committed on their own first, so a later frame-rate
            // rejection does not lose them.
            mCamera.setParameters(mParams);

        } catch (Exception e) {
            L.e(TAG, "CameraHolder setParameter exception", e);
        }

        // Android reports fps ranges scaled by 1000; capping the maximum at 15000 turns a
        // 7000-30000 range into 7000-15000.
        int[] fpsRange = new int[2];
        mParams.getPreviewFpsRange(fpsRange);
        fpsRange[1] = Math.min(fpsRange[1], 15000);
        try {
            mParams.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
            mCamera.setParameters(mParams);
        }catch (Exception e){
            L.w(TAG, "setPreviewFpsRange failed, " + Arrays.toString(fpsRange));
        }

        try {
            // The legacy frame rate comes from the capped maximum, for example 15000/1000 = 15,
            // and is written separately so its rejection leaves the range in place.
            mParams.setPreviewFrameRate(fpsRange[1] / 1000);
            mCamera.setParameters(mParams);
        }catch (Exception e) {
            L.w(TAG, "setPreviewFrameRate failed, fps=" + (fpsRange[1]/1000));
        }

        return true;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null) {
            return;
        }
        // Catches buffers sized for an earlier preview size; these never reach the native side.
        if (data.length != mBufferLength) {
            L.i(TAG, String.format("onPreviewFrame: drop buffer length %d(%d)",
                    data.length, mBufferLength));
            return;
        }

        if (mPreviewCount++ > LOG_FRAME_COUNT) {
            L.i(TAG,
                    String.format("onPreviewFrame%d: mSourceId=%s, mWidth=%d, mHeight=%d, mBufferLength=%d",
                            LOG_FRAME_COUNT, mSourceId, mWidth, mHeight, mBufferLength));
            mPreviewCount = 0;
        }

        // Muting stops frames going to both destinations, but the buffer is still handed back
        // below.
        if (!mMute) {
            String sourceId = mSourceId;
            if (sourceId != null) {
                NativeDataSourceManager.putVideoData(sourceId, data, mBufferLength,
                        mWidth, mHeight, mVideoRotationDegree / 90, isFrontCamera());
            }
            // The local preview gets every unmuted frame, whether or not a stream source is set.
            NativeDataSourceManager.putVideoData("LocalPreviewID", data, mBufferLength,
                    mWidth, mHeight, mVideoRotationDegree / 90, isFrontCamera());
        }
        // With one buffer, the camera delivers no further frame until this runs.
        camera.addCallbackBuffer(data);
    }

    private boolean isFrontCamera() {
        //FIXME 后置摄像头返回时需要注意
        return mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }
}
