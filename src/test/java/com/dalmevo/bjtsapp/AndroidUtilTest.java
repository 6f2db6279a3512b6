/*
 * Robolectric test: when only a connected mobile network is active, AndroidUtil reports no
 * connection name.
 */
package com.dalmevo.bjtsapp;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalmevo.bjtsapp.utils.AndroidUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilTest {

    @Test
    public void mobileConnectionWithoutExtraInfoHasNoName() {
        ConnectivityManager cm = AndroidUtil.getConnectivityManager(RuntimeEnvironment.getApplication());
        // Arguments are detailed state, type, subtype 0, available true and state; no extra info
        // is set.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // Clearing the Wi-Fi entry leaves the mobile network as the only one the code can find.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setActiveNetworkInfo(mobile);
        // A mobile connection without extra info is expected to yield null rather than a name.
        assertNull(AndroidUtil.getNetWorkConnectionName(RuntimeEnvironment.getApplication()));
    }
}
