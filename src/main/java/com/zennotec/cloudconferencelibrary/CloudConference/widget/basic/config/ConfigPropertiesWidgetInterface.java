/*
 * Reads widget.debug.opened when the interface is initialized, after init has run; a missing,
 * blank or non-"true" value gives false.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.widget.basic.config;

import org.apache.commons.lang3.StringUtils;

public interface ConfigPropertiesWidgetInterface {

    /**
     * 是否开启Widget调试日志的输出
     */
    String DEBUG_OPENED_STR = YhyPropertiesUtils.getProperty("widget.debug.opened") ;
    boolean DEBUG_OPENED = Boolean.valueOf(StringUtils.isBlank(DEBUG_OPENED_STR) ? "false" : DEBUG_OPENED_STR);

}
