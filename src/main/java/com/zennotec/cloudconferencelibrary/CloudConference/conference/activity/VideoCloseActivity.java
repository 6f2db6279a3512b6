/*
 * Screen shown while the video is closed, using the item_close_screen layout. It finishes with
 * RESULT_OK when the user confirms leaving the meeting in the back-press dialog, or with
 * RESULT_CANCELED when a video.disconnected broadcast arrives. The receiver is registered in
 * onCreate and unregistered in onDestroy, so it stays active even while the screen is paused.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.zennotec.cloudconferencelibrary.CloudConference.utils.dialog.OnDialogClickListener;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.dialog.YhyConfirmDialog;
import com.zennotec.cloudconferencelibrary.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(resName = "item_close_screen")
public class VideoCloseActivity extends Activity {
    public YhyConfirmDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registBroadcast();
    }

    @AfterViews
    public void afterViews() {

        alertDialog = new YhyConfirmDialog(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegistBroadcast();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly. Each press rebinds the dialog text and replaces
        // its listener before showing it.
        alertDialog.bindDate(View.VISIBLE, getString(R.string.exit_meet), getString(R.string.exit_meet_content));
        alertDialog.setListener(new OnDialogClickListener() {
            @Override
            public void clickSure(YhyConfirmDialog contentDialog, Context mContext) {
                // The result is set before finish so the caller receives RESULT_OK for a confirmed
                // exit.
                setResult(RESULT_OK);
                finish();
                contentDialog.dismiss();
            }

            @Override
            public void clickCancel(YhyConfirmDialog contentDialog, Context mContext) {
                contentDialog.dismiss();
            }
        });
        alertDialog.show();
    }


    private BroadcastReceiver mBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // RESULT_CANCELED tells the caller that the screen closed because of the broadcast,
            // not by the user's choice.
            VideoCloseActivity.this.setResult(RESULT_CANCELED);
            finish();
        }
    };

    private void registBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        // Must match the action used by the sender of the video-disconnected broadcast.
        intentFilter.addAction("com.zennotec.cloudconferencelibrary.video.disconnected");
        registerReceiver(mBroadcast, intentFilter);

    }


    private void unRegistBroadcast() {
        // Only valid after registBroadcast; onCreate always registers before onDestroy can run.
        unregisterReceiver(mBroadcast);
    }
}
