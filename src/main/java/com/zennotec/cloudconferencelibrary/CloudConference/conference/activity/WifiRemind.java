/*
 * Prompts the user either to skip the step, which closes the screen, or to open the system Wi-Fi
 * settings, after which the screen closes on return.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.activity;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_wifi_remind")
public class WifiRemind extends Activity
{
	@ViewById(resName = "ignore_step")
	protected TextView mIgnoreStep;

	@ViewById(resName = "connect_wifi")
	protected Button mConnectWifi;

	private static final int WIFI_STATE = 1;

	@Click(resName = "ignore_step")
	public void clickIgnoreStep()
	{
		finish();
	}

	@Click(resName = "connect_wifi")
	public void clickConnectWifi()
	{
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		// With NO_HISTORY the settings screen is not kept on the back stack once the user leaves
		// it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivityForResult(intent, WIFI_STATE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Close once the user returns from the Wi-Fi settings screen
		if (requestCode == WIFI_STATE)
		{
			// resultCode and data are ignored, so the screen closes whatever the user did in
			// settings.
			finish();
		}
	}
}
