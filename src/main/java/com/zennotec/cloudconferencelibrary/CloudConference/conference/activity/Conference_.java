/*
 * Launchable subclass of Conference that supplies its helpers, layout, receivers, result routing
 * and main-thread dispatch. onCreate sets requestData and rabbitMq from their getInstance_ calls
 * and registers two receivers, one for connectivity changes and one for conference state. It then
 * runs the parent's onCreate and sets activity_conference, whose notification calls afterViews.
 * onActivityResult routes request codes 4097 to 4101 to five result handlers, and
 * connectionListener moves the parent's handling onto the main thread.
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

import com.zennotec.cloudconferencelibrary.CloudConference.conference.rabbitmq.RabbitMq_;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.RequestData_;
import com.zennotec.cloudconferencelibrary.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Conference_ extends Conference implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(
                onViewChangedNotifier_);
        // Runs before the parent's onCreate, so requestData, rabbitMq and both receivers are in
        // place when that code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the parent's onCreate; the notifier then reaches onViewChanged, which calls
        // afterViews.
        setContentView(R.layout.activity_conference);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        requestData = RequestData_.getInstance_(this);
        rabbitMq = RabbitMq_.getInstance_(this);
        // CONNECTIVITY_CHANGE is a system broadcast. The second action is this library's own
        // conference state message, and both receivers forward to parent methods.
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter2_.addAction("com.zennotec.cloudconferencelibrary.conference.state");
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        registerReceiver(netConnectStateReceiver_, intentFilter1_);
        registerReceiver(conferenceStateReceiver_, intentFilter2_);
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

    public static Conference_.IntentBuilder_ intent(Context context) {
        return new Conference_.IntentBuilder_(context);
    }

    public static Conference_.IntentBuilder_ intent(Fragment fragment) {
        return new Conference_.IntentBuilder_(fragment);
    }

    public static Conference_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new Conference_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onDestroy() {
        // Unregisters both receivers registered in init_, before the parent's teardown, so neither
        // can call into the activity after it is destroyed.
        unregisterReceiver(netConnectStateReceiver_);
        unregisterReceiver(conferenceStateReceiver_);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent's handler runs first. Then each request code maps to one handler, so a result
        // for 4100 goes to videoScreenCloseResult with its resultCode. Any other code is ignored,
        // so the codes used at launch must match these.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4097:
                entryConferenceWaitResult(data, resultCode);
                break;
            case 4098:
                networkRemindResult(data, resultCode);
                break;
            case 4099:
                wifiRemindResult(data, resultCode);
                break;
            case 4100:
                videoScreenCloseResult(data, resultCode);
                break;
            case 4101:
                chatResult(data, resultCode);
                break;
            default:
                break;
        }
    }

    /**
     * No view fields are bound here; the notification only triggers afterViews.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    /**
     * Callers may be on any thread. runTask with delay 0 queues the parent's handler on the main
     * thread instead of running it inline, and the final parameter is what lets the Runnable
     * capture the value.
     */
    @Override
    public void connectionListener(final boolean connection) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Conference_.super.connectionListener(connection);
            }
        }, 0);
    }

    /**
     * Intent builder whose startForResult sends the result back to the fragment or activity it was
     * built from.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<Conference_.IntentBuilder_> {

        private Fragment fragment_;

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, Conference_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), Conference_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), Conference_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Support fragment first, then framework fragment, then an Activity context. A
         * non-Activity context just starts the screen, and no result comes back.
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
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

    /**
     * Filter for the system connectivity action, filled in init_. As a field initializer it
     * already exists when onCreate runs.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();

    private final BroadcastReceiver netConnectStateReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Conference_.this.netConnectState(context, intent);
        }
    };

    /**
     * Filter for the conference state action, paired with conferenceStateReceiver_.
     */
    private final IntentFilter intentFilter2_ = new IntentFilter();

    private final BroadcastReceiver conferenceStateReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Conference_.this.conferenceState(context, intent);
        }
    };

}
