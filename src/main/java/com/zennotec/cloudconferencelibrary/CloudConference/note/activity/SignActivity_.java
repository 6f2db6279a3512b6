/*
 * Final subclass that ties SignActivity's annotations to the Activity lifecycle. onCreate installs
 * its own view-change notifier, registers itself on it along with the connectivity receiver, runs
 * the parent onCreate and restores the previous notifier before setting the activity_sign layout.
 * Every setContentView call notifies the listener, and onViewChanged runs afterViews. The receiver
 * passes each connectivity broadcast to netConnectState and is unregistered in onDestroy. The
 * nested IntentBuilder_ starts the activity from a context, a framework fragment or a support
 * fragment.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.note.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.zennotec.cloudconferencelibrary.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SignActivity_
    extends SignActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * One notifier per instance, so registrations made in init_ stay with this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter_ = new IntentFilter();
    /**
     * Registered in init_ and unregistered in onDestroy, so it is live for the whole span between
     * them.
     */
    private final BroadcastReceiver netConnectStateReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            netConnectState(context, intent);
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before the parent onCreate, while this instance's notifier is installed.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the parent onCreate, so afterViews runs once the ids and
        // alertDialog exist.
        setContentView(R.layout.activity_sign);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a wrong T fails with ClassCastException where the result is used.
        return ((T)findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        intentFilter_.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Receivers registered for CONNECTIVITY_ACTION can get the current state straight away,
        // because the broadcast is sticky.
        registerReceiver(netConnectStateReceiver_, intentFilter_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the view is set, so afterViews runs once per setContentView
        // call.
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

    /**
     * Entry points for the builder, one for each kind of caller it supports.
     */
    public static SignActivity_.IntentBuilder_ intent(Context context) {
        return new SignActivity_.IntentBuilder_(context);
    }

    public static SignActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SignActivity_.IntentBuilder_(fragment);
    }

    public static SignActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SignActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onDestroy() {
        // Unregistered before the parent onDestroy, pairing with the registration in init_.
        unregisterReceiver(netConnectStateReceiver_);
        super.onDestroy();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SignActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, depending on which constructor is used.
         */
        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, SignActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SignActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SignActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses the support fragment first, then the framework fragment with the last
            // options, then an Activity context; a plain context can only start the activity
            // without a result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
