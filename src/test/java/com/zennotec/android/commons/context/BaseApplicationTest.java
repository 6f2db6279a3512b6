/*
 * Exercises BaseApplication's uncaught-exception handler and its init registry under Robolectric.
 * crash() hands an exception to the handler and checks that the process was killed. The crash
 * tests then read the AlarmManager shadow and the default SharedPreferences, which hold the time
 * of the last restart, to see whether a relaunch was scheduled. The registry test shows that an
 * initializer registered after start runs at once with the application.
 */
package com.zennotec.android.commons.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalmevo.bjtsapp.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

/** The app's BaseApplication: after a crash the process ends, restarted unless the last restart was 30 s ago or less; the init registry. */
@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {
    private final BaseApplication app = BaseApplication.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    private void crash() {
        // Stops Log.wtf from throwing under Robolectric, so a wtf log from the handler cannot end
        // the test before the kill is checked.
        ShadowLog.setWtfIsFatal(false);
        app.uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
        assertTrue("the process is killed", ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void aCrashRelaunchesTheLauncherActivityOneSecondLater() {
        long before = System.currentTimeMillis();
        crash();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        // The alarm must fall at least 1000 ms after the crash began and no later than 1000 ms
        // after it returned. For example, a crash at t=5000 handled by t=5003 allows a trigger
        // between 6000 and 6003.
        assertTrue(alarm.triggerAtTime - before >= 1000 && alarm.triggerAtTime <= System.currentTimeMillis() + 1000);
        assertEquals(MainActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The relaunch time is stored so that the next crash can be compared against it.
        assertTrue(prefs.getLong(BaseApplication.PREF_KEY_UNCAUGHT_RESTART_TIMEMILLIS, -1) >= before);
    }

    @Test
    public void aCrashWithin30sOfTheLastRestartDoesNotRelaunch() {
        // 29 s before now falls inside the 30 s window, so no alarm is set and the stored time
        // must stay as it was.
        long last = System.currentTimeMillis() - 29000;
        prefs.edit().putLong(BaseApplication.PREF_KEY_UNCAUGHT_RESTART_TIMEMILLIS, last).commit();
        crash();
        assertNull(alarms.getNextScheduledAlarm());
        assertEquals(last, prefs.getLong(BaseApplication.PREF_KEY_UNCAUGHT_RESTART_TIMEMILLIS, -1));
    }

    @Test
    public void anInitRegisteredAfterTheStartRunsAtOnceAndAgainOnEachInit() {
        final List<Context> calls = new ArrayList<>();
        // The application was started before this test runs, so registering calls the new init
        // straight away with the application. init(app) then runs the registered inits again,
        // adding a second call.
        ApplicationInitRegister.INSTANCE.register(calls::add);
        assertEquals(1, calls.size());
        assertEquals(RuntimeEnvironment.getApplication(), calls.get(0));
        ApplicationInitRegister.INSTANCE.init(app);
        assertEquals(2, calls.size());
    }
}
