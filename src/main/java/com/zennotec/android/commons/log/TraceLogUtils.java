/*
 * Measures how long each Activity or Fragment stays between onResume and onPause and logs that
 * time as a DURATION trace; it also logs a BOOT trace with device details when the application
 * starts. Start times and tags live in two static maps keyed by fully qualified class name. A
 * screen's onResume must therefore come before its onPause, and a pause with no recorded start
 * logs nothing. Every entry goes out through LogUtils.t, so LogUtils.init must have run first.
 */
package com.zennotec.android.commons.log;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;

import com.zennotec.android.commons.utils.AppVersionInfoUtils;
import com.zennotec.android.commons.utils.DeviceInfoUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用日志采集工具.适用于收集Activity或Fragment时间被激活的持续时间,当前账号等
 * 
 */
public class TraceLogUtils {
    /**
     * Class name to the System.currentTimeMillis() value recorded at resume.
     */
    private static final Map<String, Long> CONTEXT_NAME_TO_DURATION_MAP = new HashMap<String, Long>();
    /**
     * Class name to the simple-name tag used for that class's duration entry.
     */
    private static final Map<String, String> CONTEXT_NAME_TO_TAG_MAP = new HashMap<String, String>();

    private static String userId;

    /**
     * 当Activity处于前台激活状态时,调用此方法进行相应采集
     */
    public static void onResume(Activity activity) {
        // Keyed by class, so two live instances of one Activity share an entry and the later
        // resume overwrites the earlier start time.
        String contextName = getContextName(activity);
        String tagName = getTagName(activity);
        CONTEXT_NAME_TO_TAG_MAP.put(contextName, tagName);
        onResume(contextName);
    }

    /**
     * 当Activity处于前台非激活状态时,调用此方法进行相应采集
     */
    public static void onPause(Activity activity) {
        onPause(getContextName(activity));
    }

    /**
     * 当Fragment处于前台激活状态时,调用此方法进行相应采集
     */
    public static void onResume(Fragment fragment) {
        String contextName = getContextName(fragment);
        String tagName = getTagName(fragment);
        CONTEXT_NAME_TO_TAG_MAP.put(contextName, tagName);
        onResume(contextName);
    }

    /**
     * 当Fragment处于前台非激活状态时,调用此方法进行相应采集
     */
    public static void onPause(Fragment fragment) {
        onPause(getContextName(fragment));
    }

    private static void onResume(String contextName) {
        CONTEXT_NAME_TO_DURATION_MAP.put(contextName, System.currentTimeMillis());
    }

    private static void onPause(String contextName) {
        // Both entries are removed whether or not a start time exists, so a pause with no matching
        // resume leaves no stale tag.
        Long startTimeInMillis = CONTEXT_NAME_TO_DURATION_MAP.remove(contextName);
        String tagName = CONTEXT_NAME_TO_TAG_MAP.remove(contextName);
        if (startTimeInMillis != null) {
            // E.g. resumed at 1000 and paused at 4500 gives runTime "3500" and the message
            // "com.a.MainActivityrunned 3500ms", with no space between the name and "runned".
            logDuration(contextName, tagName, System.currentTimeMillis() - startTimeInMillis);
        }
    }

    /**
     * 当应用程序启动器进行调用
     */
    public static void onApplicationCreate(Application app) {
        // Every value is stored as a String, and logType is set to BOOT here so LogUtils.t keeps
        // it instead of adding ACTION.
        Map<String, Object> context = new HashMap<String, Object>();
        context.put("recordAppInfo", Boolean.toString(true));
        context.put("recordPhoneInfo", Boolean.toString(true));
        context.put("phoneNumber1", DeviceInfoUtils.getPhoneNumber1());
        context.put("brand", DeviceInfoUtils.getBrand());
        context.put("manufacturer", DeviceInfoUtils.getManufacturer());
        context.put("serial", DeviceInfoUtils.getSerail());
        context.put("phoneModel", DeviceInfoUtils.getModel());
        context.put("osVersion", String.valueOf(DeviceInfoUtils.getOSVersion()));

        context.put("context", app.getClass().getName());
        context.put("logType", TraceLogType.BOOT.getTypeName());
        String tagName = app.getClass().getSimpleName();
        String msg = AppVersionInfoUtils.getPackageName() + " inited";
        LogUtils.t(tagName, msg, context);
    }

    private static void logDuration(String contextName, String tagName, long duration) {
        Map<String, Object> context = new HashMap<String, Object>();
        context.put("runTime", String.valueOf(duration));
        context.put("logType", TraceLogType.DURATION.getTypeName());
        LogUtils.t(tagName, contextName + "runned " + duration + "ms", context);
    }

    /**
     * Drops only the start time; the tag stays, so a following onPause without a new onResume logs
     * nothing and removes the tag.
     */
    public static void stopActivityDurationTrack(Activity activity) {
        CONTEXT_NAME_TO_DURATION_MAP.remove(getContextName(activity));
    }

    private static String getContextName(Activity activity) {
        return activity.getClass().getName();
    }

    private static String getContextName(Fragment fragment) {
        return fragment.getClass().getName();
    }

    private static String getTagName(Activity activity) {
        return activity.getClass().getSimpleName();
    }

    private static String getTagName(Fragment fragment) {
        return fragment.getClass().getSimpleName();
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        TraceLogUtils.userId = userId;
    }
}
