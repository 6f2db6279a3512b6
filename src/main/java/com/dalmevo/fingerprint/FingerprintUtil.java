/*
 * Runs one fingerprint authentication on the application context and reports each outcome to the
 * caller's listener. The hardware check comes first, then the secure lock screen, then an enrolled
 * finger, and the first failure calls its own listener method and ends the call. Otherwise the
 * listener hears onAuthenticationStart, and the system's callbacks are passed straight through to
 * it. The one static cancellation signal is shared between callFingerPrint and cancel.
 */
package com.dalmevo.fingerprint;

import android.app.KeyguardManager;
import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import com.zennotec.android.commons.context.BaseApplication;

/**
 * Fingerprint checks and authentication on the app's context: support, a secure lock screen and an
 * enrolled finger are checked in that order, and the first one missing ends the call.
 */
public class FingerprintUtil {
    /**
     * Holds the signal of the latest callFingerPrint that reached authentication. Each new call
     * overwrites it, and cancel() clears it.
     */
    private static CancellationSignal cancellationSignal;

    /**
     * The first three methods each report one failed precheck. The rest mirror the system's
     * authentication callbacks one for one.
     */
    public interface OnCallBackListenr {
        void onSupportFailed();

        void onInsecurity();

        void onEnrollFailed();

        void onAuthenticationStart();

        void onAuthenticationError(int errMsgId, CharSequence errString);

        void onAuthenticationFailed();

        void onAuthenticationHelp(int helpMsgId, CharSequence helpString);

        void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result);
    }

    public static void callFingerPrint(final OnCallBackListenr listener) {
        Context context = BaseApplication.getStaticApplicationContext();
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        if (!manager.isHardwareDetected()) {
            listener.onSupportFailed();
            return;
        }
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (!keyguard.isKeyguardSecure()) {
            listener.onInsecurity();
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            listener.onEnrollFailed();
            return;
        }
        // The start is reported before authenticate is called, so the listener can show a prompt
        // before any result arrives.
        listener.onAuthenticationStart();
        cancellationSignal = new CancellationSignal();
        // No crypto object and flags 0: the result confirms only that the finger matched. A null
        // handler is passed as the last argument.
        manager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                listener.onAuthenticationError(errMsgId, errString);
            }

            @Override
            public void onAuthenticationFailed() {
                listener.onAuthenticationFailed();
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                listener.onAuthenticationHelp(helpMsgId, helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                listener.onAuthenticationSucceeded(result);
            }
        }, null);
    }

    /** Stops a running authentication, if any. */
    public static void cancel() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
