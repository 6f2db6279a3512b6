/*
 * Declares a broadcast receiver whose onReceive does nothing, so any intent delivered to it is
 * dropped with no effect.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.androidannotations.annotations.EReceiver;

@EReceiver
public class ConferenceStateBroadcast extends BroadcastReceiver
{
	@Override
	public void onReceive(final Context context, final Intent intent)
	{
	}

}
