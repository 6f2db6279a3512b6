/*
 * Checks NoticePuller scheduling and NotificationUtils. PullService counts its runs, and
 * assertNextPull expects the next alarm to be an elapsed-realtime wakeup at the given delay that
 * starts PullService. A schedule is a comma list of hour:interval entries. The tests show that
 * 0:15 means a pull every 15 minutes, that a negative interval disables pulling, and that an hour
 * with interval 0 waits for the next entry's hour.
 */
package com.zennotec.android.commons.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;

/** The pull schedule (NoticePuller with a notice service) and system notifications. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    public static class PullService extends AbstractNoticeService {
        /**
         * Static because Robolectric creates the service itself; it counts run() calls within the
         * test.
         */
        static int runs;

        @Override
        protected void run() {
            runs++;
        }

        @Override
        protected Class<?> thisClass() {
            return PullService.class;
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    private void assertNextPull(long inMillis) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        // Robolectric's clock does not move on its own here, so the trigger must equal now plus
        // the delay exactly.
        assertEquals(SystemClock.elapsedRealtime() + inMillis, alarm.triggerAtTime);
        assertEquals(PullService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theStoredScheduleArmsTheServiceAndEachStartRearmsIt() {
        // From hour 0 on, pull every 15 minutes. loadSetting reads this preference and returns
        // true when a pull is armed.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(NoticePuller.PROP_NOTICE_SETTING_RATE, "0:15").commit();
        assertTrue(NoticePuller.loadSetting(PullService.class));
        assertNextPull(15 * 60000);
        NoticePuller.stop();
        assertNull(alarms.peekNextScheduledAlarm());
        // Starting the service runs it once and arms the next pull again with the same 15-minute
        // delay.
        Robolectric.buildService(PullService.class).create().startCommand(0, 1);
        assertEquals(1, PullService.runs);
        assertNextPull(15 * 60000);
        NoticePuller.pendIntent = null; // a new process, the alarm still set
        // stop must still cancel the alarm when no intent is held in the static field.
        NoticePuller.stop();
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void aNegativeHourDisablesAndAnOffHourWaitsForTheNextActiveHour() {
        // A negative interval anywhere in the list disables the schedule: loadSetting returns
        // false and no alarm is set.
        assertFalse(NoticePuller.loadSetting(PullService.class, "0:15,12:-1"));
        assertNull(alarms.peekNextScheduledAlarm());
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Interval 0 for the current hour means no pulls now, so the next pull waits for the entry
        // two hours on. % 24 wraps the hour; for example, hour 23 gives "1:10". The expected delay
        // is exactly two hours.
        assertTrue(NoticePuller.loadSetting(PullService.class, hour + ":0," + (hour + 2) % 24 + ":10"));
        assertNextPull(2 * 3600000);
    }

    @Test
    public void aNotificationIsShownAndCancelledUnderItsId() {
        // 7 is the notification id, used both to show and to cancel.
        NotificationUtils.notify(app, android.R.drawable.stat_notify_chat, "new notice", "Title", "Text", new Intent(), 7);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals("new notice", notifications.getNotification(7).tickerText.toString());
        NotificationUtils.cancel(app, 7);
        assertEquals(0, notifications.size());
    }
}
