/*
 * Checks the texture pool's hand-out rules: initInstance(2) numbers views from 10001, each id's
 * texture is given once until released, release with false gives back the same texture, release
 * with true leads to a new one, and destroy leaves nothing to hand out.
 */
package vulture.module.call.surfacetexture;

import android.graphics.SurfaceTexture;

import com.valvirex.module.call.data.UILayoutResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SurfaceTextureContainerTest {

    @Test
    public void handsOutEachTextureOnceAndTakesItBack() {
        List<UILayoutResource> views = SurfaceTextureContainer.initInstance(2);
        assertEquals(10001, views.get(0).viewId);
        assertEquals(10002, views.get(1).viewId);
        SurfaceTextureContainer pool = SurfaceTextureContainer.getInstance();

        SurfaceTexture texture = pool.getSurfaceTexture(10001);
        assertNotNull(texture);
        // A second request for an id whose texture is already out gives null.
        assertNull(pool.getSurfaceTexture(10001));

        pool.release(10001, texture, false);
        assertSame(texture, pool.getSurfaceTexture(10001));
        // After this release the next request yields a different SurfaceTexture object.
        pool.release(10001, texture, true);
        SurfaceTexture fresh = pool.getSurfaceTexture(10001);
        assertNotNull(fresh);
        assertNotSame(texture, fresh);
        pool.destroy();
        // 10002 was never taken, yet after destroy it gives null too.
        assertNull(pool.getSurfaceTexture(10002));
    }
}
