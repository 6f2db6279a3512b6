/*
 * Tests the FingerPrint plugin against Robolectric's fingerprint and keyguard shadows. setUp makes
 * the device fully ready: the feature is present, hardware is detected, the keyguard is secure and
 * one fingerprint is enrolled. Each test then removes one condition or drives the pending
 * authentication. The leading number in each answer is the length of the rest; for example, "S01
 * FingerPrint1 s3" is 19 characters.
 */
package com.dalmevo.bjtsapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FingerPrintTest {
    private AppBridge app;
    private ShadowFingerprintManager sensor;

    @Before
    public void setUp() throws Exception {
        app = new AppBridge();
        shadowOf(app.activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        sensor = Shadow.extract(app.activity.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        shadowOf((KeyguardManager) app.activity.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        sensor.setDefaultFingerprints(1);
    }

    @Test
    public void fingerprintReportsWhatTheDeviceLacks() throws Exception {
        // Conditions are removed one at a time, and each later one still wins with the earlier
        // ones gone. This shows the check order: missing hardware gives s1, an insecure keyguard
        // gives s2, and no enrolled fingerprint gives s3.
        sensor.setDefaultFingerprints(0);
        assertEquals("19 S01 FingerPrint1 s3", app.exec("FingerPrint", "fingerprint", "[]"));
        assertEquals("请到设置中设置指纹", ShadowToast.getTextOfLatestToast());
        shadowOf((KeyguardManager) app.activity.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(false);
        assertEquals("19 S01 FingerPrint2 s2", app.exec("FingerPrint", "fingerprint", "[]"));
        assertEquals("当前设备未处于安全保护中", ShadowToast.getTextOfLatestToast());
        sensor.setIsHardwareDetected(false);
        assertEquals("19 S01 FingerPrint3 s1", app.exec("FingerPrint", "fingerprint", "[]"));
    }

    @Test
    public void fingerprintAnswersOnlyOnSuccess() throws Exception {
        // With every condition met, exec answers nothing. The answer comes later, from the
        // authentication callback.
        assertEquals("", app.exec("FingerPrint", "fingerprint", "[]"));
        sensor.authenticationFails();
        assertEquals("解锁失败", ShadowToast.getTextOfLatestToast());
        // The shadow keeps the registered callback in a static field. It is read here so help and
        // error events can be sent, which the shadow cannot raise itself.
        FingerprintManager.AuthenticationCallback callback = ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCallback");
        callback.onAuthenticationHelp(1, "手指移动过快");
        assertEquals("手指移动过快", ShadowToast.getTextOfLatestToast());
        callback.onAuthenticationError(7, "尝试次数过多");
        assertEquals("尝试次数过多", ShadowToast.getTextOfLatestToast());
        // Failure, help and error events only show toasts; none of them sends a result.
        assertEquals("", app.results());
        sensor.authenticationSucceeds();
        assertEquals("解锁成功", ShadowToast.getTextOfLatestToast());
        assertEquals("19 S01 FingerPrint1 s6", app.results());
    }

    /**
     * The test passes only if the final authenticationSucceeds, called after cancel, throws
     * IllegalStateException.
     */
    @Test(expected = IllegalStateException.class)
    public void cancelEndsTheAuthentication() throws Exception {
        app.exec("FingerPrint", "fingerprint", "[]");
        assertEquals("", app.exec("FingerPrint", "cancel", "[]"));
        sensor.authenticationSucceeds(); // no authentication is pending any more
    }
}
