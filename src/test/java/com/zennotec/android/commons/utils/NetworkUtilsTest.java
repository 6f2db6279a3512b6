/*
 * Checks that switching airplane mode on stores 1 under the global AIRPLANE_MODE_ON setting and
 * that NetworkUtils reads it back as on.
 */
package com.zennotec.android.commons.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Airplane mode, kept where the platform keeps it (the global settings). */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
    @Test
    public void airplaneModeIsSwitchedInTheGlobalSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NetworkUtils.switchAirplaneMode(app, true);
        // Reads the global table directly rather than through NetworkUtils, so this checks where
        // the value is stored, not only that it round-trips.
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON));
        assertTrue(NetworkUtils.getAirplaneMode(app));
    }
}
