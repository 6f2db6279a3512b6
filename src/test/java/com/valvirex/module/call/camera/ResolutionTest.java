/*
 * Checks that Resolution.getCompatibleResolution picks the smallest supported camera size that
 * holds the requested width and height. With sizes 320x180, 640x480 and 1280x720, an exact 320x180
 * request maps to RESOLUTION_180P, while 640x360 fits first in 640x480 and maps to RESOLUTION_VGA.
 */
package com.valvirex.module.call.camera;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ResolutionTest {

    @Test
    public void choosesSmallestSupportedSizeHoldingTheRequest() {
        Camera c = Camera.open(0);
        List<Camera.Size> sizes = Arrays.asList(c.new Size(320, 180), c.new Size(640, 480),
                c.new Size(1280, 720));
        assertSame(Resolution.RESOLUTION_180P, Resolution.getCompatibleResolution(sizes, 320, 180));
        assertSame(Resolution.RESOLUTION_VGA, Resolution.getCompatibleResolution(sizes, 640, 360));
    }
}
