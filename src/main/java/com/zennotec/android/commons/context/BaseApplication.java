/*
 * Abstract Application base that installs itself as the default uncaught-exception handler and
 * initialises shared utilities in onCreate. On a crash it logs the error, shows a toast from a
 * helper thread, finishes every activity and service it finds by reflection, and kills the
 * process. Unless the previous crash restart happened within the minimum interval, it first sets
 * an alarm that relaunches the launcher activity a second later. The time of each restart is
 * stored in the default SharedPreferences, which lets the next crash decide whether restarting
 * again is too soon.
 */
package com.zennotec.android.commons.context;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.zennotec.android.commons.log.LogUtils;
import com.zennotec.android.commons.log.TraceLogUtils;
import com.zennotec.android.commons.utils.PropertiesUtils;
import com.zennotec.android.commons.utils.SharedPreferenceUtils;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 通用application
 */
public abstract class BaseApplication extends Application implements Thread.UncaughtExceptionHandler {
    /**
     * Default interval of 30000 ms, used whenever minRestartIntervalMillis is 0 or negative.
     */
    private static final int DEFAULT_MIN_RESTART_INTERVAL_MILLIS = 30 * 1000;
    protected static BaseApplication INSTANCE;
    private static Context applicationContext;
    /**
     * Null until isRestartTooSoon first runs, then cached for the rest of the process.
     */
    private Boolean restartTooSoon;

    protected String crashHintText = "未知系统错误，软件将自动重启，我们将尽快解决此问题！";

    protected static final String PREF_KEY_UNCAUGHT_RESTART_TIMEMILLIS = "uncaughtException.restart.timeMillis";
    /**
     * 系统默认UncauthExceptionHandler.
     */
    protected Thread.UncaughtExceptionHandler systemDefaultUncaughtExceptionHandler;
    /**
     * 最小重启间隔，两次重启请求差值小于该值时停止重启.<br>
     * &lt= 0 则间隔为<code>DEFAULT_MIN_RESTART_INTERVAL_MILLIS</code>
     */
    protected int minRestartIntervalMillis = DEFAULT_MIN_RESTART_INTERVAL_MILLIS;

    @Override
    public void onCreate() {
        super.onCreate();
        // INSTANCE and applicationContext are set before the other steps, because the crash path
        // and the static helpers read them. Before onCreate they are null.
        INSTANCE = this;
        applicationContext = getApplicationContext();
        // The previous handler is saved before this object replaces it, so
        // destroyOnUncauthException can fall back to it.
        systemDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        SharedPreferenceUtils.init(applicationContext);
        // Registered init items run after SharedPreferenceUtils is initialised but before
        // PropertiesUtils and LogUtils are.
        ApplicationInitRegister.INSTANCE.init(applicationContext);
        PropertiesUtils.init(applicationContext);
        LogUtils.init(applicationContext);
        TraceLogUtils.onApplicationCreate(this);
    }
    
    /**
	 * 程序当前BaseApplication
	 * 
	 * @return
	 */
	public static final BaseApplication getApplication(){
		return INSTANCE;
	}
    
    /**
     * Reads the launcher activity's class name from the package's launch intent. restartApp
     * relaunches this class.
     */
    protected String getMainActivityClassName() {
		String packageName = getPackageName();
		PackageManager pManager = getPackageManager();
		Intent intent = pManager.getLaunchIntentForPackage(packageName);
		return intent.getComponent().getClassName();
    }

    /**
     * 获取ApplicationContext.
     *
     * @return
     */
    public static Context getStaticApplicationContext() {
        return applicationContext;
    }

    @Override
    public void uncaughtException(Thread thread, final Throwable ex) {
		LogUtils.wtf(getClass().getSimpleName(), ex.getMessage(), ex);
		// Restart-too-soon picks the shorter message and delay, because no relaunch will follow.
		if (!this.isRestartTooSoon()) {
			showMessage(crashHintText, 2500);
		} else {
			showMessage("未知系统错误，程序将自动关闭", 1500);
		}
		destroyOnUncauthException(thread, ex);
    }

    private void showMessage(final String text, int millis) {
        // Toast needs a thread with a Looper. A fresh thread prepares one and loops forever, so
        // the toast can show even after the crashing thread has stopped its normal work.
        new Thread(){
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();
        try {
            // Sleeping here holds the crash path for the given time (2500 or 1500 ms), so the
            // toast is visible before the process is killed. An interrupt just ends the wait
            // early.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    /**
     * 未捕获异常处理.
     *
     * @param thread
     * @param ex
     */
    protected void destroyOnUncauthException(Thread thread, final Throwable ex) {
        // Any Throwable from these steps, for example a missing private field in the reflection
        // helpers, sends control to the catch. There the saved system handler takes over, or the
        // process is killed if there is none.
        try {
            finishAllActivities();
            finishAllServices();
            if (!this.isRestartTooSoon()) {
                restartApp();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Throwable throwable) {
            if (systemDefaultUncaughtExceptionHandler != null) {
                systemDefaultUncaughtExceptionHandler.uncaughtException(thread, ex);
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    private boolean isRestartTooSoon() {
        if (restartTooSoon == null) {
            // The comparison is inclusive. With a stored time of 100000 and a current time of
            // 130000, the difference of 30000 equals the default interval, so the restart counts
            // as too soon. A stored -1 means no restart was ever recorded, which gives false.
            long thisTimeMillis = System.currentTimeMillis();
            long preTimeMillis = getSharedPreferences().getLong(PREF_KEY_UNCAUGHT_RESTART_TIMEMILLIS, -1);
            restartTooSoon = preTimeMillis != -1 && thisTimeMillis - preTimeMillis <= (minRestartIntervalMillis <= 0 ? DEFAULT_MIN_RESTART_INTERVAL_MILLIS : minRestartIntervalMillis);
        }
        return restartTooSoon.booleanValue();
    }

    private void setRestartTimeMillis() {
        // commit() writes to disk synchronously, so the timestamp is stored before killProcess
        // runs.
        getSharedPreferences().edit().putLong(PREF_KEY_UNCAUGHT_RESTART_TIMEMILLIS, System.currentTimeMillis()).commit();
    }

    /**
     * 获取SharedPreferences
     *
     * @return 默认SharedPreferences.
     */
    protected SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * 重启应用.
     */
    protected void restartApp() { //重启app
        String className = getMainActivityClassName();
        if (StringUtils.isNotBlank(className)) {
            Intent intent = new Intent();
            intent.setClassName(getPackageName(), className);
            // The alarm uses wall-clock RTC time, 1000 ms from now. The timestamp is recorded only
            // when a launcher class name was found.
            PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
            AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
            setRestartTimeMillis();
        }
    }

    /**
     * 获取当前应用所有activity，并调用其finish方法
     */
    public static void finishAllActivities() throws Throwable {
        // Reaches the main-thread object through the base context's private mMainThread field,
        // then its mActivities map. Each map value holds the Activity in a field named activity.
        // An empty or null map returns without doing anything.
        Field mMainThreadField = INSTANCE.getBaseContext().getClass().getDeclaredField("mMainThread");
        mMainThreadField.setAccessible(true);
        Object mMainThread = mMainThreadField.get(INSTANCE.getBaseContext());
        Field mActivitiesField = mMainThread.getClass().getDeclaredField("mActivities");
        mActivitiesField.setAccessible(true);
        Map mActivitiesMap = (Map) mActivitiesField.get(mMainThread);
        if (mActivitiesMap == null || mActivitiesMap.isEmpty()) {
            return;
        }
        for (Object item : mActivitiesMap.values()) {
            Class itemClass = item.getClass();
            Field activityField = itemClass.getDeclaredField("activity");
            activityField.setAccessible(true);
            Activity activity = (Activity) activityField.get(item);
            activity.finish();
        }
    }

    public static void finishAllServices() throws Throwable {
        // Uses the same reflection path to reach the mServices map. Each value that is a Service
        // is stopped, and its simple name is appended with ";", for example
        // "SyncService;PushService;". The line is logged only if at least one service was stopped.
        Field mMainThreadField = INSTANCE.getBaseContext().getClass().getDeclaredField("mMainThread");
        mMainThreadField.setAccessible(true);
        Object mMainThread = mMainThreadField.get(INSTANCE.getBaseContext());
        Field mServicesField = mMainThread.getClass().getDeclaredField("mServices");
        mServicesField.setAccessible(true);
        Map mServicesMap = (Map) mServicesField.get(mMainThread);
        if (mServicesMap == null || mServicesMap.isEmpty()) {
            return;
        }
        Collection servicesCol = mServicesMap.values();
        StringBuilder servicesName = new StringBuilder();
        for (Object service : servicesCol) {
            if (service instanceof Service) {
                Service realService = (Service) service;
                servicesName.append(realService.getClass().getSimpleName()).append(";");
                realService.stopSelf();
            }
        }
        if (!servicesName.toString().isEmpty()) {
            LogUtils.i(INSTANCE.getClass().getSimpleName(), "系统崩溃时关闭了以下service" + servicesName.toString());
        }
    }

    /**
     * 根据id从资源文件中获取字符串.
     *
     * @param id
     * @return
     */
    public static final String getStringResouce(int id) {
        // Uses the static context, so it only works after onCreate has set it.
        return getStaticApplicationContext().getString(id);
    }

}
