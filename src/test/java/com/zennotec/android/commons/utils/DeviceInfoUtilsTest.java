/*
 * Checks that DeviceInfoUtils.getAndroidId returns the ANDROID_ID secure setting once the app
 * holds every permission its own manifest requests.
 */
package com.zennotec.android.commons.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device's ids once the app holds what its manifest requests. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoUtilsTest {
    @Test
    public void theManifestsPermissionsGiveTheRealDeviceId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants exactly the permissions listed in the app's package info, so the outcome follows
        // the manifest rather than a hand-picked set.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The same literal is written and expected, so the getter must return the stored setting
        // unchanged.
        assertEquals("9774d56d682e549c", DeviceInfoUtils.getAndroidId());
    }
}
