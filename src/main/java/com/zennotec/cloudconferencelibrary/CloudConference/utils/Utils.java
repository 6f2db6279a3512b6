/*
 * Static helpers with no state: network checks delegated to NetworkUtils, the MD5 used for
 * signatures, screen size and orientation, dp-to-pixel conversion and PNG encoding of bitmaps.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.zennotec.android.commons.utils.MD5;
import com.zennotec.android.commons.utils.NetworkUtils;

import java.io.ByteArrayOutputStream;

public class Utils {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    public static boolean isWifi(Context context) {
        return NetworkUtils.isWifiConnected(context);
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text, as the backend checks the signature.
     */
    public static String md5(String text) {
        return MD5.toMD5(text);
    }

    /**
     * Screen width in pixels in the current orientation.
     */
    public static int getWindowsWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getWindowsHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static boolean isLandscape(Context context) {
        // Only ORIENTATION_LANDSCAPE counts; portrait and undefined both give false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to nearest. At density 1.5, 3dp
        // gives 4.5+0.5=5.0, so 5; 10dp gives 15.5, so 15. Negative values truncate toward zero,
        // so -3dp gives -4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * PNG bytes of the bitmap.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
