/*
 * Subclass of VideoCloseActivity that fills the item_close_screen layout and then runs the base
 * class's afterViews hook. During onCreate it makes its own view-change notifier the current one,
 * registers itself as a listener, runs the base onCreate and restores the previous notifier. Each
 * setContentView variant then fires that notifier, which calls onViewChanged and so afterViews.
 * The nested IntentBuilder_ starts this activity from a Context or from either kind of Fragment,
 * and startForResult chooses which one launches it.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.activity;

import android.app.Activity;
import android.content.Context;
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

public final class VideoCloseActivity_
    extends VideoCloseActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier. Only listeners registered while it was the current notifier in
     * onCreate are told when the content view changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Install this notifier before init_ so the registration there lands on it. Restoring the
        // previous one right after super.onCreate keeps later registrations from reaching this
        // activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set last, so afterViews runs only after the base onCreate has finished and the views
        // exist.
        setContentView(R.layout.item_close_screen);
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException at
        // the caller's assignment, and an id not in the layout gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notify after super so listeners find the new views; the other two overloads follow the
        // same order.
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

    public static VideoCloseActivity_ .IntentBuilder_ intent(Context context) {
        return new VideoCloseActivity_ .IntentBuilder_(context);
    }

    public static VideoCloseActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new VideoCloseActivity_ .IntentBuilder_(fragment);
    }

    public static VideoCloseActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new VideoCloseActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only the afterViews hook runs here; no fields are bound and no clicks are wired.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<VideoCloseActivity_ .IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, VideoCloseActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), VideoCloseActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), VideoCloseActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support Fragment, then platform Fragment, then an Activity context,
            // so the result reaches whichever caller built the intent. A plain Context starts it
            // with no request code, and no result comes back.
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
