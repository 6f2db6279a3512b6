/*
 * Adds AndroidAnnotations view-change notification to MeetingPersonLayout. The build factories
 * construct an instance and call onFinishInflate, which notifies listeners at most once per
 * instance. init_ swaps in this instance's notifier and immediately restores the previous one.
 * internalFindViewById serves the HasViews contract.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MeetingPersonLayout_
    extends MeetingPersonLayout
    implements HasViews
{

    /**
     * Guards onFinishInflate so the notifier fires only the first time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MeetingPersonLayout_(Context context) {
        super(context);
        init_();
    }

    public MeetingPersonLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Construct through here so onFinishInflate runs even without XML inflation.
     */
    public static MeetingPersonLayout build(Context context) {
        MeetingPersonLayout_ instance = new MeetingPersonLayout_(context);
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
        // With nothing registered between the swap and the restore, this leaves the global
        // notifier unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({ "unchecked" })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Same as build(Context) but passes XML attributes through.
     */
    public static MeetingPersonLayout build(Context context, AttributeSet attrs) {
        MeetingPersonLayout_ instance = new MeetingPersonLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

}
