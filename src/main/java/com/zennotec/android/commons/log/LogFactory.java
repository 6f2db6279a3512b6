/*
 * Builds the application's ILog from the assets file log4a.properties. getLog4aProperties loads
 * the file. getLog then sorts its keys into appender class names, per-appender settings, a root
 * logger and per-package levels. The two initLog overloads use reflection to create each appender
 * the root logger lists, taking the root level for any appender that has none of its own. A single
 * built appender is returned as is, several are wrapped in GroupLog, and a missing file, an empty
 * configuration or no appender that could be built all end in new AndroidLog(true).
 */
package com.zennotec.android.commons.log;

import android.content.Context;

import com.zennotec.android.commons.log.android.AndroidLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class LogFactory {
    /**
     * Never returns null: every path either builds a log or falls back to AndroidLog(true) at the
     * end.
     */
    public static final ILog getLog(Context context) {
        Properties log4aProperties = getLog4aProperties(context);
        ILog result;
        if (!log4aProperties.isEmpty()) {
            Set<Map.Entry<Object, Object>> entries = log4aProperties.entrySet();
            // appender 名称到 appender 配置项的映射
            Map<String, Map<String, String>> appenderNameToContext = new HashMap<String, Map<String, String>>();
            // 不同包名或类名到 level 的映射
            Map<String, String> packageOrClassNameToLevel = new HashMap<String, String>(10);
            // Appender name to implementation class, filled only by keys that have no further dot
            // after the appender prefix.
            Map<String, String> appenderNameToClass = new HashMap<String, String>(5);
            // Stays null unless log4a.rootLogger is present; it is then replaced below by an empty
            // RootLogger that lists no appenders.
            RootLogger rootLogger = null;
            // Keys are sorted by prefix and any key matching none of the three forms is ignored;
            // Properties iterates in no defined order, so nothing here depends on the order of
            // lines in the file.
            for (Map.Entry<Object, Object> entry : entries) {
                String key = entry.getKey().toString();
                Object value = entry.getValue();
                if (key.startsWith("log4a.appender")) {
                    // Strips the prefix and the dot after it: "log4a.appender.file" gives "file",
                    // and "log4a.appender.file.level" gives "file.level".
                    String _key = key.substring("log4a.appender".length() + 1);
                    if (_key.indexOf('.') < 0) {
                        // A blank class name is skipped, so that appender is never built even if
                        // it has settings.
                        if (value != null && StringUtils.isNotBlank(value.toString())) {
                            appenderNameToClass.put(_key, value.toString());
                        }
                    } else {
                        // The limit of 2 splits only at the first dot, so "file.path.dir" becomes
                        // appender "file" with setting key "path.dir".
                        String[] split = _key.split("\\.", 2);
                        Map<String, String> appenderContext = appenderNameToContext.get(split[0]);
                        if (appenderContext == null) {
                            appenderContext = new HashMap<String, String>(5);
                            appenderNameToContext.put(split[0], appenderContext);
                        }
                        appenderContext.put(split[1], value.toString());
                    }
                } else if ("log4a.rootLogger".equals(key)) {
                    rootLogger = new RootLogger(value.toString());
                } else if (key.startsWith("log4a.logger")) {
                    // The text after "log4a.logger." is the package or class name, e.g.
                    // "log4a.logger.com.a=debug" maps "com.a" to "debug"; this one map is handed
                    // to every appender's init.
                    packageOrClassNameToLevel.put(key.substring("log4a.logger".length() + 1), value.toString());
                }
            }
            // A root logger built from null lists no appenders, so initLog builds nothing and
            // getLog ends with the AndroidLog fallback.
            if (rootLogger == null) {
                rootLogger = new RootLogger(null);
            }
            // No appender class configured: the file held only settings, levels or a root logger.
            if (appenderNameToClass.isEmpty()) {
                LogLog.i("没有相应的日志配置,采用默认配置");
                result = new AndroidLog(true);
            } else if (appenderNameToClass.size() == 1) {
                // The only entry is used directly; initLog can still return null when the root
                // logger does not list it or reflection fails, which the fallback at the end
                // covers.
                Map.Entry<String, String> entry = appenderNameToClass.entrySet().iterator().next();
                result = initLog(appenderNameToContext, entry, packageOrClassNameToLevel, rootLogger);
            } else {
                GroupLog groupLog = null;
                // Each appender is built on its own and null results are left out, so one bad
                // class does not drop the others.
                for (Map.Entry<String, String> entry : appenderNameToClass.entrySet()) {
                    result = initLog(appenderNameToContext, entry, packageOrClassNameToLevel, rootLogger);
                    if (result != null) {
                        if (groupLog == null) {
                            groupLog = new GroupLog();
                        }
                        groupLog.addLog(result);
                    }
                }
                // groupLog is still null when every initLog returned null; result is reset to null
                // so the fallback below applies.
                if (groupLog == null || groupLog.isEmpty()) {
                    result = null;
                } else {
                    result = groupLog;
                }
            }
        } else {
            LogLog.i("没有相应的日志配置,采用默认配置");
            result = new AndroidLog(true);
        }
        // 如果还是没有创建出任意一个有效日志实例,请输出日志到控制台
        if (result == null) {
            result = new AndroidLog(true);
        }
        return result;
    }

    /**
     * Builds an appender only if its name is in the root logger's list. When its settings have no
     * level or a blank one, the root level is stored lowercased into that appender's own settings
     * map, e.g. root "DEBUG,file" gives file the level "debug". A fresh map is created when the
     * appender had no setting keys at all.
     */
    private static ILog initLog(Map<String, Map<String, String>> appenderNameToContext,
            Map.Entry<String, String> entry, Map<String, String> packageOrClassNameToLevel, RootLogger rootLogger) {
        ILog result = null;
        String appenderName = entry.getKey();
        if (rootLogger.containsAppender(appenderName)) {
            Map<String, String> context = appenderNameToContext.get(appenderName);
            String className = entry.getValue();
            if (StringUtils.isBlank(context != null ? context.get("level") : null)) {
                if (context == null) {
                    context = new HashMap<String, String>(5);
                }
                context.put("level", rootLogger.getLogLevel().toString().toLowerCase());
            }
            result = initLog(className, context, packageOrClassNameToLevel);
        }
        return result;
    }

    /**
     * Creates className through its public no-argument constructor, then gives it its settings and
     * the shared package-level map. The three caught reflection failures are logged through LogLog
     * and yield null; any other exception, such as a ClassCastException for a class that is not an
     * ILog or one thrown by init, propagates to getLog's caller.
     */
    private static ILog initLog(String className, Map<String, String> propertyMap,
            Map<String, String> packageOrClassNameToLevel) {
        ILog result = null;
        try {
            result = (ILog)Class.forName(className).newInstance();
            result.init(propertyMap, packageOrClassNameToLevel);
        } catch (InstantiationException e) {
            LogLog.e("初使化类【" + className + "】失败", e);
        } catch (IllegalAccessException e) {
            LogLog.e("初使化类【" + className + "】失败", e);
        } catch (ClassNotFoundException e) {
            LogLog.e("初使化类【" + className + "】失败", e);
        }
        return result;
    }

    /**
     * Returns an empty Properties when the asset cannot be opened or read, which getLog treats as
     * having no configuration; an error while closing the stream is ignored.
     */
    private static Properties getLog4aProperties(Context context) {
        Properties properties = new Properties();
        InputStream is = null;
        try {
            is = context.getAssets().open("log4a.properties");
            properties.load(is);
        } catch (IOException e) {
            LogLog.w("读取日志配置文件【/assets/log4a.propterties】出现IO错误", e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {}
        }
        return properties;
    }

    /**
     * Parsed value of log4a.rootLogger: an optional leading level followed by comma-separated
     * appender names.
     */
    private static class RootLogger {
        /**
         * Null when the value was blank or split into no tokens; otherwise taken from the first
         * token or defaulted to INFO.
         */
        LogLevel logLevel;
        List<String> appenders;

        /**
         * Tokens are used untrimmed. "DEBUG,file,console" gives DEBUG with appenders file and
         * console; "file,console" has no level first, so the level is INFO and both tokens are
         * appenders; in "DEBUG, file" the second token is " file", which matches no appender name.
         */
        RootLogger(String rootLoggerValue) {
            if (StringUtils.isNotBlank(rootLoggerValue)) {
                String[] split = rootLoggerValue.split(",");
                if (split.length > 0) {
                    int size = split.length;
                    LogLevel firstTokenLevel = LogLevel.getLogLevel(split[0]);
                    int start;
                    if (firstTokenLevel == null) {
                        logLevel = LogLevel.INFO;
                        start = 0;
                    } else {
                        logLevel = firstTokenLevel;
                        start = 1;
                    }
                    for (int i = start; i < size; ++i) {
                        addAppender(split[i]);
                    }
                }
            }
        }

        public LogLevel getLogLevel() {
            return logLevel;
        }

        /**
         * False for a root logger that listed nothing, since appenders is then null.
         */
        public boolean containsAppender(String appenderName) {
            return appenders != null && appenders.contains(appenderName);
        }

        /**
         * Allocates the list on the first call even for a blank token, which is then dropped.
         */
        public void addAppender(String appender) {
            if (appenders == null) {
                appenders = new ArrayList<String>();
            }
            if (StringUtils.isNotBlank(appender)) {
                appenders.add(appender);
            }
        }
    }

    /**
     * Used when several appenders were built. Each call goes to every member whose own isLoggable
     * accepts the tag and level, so each member keeps its own filtering.
     */
    private static class GroupLog extends AbstractLogAdapter {
        List<ILog> logs = new ArrayList<ILog>();

        /**
         * Left empty because initLog has already set up each member before it is added.
         */
        @Override
        public void init(Map<String, String> configMap, Map<String, String> packageOrClassNameToLevel) {

        }

        boolean isEmpty() {
            return logs == null || logs.isEmpty();
        }

        void addLog(ILog log) {
            if (log != null) {
                logs.add(log);
            }
        }


        /**
         * Each level method checks the LogLevel of the same name; t checks TRACE and wtf checks
         * ASSERT.
         */
        @Override
        public void v(String tag, String msg) {
            for (ILog log : logs) {
                if (log.isLoggable(tag, LogLevel.VERBOSE)) {
                    log.v(tag, msg);
                }
            }
        }

        @Override
        public void v(String tag, String msg, Throwable r) {
            for (ILog log : logs) {
                if (log.isLoggable(tag, LogLevel.VERBOSE)) {
                    log.v(tag, msg, r);
                }
            }
        }

        @Override
        public void d(String tag, String msg) {
            for (ILog log : logs) {
                if (log.isLoggable(tag, LogLevel.DEBUG)) {
                    log.d(tag, msg);
                }
            }
        }

        @Override
        public void d(String tag, String msg, Throwable r) {
            for (ILog log : logs) {
                if (log.isLoggable(tag, LogLevel.DEBUG)) {
                    log.d(tag, msg, r);
                }
            }
        }

        @Override
        public void i(String tag, String msg) {
            for (ILog log : logs) {
                if (log.isLoggable(tag, LogLevel.INFO)) {
                    log.i(tag, msg);
                }
            }
        }

        @Override
        public void i(String tag, String msg, Throwable r) {
            for (ILog log : logs) {
                if (log.isLoggable(tag, LogLevel.INFO)) {
                    log.i(tag, msg, r);
                }
            }
        }

        @Override
        public void w(String tag, String msg) {
            for (ILog log : logs) {
                if (log.isLoggable(tag, LogLevel.WARN)) {
                    log.w(tag, msg);
                }
            }
        }

        @Override
        public void w(String tag, String msg, Throwable r) {
            for (ILog log : logs) {
                if (log.isLoggable(tag, LogLevel.WARN)) {
                    log.w(tag, msg, r);
                }
            }
        }

        @Override
        public void e(String tag, String msg) {
            for (ILog log : logs) {
                if (log.isLoggable(tag, LogLevel.ERROR)) {
                    log.e(tag, msg);
                }
            }
        }

        @Override
        public void e(String tag, String msg, Throwable r) {
            for (ILog log : logs) {
                if (log.isLoggable(tag, LogLevel.ERROR)) {
                    log.e(tag, msg, r);
                }
            }
        }

        /**
         * True as soon as any member accepts and false for an empty group; LogUtils calls this
         * before delegating, and each method above then filters again per member.
         */
        @Override
        public boolean isLoggable(String tag, LogLevel level) {
            boolean result = false;
            for (ILog log : logs) {
                result = log.isLoggable(tag, level);
                if (result) {
                    break;
                }
            }
            return result;
        }

        @Override
        public void t(String tag, String msg, Map<String, Object> context) {
            for (ILog log : logs) {
                if (log.isLoggable(tag, LogLevel.TRACE)) {
                    log.t(tag, msg, context);
                }
            }
        }

        @Override
        public void wtf(String tag, String msg) {
            for (ILog log : logs) {
                if (log.isLoggable(tag, LogLevel.ASSERT)) {
                    log.wtf(tag, msg);
                }
            }
        }

        @Override
        public void wtf(String tag, String msg, Throwable r) {
            for (ILog log : logs) {
                if (log.isLoggable(tag, LogLevel.ASSERT)) {
                    log.wtf(tag, msg, r);
                }
            }
        }
    }
}
