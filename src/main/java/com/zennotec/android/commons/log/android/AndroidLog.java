/*
 * Passes tag, message and throwable unchanged to the android.util.Log method of the same level.
 * The level filter lives in AbstractLog, and this class only sets the inherited level field in its
 * constructor. Trace calls are written to logcat at info level.
 */
package com.zennotec.android.commons.log.android;

import android.util.Log;

import com.zennotec.android.commons.log.AbstractLog;
import com.zennotec.android.commons.log.LogLevel;

import java.util.Map;

/** Writes to logcat. Built with true (or by name) it logs from VERBOSE up unless its config sets a level. */
public class AndroidLog extends AbstractLog {

    public AndroidLog() {
        // Reflection uses this no-argument constructor, so an instance built by name starts at
        // VERBOSE.
        this(true);
    }

    public AndroidLog(boolean all) {
        if (all) {
            // When all is false, level keeps whatever AbstractLog gives it.
            level = LogLevel.VERBOSE;
        }
    }

    @Override
    public void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    @Override
    public void v(String tag, String msg, Throwable t) {
        Log.v(tag, msg, t);
    }

    @Override
    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void d(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void i(String tag, String msg, Throwable t) {
        Log.i(tag, msg, t);
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void w(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    @Override
    public void wtf(String tag, String msg) {
        Log.wtf(tag, msg);
    }

    @Override
    public void wtf(String tag, String msg, Throwable t) {
        Log.wtf(tag, msg, t);
    }

    @Override
    public void t(String tag, String msg, Map<String, Object> context) {
        // A null context logs msg alone. Otherwise the map's toString is appended after one space:
        // msg "join" with {id=7} becomes "join {id=7}".
        Log.i(tag, context == null ? msg : msg + " " + context);
    }
}
