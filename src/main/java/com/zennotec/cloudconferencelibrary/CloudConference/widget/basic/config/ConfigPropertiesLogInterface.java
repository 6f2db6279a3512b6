/*
 * Reads the logging switches through YhyPropertiesUtils.getProperty when the interface is first
 * initialized. YhyPropertiesUtils.init must already have loaded the properties, or that lookup
 * throws.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.widget.basic.config;

import org.apache.commons.lang3.StringUtils;

public interface ConfigPropertiesLogInterface{

    /**
     * General：关闭日志功能
     */
    String LOGER_CLOSED_STR = YhyPropertiesUtils.getProperty("loger.closed");
    /**
     * A missing or blank value becomes false; otherwise the result is true only for "true" in any
     * letter case, so "yes" or "1" also give false.
     */
    boolean LOGER_CLOSED = Boolean.valueOf(StringUtils.isBlank(LOGER_CLOSED_STR) ? "false" : LOGER_CLOSED_STR);
    /**
     * 关闭调试日志功能
     */
    String LOGER_DEBUG_CLOSED_STR = YhyPropertiesUtils.getProperty( "loger.debug.closed");
    boolean LOGER_DEBUG_CLOSED = Boolean.valueOf(StringUtils.isBlank(LOGER_DEBUG_CLOSED_STR) ? "false" : LOGER_DEBUG_CLOSED_STR);

    /**
     * 为成功表示日志TAG而填充的后缀字符串
     */
    String LOG_TAG_SUBSTRING_FILLING_SUFFIX = "...";
    String LOG_TAG_EXTENDS_SUFFIX = ":";

}
