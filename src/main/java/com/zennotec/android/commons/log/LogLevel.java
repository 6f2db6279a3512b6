/*
 * Ordered log levels, each with a numeric priority rising from VERBOSE (100) to TRACE (700), plus
 * lookup by name that ignores case.
 */
package com.zennotec.android.commons.log;

import org.apache.commons.lang.StringUtils;

public enum LogLevel {
    VERBOSE(100), DEBUG(200), INFO(300), WARN(400), ERROR(500), ASSERT(600), TRACE(700);

    int value;

    private LogLevel(int value) {
        this.value = value;
    }

    public static boolean isValidLogLevel(String str) {
        return getLogLevel(str) != null;
    }

    /**
     * Matches the uppercased, untrimmed string against the constant names, e.g. "warn" gives WARN;
     * returns null for blank or unknown input.
     */
    public static LogLevel getLogLevel(String str) {
        LogLevel result = null;
        if (StringUtils.isNotBlank(str)) {
            String _str = str.toUpperCase();
            for (LogLevel item : LogLevel.values()) {
                if (item.name().equals(_str)) {
                    result = item;
                    break;
                }
            }
        }
        return result;
    }

    public int comparePriorityTo(LogLevel other) {
        return value < other.value ? -1 : value == other.value ? 0 : 1;
    }

}
