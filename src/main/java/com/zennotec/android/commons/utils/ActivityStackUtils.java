/*
 * Checks whether a given Activity class is on top of the most recent running task, reaching
 * ActivityManager through the application context held by BaseApplication.
 */
package com.zennotec.android.commons.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.zennotec.android.commons.context.BaseApplication;

import java.util.List;

public abstract class ActivityStackUtils {

	/**
	 * 判断Activity是否正在运行
	 */
	@SuppressWarnings("deprecation")
	public static boolean isRunning(Class<?> activityClass) {
		ActivityManager am = (ActivityManager) BaseApplication
				.getStaticApplicationContext().getSystemService(
						Context.ACTIVITY_SERVICE);

		// Only one task is requested, so only that task's top activity is compared, by fully
		// qualified class name.
		List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);

		// A null or empty task list counts as not running.
		if (rti != null && !rti.isEmpty()) {
			return activityClass.getName().equals(
					rti.get(0).topActivity.getClassName());
		}
		return false;
	}
}
