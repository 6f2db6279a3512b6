/*
 * Each method here does nothing, and isLoggable admits every tag and level, so a subclass
 * overrides only what it needs. The level filter is also open: a subclass that keeps isLoggable as
 * it is gets every call.
 */
package com.zennotec.android.commons.log;

import java.util.Map;

/**
 * Empty ILog. The (tag, Throwable) forms hand on to (tag, message, Throwable), so a subclass
 * that writes only those still gets them.
 */
public abstract class AbstractLogAdapter implements ILog {
    @Override
    public void init(Map<String, String> config, Map<String, String> packageOrClassNameToLevel) {
    }

    @Override
    public boolean isLoggable(String tag, LogLevel level) {
        // Returning true lets every call through to the write methods, so a subclass without its
        // own filter writes everything.
        return true;
    }

    @Override
    public void v(String tag, String msg) {
    }

    @Override
    public void v(String tag, Throwable t) {
        // When t is null this calls v(tag, null, null). A throwable whose getMessage is null also
        // passes a null message.
        v(tag, t == null ? null : t.getMessage(), t);
    }

    @Override
    public void v(String tag, String msg, Throwable t) {
    }

    @Override
    public void d(String tag, String msg) {
    }

    @Override
    public void d(String tag, Throwable t) {
        d(tag, t == null ? null : t.getMessage(), t);
    }

    @Override
    public void d(String tag, String msg, Throwable t) {
    }

    @Override
    public void i(String tag, String msg) {
    }

    @Override
    public void i(String tag, Throwable t) {
        i(tag, t == null ? null : t.getMessage(), t);
    }

    @Override
    public void i(String tag, String msg, Throwable t) {
    }

    @Override
    public void w(String tag, String msg) {
    }

    @Override
    public void w(String tag, Throwable t) {
        w(tag, t == null ? null : t.getMessage(), t);
    }

    @Override
    public void w(String tag, String msg, Throwable t) {
    }

    @Override
    public void e(String tag, String msg) {
    }

    @Override
    public void e(String tag, Throwable t) {
        e(tag, t == null ? null : t.getMessage(), t);
    }

    @Override
    public void e(String tag, String msg, Throwable t) {
    }

    @Override
    public void wtf(String tag, String msg) {
    }

    @Override
    public void wtf(String tag, Throwable t) {
        wtf(tag, t == null ? null : t.getMessage(), t);
    }

    @Override
    public void wtf(String tag, String msg, Throwable t) {
    }

    /**
     * Trace entries are dropped unless a subclass overrides this. No other method here sees the
     * tag, message or context map.
     */
    @Override
    public void t(String tag, String msg, Map<String, Object> context) {
    }
}
