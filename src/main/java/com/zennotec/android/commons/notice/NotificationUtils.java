/*
 * Posts and removes status-bar notifications through NotificationManager, keyed by notificationId,
 * so posting with an id already shown replaces that notification.
 */
package com.zennotec.android.commons.notice;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 
 * <b>系统消息工具类， 封装系统消息功能</b>
 * 
 */
@SuppressLint("NewApi")
public class NotificationUtils {

	/**
	 * 发送系统消息，同一notificationId的消息会覆盖上次的消息。
	 * @param context
	 * @param iconResId
	 * @param tickerText
	 * @param contentTitle
	 * @param contentText
	 * @param intent
	 * @param notificationId
	 */
	public static void notify(Context context, int iconResId, String tickerText,
			String contentTitle, String contentText, Intent intent,
			int notificationId) {
		NotificationManager mNM = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
        // Request code 0 with FLAG_UPDATE_CURRENT means intents that differ only in extras share
        // one PendingIntent, whose extras become those of the latest call.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setSmallIcon(iconResId);
        builder.setTicker(tickerText);
        // Uses the default sound, vibration and lights.
        builder.setDefaults(Notification.DEFAULT_ALL);
        // Tapping does not dismiss the notification; cancel must remove it.
        builder.setAutoCancel(false);
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        builder.setContentIntent(pendingIntent);
        
        mNM.notify(notificationId, builder.build());
	}
	
	public static void cancel(Context context, int notificationId) {
		NotificationManager mNM = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes only the notification posted with this id.
		mNM.cancel(notificationId);
	}
}
