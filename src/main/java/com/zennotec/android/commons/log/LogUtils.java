/*
 * Static entry point that forwards each call to the one ILog held in LOG. init must run first:
 * every logging method uses LOG without a null check, so a call before init throws
 * NullPointerException. Each method asks LOG.isLoggable with the tag and the matching LogLevel
 * before delegating. Each Class overload logs under the class's simple name and drops the call
 * when the class is null, and t also stamps a default trace type into the caller's map.
 */
package com.zennotec.android.commons.log;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志操作组件门面. 在使用前，务必保证调用了 {@link LogUtils#init(Context)} 方法进行初使化.<br/>
 * 如果需要更多的输出方式,请实现
 * {@link com.zennotec.android.commons.log.ILog} 接口,并完整配置 log4a.properties 文件
 * 
 */
public class LogUtils {
    /**
     * Replaced on every init call, so calling init again re-reads log4a.properties through
     * LogFactory.
     */
    private static ILog LOG;

    /**
     * 使用前需要先进行初使化动作
     * 
     * @param context
     *            Android 上下文对象
     */
    public static void init(Context context) {
        LOG = LogFactory.getLog(context);
        if (LOG == null) {
            LogLog.e("日志组件未正确初使化，请检查assets/log4a.properties配置");
        }
    }

    /**
     * Nothing here compares levels; whether VERBOSE passes is decided entirely by the ILog's
     * isLoggable.
     */
    public static void v(String tag, String msg) {
        if (LOG.isLoggable(tag, LogLevel.VERBOSE)) {
            LOG.v(tag, msg);
        }
    }

    /**
     * Uses getSimpleName, so com.a.MainActivity logs under tag "MainActivity"; classes with the
     * same simple name in different packages share a tag.
     */
    public static void v(Class<?> clazz, String msg) {
        if (clazz != null) {
            v(clazz.getSimpleName(), msg);
        }
    }

    /**
     * The throwable-only form passes no message, leaving the text to the ILog.
     */
    public static void v(String tag, Throwable throwable) {
        if (LOG.isLoggable(tag, LogLevel.VERBOSE)) {
            LOG.v(tag, throwable);
        }
    }

    public static void v(Class<?> clazz, Throwable throwable) {
        if (clazz != null) {
            v(clazz.getSimpleName(), throwable);
        }
    }

    public static void v(String tag, String msg, Throwable r) {
        if (LOG.isLoggable(tag, LogLevel.VERBOSE)) {
            LOG.v(tag, msg, r);
        }
    }

    public static void v(Class<?> clazz, String msg, Throwable r) {
        if (clazz != null) {
            v(clazz.getSimpleName(), msg, r);
        }
    }

    /**
     * The debug, info, warn and error methods below repeat the verbose pattern with DEBUG, INFO,
     * WARN and ERROR.
     */
    public static void d(String tag, String msg) {
        if (LOG.isLoggable(tag, LogLevel.DEBUG)) {
            LOG.d(tag, msg);
        }
    }

    public static void d(Class<?> clazz, String msg) {
        if (clazz != null) {
            d(clazz.getSimpleName(), msg);
        }
    }

    public static void d(String tag, Throwable throwable) {
        if (LOG.isLoggable(tag, LogLevel.DEBUG)) {
            LOG.d(tag, throwable);
        }
    }

    public static void d(Class<?> clazz, Throwable throwable) {
        if (clazz != null) {
            d(clazz.getSimpleName(), throwable);
        }
    }

    public static void d(String tag, String msg, Throwable r) {
        if (LOG.isLoggable(tag, LogLevel.DEBUG)) {
            LOG.d(tag, msg, r);
        }
    }

    public static void d(Class<?> clazz, String msg, Throwable r) {
        if (clazz != null) {
            d(clazz.getSimpleName(), msg, r);
        }
    }

    /**
     * INFO is also the level LogFactory gives a root logger whose value starts with an appender
     * name rather than a level.
     */
    public static void i(String tag, String msg) {
        if (LOG.isLoggable(tag, LogLevel.INFO)) {
            LOG.i(tag, msg);
        }
    }

    public static void i(Class<?> clazz, String msg) {
        if (clazz != null) {
            i(clazz.getSimpleName(), msg);
        }
    }

    public static void i(String tag, Throwable throwable) {
        if (LOG.isLoggable(tag, LogLevel.INFO)) {
            LOG.i(tag, throwable);
        }
    }

    public static void i(Class<?> clazz, Throwable throwable) {
        if (clazz != null) {
            i(clazz.getSimpleName(), throwable);
        }
    }

    public static void i(String tag, String msg, Throwable r) {
        if (LOG.isLoggable(tag, LogLevel.INFO)) {
            LOG.i(tag, msg, r);
        }
    }

    public static void i(Class<?> clazz, String msg, Throwable r) {
        if (clazz != null) {
            i(clazz.getSimpleName(), msg, r);
        }
    }

    public static void w(String tag, String msg) {
        if (LOG.isLoggable(tag, LogLevel.WARN)) {
            LOG.w(tag, msg);
        }
    }

    public static void w(Class<?> clazz, String msg) {
        if (clazz != null) {
            w(clazz.getSimpleName(), msg);
        }
    }

    public static void w(String tag, Throwable throwable) {
        if (LOG.isLoggable(tag, LogLevel.WARN)) {
            LOG.w(tag, throwable);
        }
    }

    public static void w(Class<?> clazz, Throwable throwable) {
        if (clazz != null) {
            w(clazz.getSimpleName(), throwable);
        }
    }

    public static void w(String tag, String msg, Throwable r) {
        if (LOG.isLoggable(tag, LogLevel.WARN)) {
            LOG.w(tag, msg, r);
        }
    }

    public static void w(Class<?> clazz, String msg, Throwable r) {
        if (clazz != null) {
            w(clazz.getSimpleName(), msg, r);
        }
    }

    public static void e(String tag, String msg) {
        if (LOG.isLoggable(tag, LogLevel.ERROR)) {
            LOG.e(tag, msg);
        }
    }

    public static void e(Class<?> clazz, String msg) {
        if (clazz != null) {
            e(clazz.getSimpleName(), msg);
        }
    }

    public static void e(String tag, Throwable throwable) {
        if (LOG.isLoggable(tag, LogLevel.ERROR)) {
            LOG.e(tag, throwable);
        }
    }

    public static void e(Class<?> clazz, Throwable throwable) {
        if (clazz != null) {
            e(clazz.getSimpleName(), throwable);
        }
    }

    public static void e(String tag, String msg, Throwable r) {
        if (LOG.isLoggable(tag, LogLevel.ERROR)) {
            LOG.e(tag, msg, r);
        }
    }

    public static void e(Class<?> clazz, String msg, Throwable r) {
        if (clazz != null) {
            e(clazz.getSimpleName(), msg, r);
        }
    }

    /**
     * The caller's map is changed in place: a map without "logType" gets ACTION's type name added,
     * the same form TraceLogUtils stores.
     */
    public static void t(String tag, String msg, Map<String, Object> context) {
        // Nothing is added to the map unless TRACE passes; a null map is replaced by a new one, so
        // LOG.t always receives a map carrying logType.
        if (LOG.isLoggable(tag, LogLevel.TRACE)) {
            if (context == null) {
                context = new HashMap<String, Object>(1);
            }
            // A logType already present, such as BOOT or DURATION from TraceLogUtils, is kept.
            if (!context.containsKey("logType")) {
                context.put("logType", TraceLogType.ACTION.getTypeName());
            }
            LOG.t(tag, msg, context);
        }
    }

    /**
     * The map is passed through unchanged, so it can still be changed in place as described above.
     */
    public static void t(Class<?> clazz, String msg, Map<String, Object> context) {
        if (clazz != null) {
            t(clazz.getSimpleName(), msg, context);
        }
    }

    /**
     * wtf calls are filtered with LogLevel.ASSERT (priority 600) rather than a level of their own.
     */
    public static void wtf(String tag, String msg) {
        if (LOG.isLoggable(tag, LogLevel.ASSERT)) {
            LOG.wtf(tag, msg);
        }
    }

    public static void wtf(Class<?> clazz, String msg) {
        if (clazz != null) {
            wtf(clazz.getSimpleName(), msg);
        }
    }

    public static void wtf(String tag, Throwable throwable) {
        if (LOG.isLoggable(tag, LogLevel.ASSERT)) {
            LOG.wtf(tag, throwable);
        }
    }

    public static void wtf(Class<?> clazz, Throwable throwable) {
        if (clazz != null) {
            wtf(clazz.getSimpleName(), throwable);
        }
    }

    public static void wtf(String tag, String msg, Throwable r) {
        if (LOG.isLoggable(tag, LogLevel.ASSERT)) {
            LOG.wtf(tag, msg, r);
        }
    }

    public static void wtf(Class<?> clazz, String msg, Throwable r) {
        if (clazz != null) {
            wtf(clazz.getSimpleName(), msg, r);
        }
    }
}
