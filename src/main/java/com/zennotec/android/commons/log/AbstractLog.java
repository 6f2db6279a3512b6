/*
 * Decides per tag whether an entry is logged and builds its text. init sets the level from config
 * (INFO when absent or unknown) and keeps the extra map of name prefixes to levels. isLoggable
 * then takes the level of the longest prefix that matches the tag, falling back to the appender's
 * own level. The getFormattedLog overloads all end in the five-argument one, which writes one
 * timestamped line.
 */
package com.zennotec.android.commons.log;

import android.util.Log;

import org.apache.commons.lang.time.DateFormatUtils;

import java.util.Date;
import java.util.Map;

/**
 * Base of the appenders: keeps the appender's level ("level" in its config) and the per package
 * or class levels ("log4a.logger.*"), and formats one entry as one line.
 */
public abstract class AbstractLog extends AbstractLogAdapter {
    protected LogLevel level = LogLevel.INFO;
    protected Map<String, String> packageOrClassNameToLevel;

    @Override
    public void init(Map<String, String> config, Map<String, String> extra) {
        // A null config or a missing or unrecognised "level" keeps the current level, INFO by
        // default.
        LogLevel configured = config == null ? null : LogLevel.getLogLevel(config.get("level"));
        if (configured != null) {
            level = configured;
        }
        // The map is stored as given. null means no per-name levels.
        packageOrClassNameToLevel = extra;
    }

    /** The longest package or class name that the tag starts with sets the threshold. */
    @Override
    public boolean isLoggable(String tag, LogLevel level) {
        LogLevel threshold = this.level;
        if (packageOrClassNameToLevel != null && tag != null) {
            String matched = null;
            for (Map.Entry<String, String> entry : packageOrClassNameToLevel.entrySet()) {
                LogLevel l = LogLevel.getLogLevel(entry.getValue());
                // Entries whose level string is not recognised are skipped. For example, with
                // {"com.a":"DEBUG","com.a.b":"ERROR"} and tag "com.a.b.C", both match, and the
                // longer "com.a.b" makes ERROR the threshold.
                if (l != null && tag.startsWith(entry.getKey())
                        && (matched == null || entry.getKey().length() > matched.length())) {
                    matched = entry.getKey();
                    threshold = l;
                }
            }
        }
        // The call's level is logged when comparePriorityTo against the chosen threshold is
        // non-negative.
        return level.comparePriorityTo(threshold) >= 0;
    }

    protected String getFormattedLog(String msg, Throwable t) {
        // A null message becomes empty text, so a throwable alone still gives its stack trace.
        StringBuilder sb = new StringBuilder(msg == null ? "" : msg);
        if (t != null) {
            sb.append("\n").append(Log.getStackTraceString(t));
        }
        return sb.toString();
    }

    protected String getFormattedLog(LogLevel level, String tag, String msg) {
        return getFormattedLog(level, tag, msg, null, null);
    }

    protected String getFormattedLog(LogLevel level, String tag, String msg, Throwable t) {
        return getFormattedLog(level, tag, msg, t, null);
    }

    protected String getFormattedLog(LogLevel level, String tag, String msg, Throwable t, Map<String, Object> extraInfo) {
        // The line reads "yyyy-MM-dd HH:mm:ss LEVEL/tag: msg", then any stack trace on the
        // following lines, a space and the extra map if it is not empty, and a closing newline.
        StringBuilder sb = new StringBuilder(DateFormatUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"))
                .append(' ').append(level.name()).append('/').append(tag).append(": ")
                .append(getFormattedLog(msg, t));
        if (extraInfo != null && !extraInfo.isEmpty()) {
            sb.append(' ').append(extraInfo);
        }
        return sb.append("\n").toString();
    }
}
