package com.zennotec.android.commons.utils;

import static org.junit.Assert.assertFalse;

import com.dalmevo.bjtsapp.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Whether an activity is on top, asked of the system's task list. */
@RunWith(RobolectricTestRunner.class)
public class ActivityStackUtilsTest {
    @Test
    public void noRunningTaskMeansNotRunning() {
        assertFalse(ActivityStackUtils.isRunning(MainActivity.class));
    }
}
