/*
 * Subclass of WifiRemind that inflates activity_wifi_remind, binds the ignore_step and
 * connect_wifi views into the base class fields, and routes their taps to clickIgnoreStep and
 * clickConnectWifi. onCreate makes its own notifier current so that init_ registers this activity,
 * restores the previous notifier after the base onCreate, then sets the layout. Each
 * setContentView variant fires the notifier, which calls onViewChanged. The nested IntentBuilder_
 * starts the screen from a Context or from either kind of Fragment.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zennotec.cloudconferencelibrary.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WifiRemind_
    extends WifiRemind
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in init_ must happen while this notifier is current; swapping back
        // afterwards keeps other components from registering on it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Because the layout is set after super.onCreate, the view fields are still null during
        // the base onCreate.
        setContentView(R.layout.activity_wifi_remind);
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Firing after super lets onViewChanged look up views in the layout just set. A second
        // setContentView call rebinds both fields and their listeners.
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

    public static WifiRemind_ .IntentBuilder_ intent(Context context) {
        return new WifiRemind_ .IntentBuilder_(context);
    }

    public static WifiRemind_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new WifiRemind_ .IntentBuilder_(fragment);
    }

    public static WifiRemind_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new WifiRemind_ .IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each call re-reads both views, so the fields track the current content view. The cast
        // fails with ClassCastException if the id belongs to another view type.
        mIgnoreStep = ((TextView) hasViews.internalFindViewById(R.id.ignore_step));
        mConnectWifi = ((Button) hasViews.internalFindViewById(R.id.connect_wifi));
        // A layout without this id leaves the field null and sets no listener, so the tap does
        // nothing instead of crashing.
        if (mIgnoreStep!= null) {
            mIgnoreStep.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickIgnoreStep();
                }

            }
            );
        }
        if (mConnectWifi!= null) {
            mConnectWifi.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickConnectWifi();
                }

            }
            );
        }
    }

    /**
     * Holds at most one Fragment, set by its constructor; both stay null for the Context
     * constructor. Which one is set picks the launch path in startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<WifiRemind_ .IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, WifiRemind_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), WifiRemind_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), WifiRemind_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support Fragment wins, then the platform Fragment, then an Activity context.
            // Each routes the result to that caller's onActivityResult.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive results, so the request code is
                        // dropped here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
