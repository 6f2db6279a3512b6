/*
 * Extends SimpleVideoView with the AndroidAnnotations view hooks. build creates an instance and
 * calls onFinishInflate at once, and alreadyInflated_ makes the listener notification fire only on
 * the first call. init_ installs this view's notifier and then restores the previous one.
 * internalFindViewById casts findViewById to the requested type.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SimpleVideoView_
    extends SimpleVideoView
    implements HasViews
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SimpleVideoView_(Context context) {
        super(context);
        init_();
    }

    public SimpleVideoView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static SimpleVideoView build(Context context) {
        SimpleVideoView_ instance = new SimpleVideoView_(context);
        // Calling onFinishInflate here gives a view built in code the same one-time notification
        // that inflation from XML triggers.
        instance.onFinishInflate();
        return instance;
    }

    public static SimpleVideoView build(Context context, AttributeSet attrs) {
        SimpleVideoView_ instance = new SimpleVideoView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
