/*
 * Holds two process-wide WidgetSharePrefsUtils instances, created when the class loads under the
 * names "zennotec_widget" and "zennotec_other". Static getters return the same instance on each
 * call.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.widget.basic.cache;

import com.zennotec.cloudconferencelibrary.CloudConference.widget.utils.WidgetSharePrefsUtils;

/**
 * 配置文件
 *
 */
public class WidgetSharedPreferences {

    public static final WidgetSharePrefsUtils widgetSharedPreferences = new WidgetSharePrefsUtils("zennotec_widget");

    public static final WidgetSharePrefsUtils otherSharedPreferences = new WidgetSharePrefsUtils("zennotec_other");

    public static WidgetSharePrefsUtils getInstance() {
        return widgetSharedPreferences;
    }

    public static WidgetSharePrefsUtils getOtherInstance() {
        return otherSharedPreferences;
    }
}
