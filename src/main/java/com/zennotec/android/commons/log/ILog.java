/*
 * Each appender fulfils this contract: one init call with settings and per-name levels, then a
 * level check. Each of six levels has a message form, a throwable form and a combined form. A
 * trace call carries a context map instead of a level.
 */
package com.zennotec.android.commons.log;

import java.util.Map;

/**
 * One log appender. LogFactory builds implementations by reflection, so each needs a public
 * no-argument constructor.
 */
public interface ILog {
    void init(Map<String, String> config, Map<String, String> packageOrClassNameToLevel);

    boolean isLoggable(String tag, LogLevel level);

    void v(String tag, String msg);

    void v(String tag, Throwable t);

    void v(String tag, String msg, Throwable t);

    void d(String tag, String msg);

    void d(String tag, Throwable t);

    void d(String tag, String msg, Throwable t);

    void i(String tag, String msg);

    void i(String tag, Throwable t);

    void i(String tag, String msg, Throwable t);

    void w(String tag, String msg);

    void w(String tag, Throwable t);

    void w(String tag, String msg, Throwable t);

    void e(String tag, String msg);

    void e(String tag, Throwable t);

    void e(String tag, String msg, Throwable t);

    void wtf(String tag, String msg);

    void wtf(String tag, Throwable t);

    void wtf(String tag, String msg, Throwable t);

    /**
     * The only entry point with no level and no throwable. Its extra fields arrive in the context
     * map.
     */
    void t(String tag, String msg, Map<String, Object> context);
}
