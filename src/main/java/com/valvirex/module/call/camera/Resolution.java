/*
 * Picks a camera preview size from five fixed presets by matching the device's reported preview
 * sizes against them. getCompatibleResolution first folds the size list into a bitmask with one
 * bit per preset. It then walks the presets from smallest to largest and returns the first one
 * that is both supported and at least as large as the requested size in both dimensions. If none
 * qualifies, it falls back through getLastSupport. hasMatchedSize is a separate exact-match check
 * on the raw list.
 */
package com.valvirex.module.call.camera;

import android.hardware.Camera;
import android.log.L;

import java.util.List;

public class Resolution {

    public final int width;
    public final int height;

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static final Resolution RESOLUTION_UNKNOWN = new Resolution(0, 0);

    public static final Resolution RESOLUTION_180P = new Resolution(320, 180);
    public static final Resolution RESOLUTION_QVGA = new Resolution(320, 240);
    public static final Resolution RESOLUTION_360P = new Resolution(640, 360);
    public static final Resolution RESOLUTION_VGA = new Resolution(640, 480);
    public static final Resolution RESOLUTION_720P = new Resolution(1280, 720);

    private static final String TAG = "Resolution";

    private static final int FLAG_UNKNOWN = 0;
    private static final int FLAG_180P = 1;
    private static final int FLAG_QVGA = 1 << 1;
    private static final int FLAG_360P = 1 << 2;
    private static final int FLAG_VGA = 1 << 3;
    private static final int FLAG_720P = 1 << 4;

    /**
     * True when this preset covers the requested size in both dimensions; e.g. VGA (640x480)
     * contains 600x400, but 360P (640x360) does not, since 360 < 400.
     */
    public boolean contains(int width, int height) {
        return this.width >= width && this.height >= height;
    }

    /**
     * Because presets are tested in ascending order, the result is the smallest supported preset
     * that covers the request. Example: supported sizes VGA and 720P with a 600x400 request
     * returns VGA, since 180P, QVGA and 360P are skipped.
     */
    public static Resolution getCompatibleResolution(List<Camera.Size> previewSizeList, int width, int height) {

        int supportedCameraSize = getSupportedCameraSize(previewSizeList);
        if ((supportedCameraSize & FLAG_180P) > 0 && RESOLUTION_180P.contains(width, height)) {
            return RESOLUTION_180P;
        }
        if ((supportedCameraSize & FLAG_QVGA) > 1 && RESOLUTION_QVGA.contains(width, height)) {
            return RESOLUTION_QVGA;
        }

        if ((supportedCameraSize & FLAG_360P) > 1 && RESOLUTION_360P.contains(width, height)) {
            return RESOLUTION_360P;
        }

        if ((supportedCameraSize & FLAG_VGA) > 1 && RESOLUTION_VGA.contains(width, height)) {
            return RESOLUTION_VGA;
        }

        if ((supportedCameraSize & FLAG_720P) > 1 && RESOLUTION_720P.contains(width, height)) {
            return RESOLUTION_720P;
        }

        // Reached when no supported preset covers the request, e.g. a 1920x1080 request, so the
        // size is then chosen by preference order rather than by coverage.
        return getLastSupport(supportedCameraSize);
    }

    /**
     * Matches exact width and height only; an empty list yields false.
     */
    public static boolean hasMatchedSize(List<Camera.Size> previewSizeList, int width, int height) {
        for (Camera.Size size : previewSizeList) {
            if (size.width == width && size.height == height) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each list entry sets at most one bit, and sizes that match no preset are ignored. Example:
     * {1280x720, 640x480, 800x600} gives 16 | 8 = 24, and an empty list gives 0 (FLAG_UNKNOWN).
     */
    private static int getSupportedCameraSize(List<Camera.Size> previewSizeList) {
        int supportedSize = FLAG_UNKNOWN;
        for (Camera.Size size : previewSizeList) {
            if (size.width == RESOLUTION_720P.width && size.height == RESOLUTION_720P.height) {
                supportedSize |= FLAG_720P;
            } else if (size.width == RESOLUTION_VGA.width && size.height == RESOLUTION_VGA.height) {
                supportedSize |= FLAG_VGA;
            } else if (size.width == RESOLUTION_360P.width && size.height == RESOLUTION_360P.height) {
                supportedSize |= FLAG_360P;
            } else if (size.width == RESOLUTION_QVGA.width && size.height == RESOLUTION_QVGA.height) {
                supportedSize |= FLAG_QVGA;
            } else if (size.width == RESOLUTION_180P.width && size.height == RESOLUTION_180P.height) {
                supportedSize |= FLAG_180P;
            }
        }
        L.i(TAG, "getSupportedCameraSize: " + supportedSize);
        return supportedSize;
    }

    /**
     * Prefers QVGA, then 360P, then VGA, and returns 720P for any other mask, including 0 and a
     * mask holding only 180P or 720P.
     */
    private static Resolution getLastSupport(int supportedSize) {
        if ((supportedSize & FLAG_QVGA) > 0) {
            return RESOLUTION_QVGA;
        } else if ((supportedSize & FLAG_360P) > 0) {
            return RESOLUTION_360P;
        } else if ((supportedSize & FLAG_VGA) > 0) {
            return RESOLUTION_VGA;
        } else {
            // default use 720P
            return RESOLUTION_720P;
        }
    }
}
