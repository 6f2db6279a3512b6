/*
 * Launchable subclass that wires up what ConferenceConnectingActivity's annotations declare:
 * layout, view fields, the state broadcast receiver and the delayed dot loop. onCreate first
 * registers the view listener and the receiver, then runs the parent's onCreate to read the intent
 * extras. It then sets activity_network_disconnected, and each setContentView override fires
 * onViewChanged to bind the five views and call afterViews. connecting() is wrapped to run the
 * parent body on the UI thread after 100 ms under the id "connecting". IntentBuilder_ starts the
 * screen for a result from an activity, a fragment or a support fragment.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennotec.cloudconferencelibrary.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConferenceConnectingActivity_ extends ConferenceConnectingActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so the register call in init_ attaches to it; the
        // previous notifier is put back after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(
                onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the parent's onCreate, so ah, ajmc and state are already read. The views
        // and the dialog then exist before onResume uses them.
        setContentView(R.layout.activity_network_disconnected);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // This action string must match the one named in the parent's @Receiver and the one used
        // by the sender. The filter field is already built, because field initializers run before
        // onCreate.
        intentFilter1_.addAction("com.zennotec.cloudconferencelibrary.net.state.broadcast");
        registerReceiver(conferenceStateReceiver_, intentFilter1_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ConferenceConnectingActivity_.IntentBuilder_ intent(Context context) {
        return new ConferenceConnectingActivity_.IntentBuilder_(context);
    }

    public static ConferenceConnectingActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ConferenceConnectingActivity_.IntentBuilder_(fragment);
    }

    public static ConferenceConnectingActivity_.IntentBuilder_ intent(
            android.support.v4.app.Fragment supportFragment) {
        return new ConferenceConnectingActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast must match the widget type in activity_network_disconnected. afterViews runs
        // only after all five fields are set.
        netWrongAh = (TextView) hasViews.internalFindViewById(R.id.net_wrong_ah);
        netWrongAjmc = (TextView) hasViews.internalFindViewById(R.id.net_wrong_ajmc);
        netState = (TextView) hasViews.internalFindViewById(R.id.net_state);
        pic4 = (ImageView) hasViews.internalFindViewById(R.id.pic4);
        picLay = (LinearLayout) hasViews.internalFindViewById(R.id.pic_lay);
        afterViews();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in init_, so the receiver stays active from onCreate to
        // onDestroy, including while the screen is paused.
        unregisterReceiver(conferenceStateReceiver_);
        super.onDestroy();
    }

    @Override
    protected void connecting() {
        // Each call queues one run of the parent body after 100 ms. Because that body ends by
        // calling connecting() again, this produces the repeating tick. The "connecting" id is
        // what lets cancelAll remove the queued run.
        UiThreadExecutor.runTask("connecting", new Runnable() {
            @Override
            public void run() {
                ConferenceConnectingActivity_.super.connecting();
            }
        }, 100);
    }

    /**
     * Intent builder whose startForResult uses whichever caller it was built from, so the result
     * goes back to that fragment or activity.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<ConferenceConnectingActivity_.IntentBuilder_> {

        private Fragment fragment_;

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ConferenceConnectingActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ConferenceConnectingActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ConferenceConnectingActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Support fragment first, then framework fragment, then an Activity context. A plain
         * Context cannot receive results, so it only starts the screen and requestCode is dropped.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent,
                                requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

    private final IntentFilter intentFilter1_ = new IntentFilter();

    /**
     * Forwards each matching broadcast to the parent's conferenceState on the main thread, where
     * receivers registered this way run.
     */
    private final BroadcastReceiver conferenceStateReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConferenceConnectingActivity_.this.conferenceState(context, intent);
        }
    };

}
