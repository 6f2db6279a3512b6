/*
 * Schedules periodic message pulls as a chain of one-shot alarms. loadSetting parses an
 * hour:minute schedule into INTERVAL_SETTING, a static table of per-hour delays in milliseconds,
 * and validateSetting sets the static start flag from it. buildPuller takes the delay for the
 * current hour and sets one wakeup alarm that starts the given service. The chain continues only
 * if that service calls buildPuller again, as AbstractNoticeService.onStart does. Until
 * loadSetting fills the table it is all zeros, so buildPuller sets no alarm.
 */
package com.zennotec.android.commons.notice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.zennotec.android.commons.context.BaseApplication;
import com.zennotec.android.commons.log.LogUtils;
import com.zennotec.android.commons.utils.SharedPreferenceUtils;

import java.util.Calendar;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;

/**
 * <p>Description: 拉模式消息推送发起器</p>
 */
public class NoticePuller {

    // 日志使用的Tag
    static String TAG = NoticePuller.class.getSimpleName();

    // 毫秒，定时器最小单位，目前是一分钟。
    static int            TIME_MILLIS      = 60 * 1000;

    // 毫秒，定时器的一个小时。
    final static int            HOUR             = TIME_MILLIS * 60;

    // 毫秒，默认心跳间隔，HOUR/2，一个小时2次定时器启动。
    static int            HEART_RATE_DEFAULT = TIME_MILLIS * 30;

    // 每天具有的小时数，为了美观创建此变量。
    static int            HOURS            = 24;

    // 一天中定时任务启动的间隔设置数组，元素下标为小时，元素值为毫秒
    static int[]          INTERVAL_SETTING = new int[HOURS];

    // SharedPreferences中定时启动配置使用的键
    public static String PROP_NOTICE_SETTING_RATE = "zennotec.app.notice.interval";

    // SharedPreferences中定时启动服务类名使用的键，供新进程中的stop()找回闹钟
    static String PROP_NOTICE_SERVICE = "zennotec.app.notice.service";

    // 定时启动服务使用的PendingIntent
    static PendingIntent  pendIntent;

    // 标志位，定时任务是否启动。
    static boolean        start            = true;

    /**
     * 从配置中读取定时启动的配置，配置的格式为 "0:0,10:10,18:0,24:30"， = 0:0表示0时不启动定时任务，
     * = 10:10表示10点起每隔10分钟启动一次推送，以此类推。 将这个变量保存到SharedPreferences中，使用PROP_NOTICE_SETTING_RATE
     * 获得相应变量值，然后调用loadSetting
     * @param serverSettingClass
     * @return
     */
    public static boolean loadSetting(Class<?> serverSettingClass) {
        // A missing or blank stored value makes the overload return false without changing the
        // table.
        String noticeSettingRate = SharedPreferenceUtils.getString(PROP_NOTICE_SETTING_RATE);
        return loadSetting(serverSettingClass, noticeSettingRate);
    }

    /**
     * 使用配置的参数解析定时任务设置信息，成功返回true，失败返回false。
     * @param noticeSettingRate 配置的定时启动信息
     * @return 解析成功返回true，否则返回false
     */
    public static boolean loadSetting(Class<?> serverSettingClass, String noticeSettingRate) {
        if (serverSettingClass == null)
            return false;
        if (StringUtils.isBlank(noticeSettingRate))
            return false;

        // Sorted by hour, so lastEntry below is the highest configured hour.
        TreeMap<Integer, Integer> setting = new TreeMap<Integer, Integer>();
        try {
            // A malformed number throws and ends parsing, but pairs parsed before it are kept;
            // items without a colon are skipped. For example, "10:10" maps hour 10 to 600000 ms.
            String[] settings = noticeSettingRate.split(",");
            for (String item : settings) {
                String[] its = item.split(":");
                if (its.length < 2)
                    continue;
                setting.put(Integer.valueOf(its[0]), Integer.valueOf(its[1])
                    * TIME_MILLIS);
            }
        }
        catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        // With nothing parsed, every hour gets the 30-minute default.
        if (setting.isEmpty())
            setting.put(0, HEART_RATE_DEFAULT);

        // Hours before the first configured hour take the value of the highest configured hour, as
        // if wrapping past midnight; each later hour takes the nearest configured hour at or
        // before it. For "10:10,18:0", hours 0–9 get 0, 10–17 get 600000 and 18–23 get 0. Keys of
        // 24 or more never land in the table.
        int interval = setting.lastEntry().getValue();
        int i = 0;
        while (i < HOURS) {
            Integer intervalNew = setting.get(i);
            if (intervalNew == null) {
                INTERVAL_SETTING[i] = interval;
                i += 1;
                continue;
            }
            INTERVAL_SETTING[i] = intervalNew;
            interval = intervalNew;
            i += 1;
        }

        if (validateSetting())
            return buildPuller(serverSettingClass);
        else
            return false;
    }

    /**
     * 判断是否appServer自动启动消息拉取，任一时间点配置为负数时返回false
     * @return true 表示可以启动appServer
     */
    private static boolean validateSetting() {
        // A negative hour stops the scan and disables starting, even after a positive one;
        // otherwise any positive hour enables it, and an all-zero table leaves start unchanged.
        for (int interval : INTERVAL_SETTING) {
            if (interval < 0) {
                start = false;
                break;
            }
            if (interval > 0)
                start = true;
        }
        return start;
    }

    /**
     * 获取当前时间应该启动定时任务的间隔，为0时表示不启动定时任务
     * @return 启动定时任务的间隔，为0时表示不启动定时任务
     */
    public static int getCurrentInterval() {
        // A non-zero current hour returns its own interval. Otherwise each consecutive zero hour,
        // wrapping from 23 to 0, adds one HOUR until a non-zero hour is found. At 03:xx with hours
        // 3–9 zero and hour 10 non-zero, the result is 7 * HOUR from now, not from the top of the
        // hour. All zeros returns 0.
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int interval = INTERVAL_SETTING[hour];
        int index = hour;
        do {
            if (INTERVAL_SETTING[index++] != 0)
                return interval;
            interval += HOUR;
            index = index < HOURS ? index : index - HOURS;
        } while (index != hour);
        return 0;
    }

    /**
     * 建立一个定时执行任务，每隔一定时间启动appServer去获得推送，
     */
    public static boolean buildPuller(Class<?> serverSettingClass) {
        if (!start) {
            // 不自动启动的情况下返回
            return false;
        }
        int interval = NoticePuller.getCurrentInterval();
        if (interval == 0)
            return false;
        // 启动定时任务使用的服务类
        Intent serviceIntent = new Intent(BaseApplication.getStaticApplicationContext(),
            serverSettingClass);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for the service; it is
        // kept so stop can cancel it.
        pendIntent = PendingIntent.getService(
            BaseApplication.getStaticApplicationContext(), 0, serviceIntent,
            PendingIntent.FLAG_UPDATE_CURRENT);
        PreferenceManager.getDefaultSharedPreferences(BaseApplication.getStaticApplicationContext()).edit()
            .putString(PROP_NOTICE_SERVICE, serverSettingClass.getName()).apply();

        AlarmManager am = (AlarmManager) BaseApplication.getStaticApplicationContext()
            .getSystemService(Context.ALARM_SERVICE);
        // set replaces any alarm already pending for the same PendingIntent, so only one wakeup is
        // queued on the elapsed-time clock at a time.
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
            SystemClock.elapsedRealtime() + interval, pendIntent);
        return true;
    }

    /**
     * 停止appServer自动启动定时任务。
     */
    public static void stop() {
        AlarmManager alarm = (AlarmManager) BaseApplication.getStaticApplicationContext()
            .getSystemService(Context.ALARM_SERVICE);
        // Only the PendingIntent from the latest buildPuller is cancelled. In a process where
        // buildPuller has not run, it is looked up by the service class that buildPuller stored.
        String service = SharedPreferenceUtils.getString(PROP_NOTICE_SERVICE);
        // With FLAG_NO_CREATE the lookup returns null when no matching PendingIntent exists, so
        // nothing is cancelled then.
        if (pendIntent == null && service != null)
            pendIntent = PendingIntent.getService(BaseApplication.getStaticApplicationContext(), 0,
                new Intent().setClassName(BaseApplication.getStaticApplicationContext(), service), PendingIntent.FLAG_NO_CREATE);
        if (pendIntent != null)
            alarm.cancel(pendIntent);
    }
}
