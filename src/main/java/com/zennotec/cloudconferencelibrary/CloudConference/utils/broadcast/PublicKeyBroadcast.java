/*
 * A broadcast receiver declared through the AndroidAnnotations @EReceiver annotation whose
 * onReceive does nothing with any intent it receives.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.utils.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.androidannotations.annotations.EReceiver;

@EReceiver
public class PublicKeyBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
