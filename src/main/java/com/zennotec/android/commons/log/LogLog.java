/*
 * Static wrappers that send the logging component's own messages straight to android.util.Log, so
 * configuration problems are reported without going through the ILog being built.
 */
package com.zennotec.android.commons.log;

import android.util.Log;

/**
 * 用于记录日志组件内部产生的日志信息,便于调试和排查组件的配置问题信息
 * 
 */
public abstract class LogLog {

    /**
     * Fixed tag under which all these messages appear, e.g. for filtering logcat output.
     */
    private static final String LOG_TAG = "LOG4A";

    public static void d(String msg) {
        Log.d(LOG_TAG, msg);
    }

    public static void d(String msg, Throwable throwable) {
        Log.d(LOG_TAG, msg, throwable);
    }

    public static void i(String msg) {
        Log.i(LOG_TAG, msg);
    }

    public static void i(String msg, Throwable throwable) {
        Log.i(LOG_TAG, msg, throwable);
    }

    public static void w(String msg) {
        Log.w(LOG_TAG, msg);
    }

    public static void w(String msg, Throwable throwable) {
        Log.w(LOG_TAG, msg, throwable);
    }

    public static void e(String msg) {
        Log.e(LOG_TAG, msg);
    }

    public static void e(String msg, Throwable throwable) {
        Log.e(LOG_TAG, msg, throwable);
    }
}
