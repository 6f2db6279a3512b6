/*
 * Static pass-throughs to android.util.Log at info, warn and error level, with no filtering or
 * formatting of their own.
 */
package android.log;

import android.util.Log;

/**
 * Thin logger over android.util.Log.
 */
public class L {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
