/*
 * Drives CameraHolder through a whole session on Robolectric's shadow cameras: it registers a back
 * and a front camera, opens twice, requests a stream, feeds one preview frame, switches to the
 * back camera and closes twice. The holder does its camera work on its own Handler, which the test
 * reads by reflection as mHandler. So each step is followed by idling that handler's looper before
 * the shadow camera is checked. The currently open camera is read from the handler's mCamera
 * field.
 */
package com.valvirex.module.call.camera;

import android.hardware.Camera;
import android.os.Handler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import vulture.module.call.nativemedia.NativeDataSourceManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraHolderTest {

    @Test
    public void opensDeliversFramesSwitchesAndCloses() {
        // Ids 0 and 1 get facing values 0 and 1, which are CAMERA_FACING_BACK and
        // CAMERA_FACING_FRONT, so the last opened id shows which side the holder chose. Each
        // camera is opened here only to add a 1280x720 preview size and is then released.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
            Camera c = Camera.open(id);
            shadowOf(c.getParameters()).addSupportedPreviewSize(1280, 720);
            c.release();
        }
        CameraHolder holder = new CameraHolder();
        Handler handler = ReflectionHelpers.getField(holder, "mHandler");

        // The two opens pair with the two closes at the end: the test expects a camera opened
        // twice to stay held after one close and to be released only after the second.
        holder.openCamera();
        holder.openCamera();
        holder.requestVideoStream("remote", 640, 360);
        shadowOf(handler.getLooper()).idle();
        Camera front = ReflectionHelpers.getField(handler, "mCamera");
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(front).isPreviewing());

        // 1280*720*3/2 = 1,382,400 bytes is one 12-bit-per-pixel YUV frame at the supported size.
        // The set first byte makes the frame distinguishable from an all-zero buffer.
        byte[] frame = new byte[1280 * 720 * 3 / 2];
        frame[0] = 7;
        shadowOf(front).invokePreviewCallback(frame);
        // One preview callback must reach both the requested "remote" source and the local preview
        // source.
        assertArrayEquals(frame, NativeDataSourceManager.lastFrame("remote"));
        assertArrayEquals(frame, NativeDataSourceManager.lastFrame("LocalPreviewID"));

        holder.switchCamera(false);
        shadowOf(handler.getLooper()).idle();
        Camera back = ReflectionHelpers.getField(handler, "mCamera");
        assertTrue(shadowOf(front).isReleased());
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(back).isPreviewing());

        holder.closeCamera();
        shadowOf(handler.getLooper()).idle();
        assertFalse(shadowOf(back).isReleased());
        holder.closeCamera();
        shadowOf(handler.getLooper()).idle();
        assertTrue(shadowOf(back).isReleased());
    }
}
