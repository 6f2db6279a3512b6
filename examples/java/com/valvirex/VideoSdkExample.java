package com.valvirex;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Handler;

import com.valvirex.module.call.camera.CameraHolder;
import com.valvirex.msg.Msg;
import com.valvirex.msg.Rxbus;
import com.valvirex.sdk.signing.ApiSigner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import rx.schedulers.Schedulers;
import vulture.module.call.nativemedia.NativeDataSourceManager;

/**
 * The video SDK parts as a caller uses them, under Robolectric on a device with a back and a front
 * camera, on what the command line gives; each part runs only when its input is given:
 * mvn -q test -Dtest=VideoSdkExample -Dtest.output.to.file=false -Dframes=2 (CameraHolder: opens
 * the camera, receives that many frames, switches to the back camera, receives them, closes)
 * -Dmsg='3 text' (Rxbus: posts and receives what 3) -Dsign='GET secret url [body]' (ApiSigner).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSdkExample {
    @Test
    public void run() {
        if (System.getProperty("frames") != null) {
            camera(Integer.parseInt(System.getProperty("frames")));
        }
        if (System.getProperty("msg") != null) {
            String[] msg = System.getProperty("msg").split(" ", 2);
            Rxbus bus = new Rxbus.Builder().scheduler(Schedulers.immediate()).build();
            bus.register(new Integer[] {Integer.valueOf(msg[0])}, received -> System.out.println("bus received " + received));
            bus.post(new Msg(Integer.parseInt(msg[0]), msg[1]));
            bus.destroy();
        }
        if (System.getProperty("sign") != null) {
            String[] sign = System.getProperty("sign").split(" ", 4);
            System.out.println("signature " + new ApiSigner().sign(sign.length > 3 ? sign[3] : "", sign[0], sign[1], sign[2]));
        }
    }

    private void camera(int frames) {
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
            Camera camera = Camera.open(id);
            shadowOf(camera.getParameters()).addSupportedPreviewSize(1280, 720);
            camera.release();
        }
        CameraHolder holder = new CameraHolder();
        Handler handler = ReflectionHelpers.getField(holder, "mHandler");
        holder.openCamera();
        holder.requestVideoStream("remote", 1280, 720);
        receive(handler, frames);
        holder.switchCamera(false);
        receive(handler, frames);
        Camera last = ReflectionHelpers.getField(handler, "mCamera");
        holder.closeCamera();
        shadowOf(handler.getLooper()).idle();
        System.out.println("camera closed: released " + shadowOf(last).isReleased());
    }

    /** The open camera takes that many pictures; prints what the SDK's media engine received. */
    private static void receive(Handler handler, int frames) {
        shadowOf(handler.getLooper()).idle();
        Camera camera = ReflectionHelpers.getField(handler, "mCamera");
        int id = ShadowCamera.getLastOpenedCameraId();
        System.out.println("camera " + id + (id == Camera.CameraInfo.CAMERA_FACING_FRONT ? " (front)" : " (back)") + " open, previewing " + shadowOf(camera).isPreviewing());
        for (int i = 1; i <= frames; i++) {
            byte[] frame = new byte[1280 * 720 * 3 / 2];
            frame[0] = (byte) i;
            shadowOf(camera).invokePreviewCallback(frame);
            byte[] remote = NativeDataSourceManager.lastFrame("remote");
            System.out.println("frame " + i + " received for remote: " + remote.length + " bytes, first byte " + remote[0]
                    + "; local preview: " + NativeDataSourceManager.lastFrame("LocalPreviewID").length + " bytes");
        }
    }
}
