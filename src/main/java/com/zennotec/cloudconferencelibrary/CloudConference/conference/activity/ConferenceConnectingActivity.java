/*
 * Waiting screen for joining a conference. It shows the intent strings "ah" and "ajmc", plus
 * either a network-error panel or a five-dot progress row that redraws every 100 ms. The intent's
 * "state" picks the first view in onResume. A broadcast on the net.state action stops the dot loop
 * and stores its "msg" code in resultCode. That code then shows an error panel or, on
 * VIDEO_DATA_SOURCE_CONNECED, is returned to the caller. The delay, cancel id and receiver take
 * effect through the ConferenceConnectingActivity_ subclass. Back-press handling reads both state
 * and resultCode.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvirex.sdk.otf.NemoSDK;
import com.zennotec.cloudconferencelibrary.CloudConference.CloudConference;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.Constants;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.Utils;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.dialog.OnDialogClickListener;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.dialog.YhyConfirmDialog;
import com.zennotec.cloudconferencelibrary.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.UiThreadExecutor;

@EActivity(resName = "activity_network_disconnected")
public class ConferenceConnectingActivity extends Activity {
    @ViewById(resName = "net_wrong_ah")
    protected TextView netWrongAh;
    @ViewById(resName = "net_wrong_ajmc")
    protected TextView netWrongAjmc;
    @ViewById(resName = "net_state")
    protected TextView netState;
    @ViewById(resName = "pic4")
    protected ImageView pic4;
    @ViewById(resName = "pic_lay")
    protected LinearLayout picLay;

    /**
     * Both read from the intent extras of the same name in onCreate and put into the two text
     * views on each onResume.
     */
    private String ah;
    private String ajmc;
    /**
     * Index of the highlighted dot. It runs 0 to 5, and at 5 no dot of the five is lit, so one
     * cycle is six frames, one of them all dim.
     */
    private int position = 0;
    /**
     * Starts as the intent's "state" (-1 if absent). connecting() sets it to CONFERENCE_WIFI_ERROR
     * when the network drops, and onBackPressed then lets the user leave directly.
     */
    private int state = -1;
    /**
     * Stays -1 until a state broadcast arrives; afterwards it blocks restarting the dot loop and
     * is what onBackPressed hands back as the result.
     */
    private int resultCode = -1;

    /**
     * Built in afterViews, so onBackPressed can only use it after the views are bound.
     */
    public YhyConfirmDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ah = getIntent().getStringExtra("ah");
        ajmc = getIntent().getStringExtra("ajmc");
        state = getIntent().getIntExtra("state", -1);

    }

    @AfterViews
    public void afterViews() {
        alertDialog = new YhyConfirmDialog(this);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground, so the texts and the panel for the
        // current state are rebuilt each time.
        netWrongAh.setText(ah);
        netWrongAjmc.setText(ajmc);
        // Any other state value leaves the image, status text and panel as the layout defines
        // them.
        switch (state) {
            case Constants.CONFERENCE_WIFI_ERROR://网络断开
                pic4.setImageResource(R.mipmap.network_2);
                netState.setText(getString(R.string.net_err));
                // The panel holds either the error view or the dots, so it is emptied before the
                // error view is added.
                picLay.removeAllViews();
                View view1 = LayoutInflater.from(this).inflate(R.layout.item_net_error, null);
                picLay.addView(view1);
                break;
            case Constants.CONFREENCE_CONNECTTING://正在连接
                // A state broadcast already shown stays; a dot loop already running is replaced.
                if (resultCode != -1) {
                    break;
                }
                pic4.setImageResource(R.mipmap.network_1);
                netState.setText(getString(R.string.joining_meet));
                UiThreadExecutor.cancelAll("connecting");
                connecting();
                break;
        }
    }

    /**
     * Draws one frame of five 20x20 px dots with a 10 px left margin. The call to itself at the
     * end goes through the subclass override, which posts the next frame 100 ms later, so this is
     * a timed loop rather than stack recursion. It ends only when this no-network branch returns
     * or a cancelAll on "connecting" drops the pending frame.
     */
    @UiThread(delay = 100, id = "connecting")
    protected void connecting() {

        // With no network the loop is not rescheduled. Switching state here also makes
        // onBackPressed close the screen without asking.
        if (!Utils.isNetworkAvailable(this)) {
            state = Constants.CONFERENCE_WIFI_ERROR;
            pic4.setImageResource(R.mipmap.network_2);
            netState.setText(getString(R.string.net_err));
            picLay.removeAllViews();
            View view1 = LayoutInflater.from(this).inflate(R.layout.item_net_error, null);
            picLay.addView(view1);
            return;
        }

        picLay.removeAllViews();
        for (int i = 0; i < 5; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            params.setMargins(10, 0, 0, 0);
            imageView.setLayoutParams(params);
            // Example: position 4 lights the last dot and becomes 5. The next frame lights none,
            // and 6 exceeds 5, so position wraps to 0.
            if (position == i) {
                imageView.setImageResource(R.mipmap.white_point2);
            } else {
                imageView.setImageResource(R.mipmap.white_point1);
            }
            picLay.addView(imageView);
        }
        position++;
        if (position > 5) {
            position = 0;
        }
        connecting();
    }

    @Receiver(actions = "com.zennotec.cloudconferencelibrary.net.state.broadcast")
    protected void conferenceState(Context context, Intent intent) {
        // Cancel first so that no pending dot frame redraws over the result panel shown below.
        UiThreadExecutor.cancelAll("connecting");
        // A broadcast without "msg" stores -1, which onBackPressed treats as no result yet.
        resultCode = intent.getIntExtra("msg", -1);
        View view = null;
        // Codes not listed stop the dot loop but leave the last drawn frame on screen.
        switch (resultCode) {
            case Constants.CALL_FAILED://呼叫失败
                netState.setText(getString(R.string.call_err));
                picLay.removeAllViews();
                view = LayoutInflater.from(this).inflate(R.layout.item_net_error, null);
                picLay.addView(view);
                break;
            case Constants.CONNECT_SERVICE_FAIL://连接服务器失败
                netState.setText(getString(R.string.connect_service_err));
                picLay.removeAllViews();
                view = LayoutInflater.from(this).inflate(R.layout.item_net_error, null);
                picLay.addView(view);
                break;
            case Constants.CALL_STATE_CHANGE_DISCONNECTED://连接中断
                netState.setText(getString(R.string.connect_interrupt));
                picLay.removeAllViews();
                view = LayoutInflater.from(this).inflate(R.layout.item_net_error, null);
                picLay.addView(view);
                break;
            // On success the broadcast code itself becomes the activity result, and the screen
            // closes.
            case Constants.VIDEO_DATA_SOURCE_CONNECED:
                setResult(resultCode);
                finish();
                break;
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending dot frame so it cannot touch this activity's views after destruction.
        UiThreadExecutor.cancelAll("connecting");

        // Dismissing here keeps the dialog window from staying attached to a destroyed activity.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

    }

    @Override
    public void onBackPressed() {

        // There are three exits. After a network error, back closes normally. After a state
        // broadcast, the stored code goes back to the caller. Otherwise a confirm dialog appears,
        // and confirming hangs up through NemoSDK, clears CloudConference.isInConference and
        // finishes with no explicit result.
        if (state == Constants.CONFERENCE_WIFI_ERROR) {
            super.onBackPressed();
        } else if (resultCode != -1) {
            setResult(resultCode);
            finish();
        } else {

            alertDialog.bindDate(View.VISIBLE, getString(R.string.alarm), getString(R.string.disconnect_xy));

            alertDialog.setListener(new OnDialogClickListener() {
                @Override
                public void clickSure(YhyConfirmDialog contentDialog, Context mContext) {
                    NemoSDK.getInstance().hangup();
                    CloudConference.isInConference = false;
                    contentDialog.dismiss();
                    finish();
                }

                @Override
                public void clickCancel(YhyConfirmDialog contentDialog, Context mContext) {
                    contentDialog.dismiss();
                }
            });
            alertDialog.show();

        }
    }

}
