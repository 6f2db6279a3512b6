// Stand-in for the native display engine, which can't be had here. It renders nothing and only
// hands out owner ids.
package vulture.home.call.media.omap;

import android.graphics.SurfaceTexture;

import java.util.concurrent.atomic.AtomicInteger;

public class DisplayNativeStub {

    private static final AtomicInteger sNextOwner = new AtomicInteger(1);

    public static int getNativeSurfaceTexture(int viewId, SurfaceTexture surface) {
        return sNextOwner.getAndIncrement();
    }
}
