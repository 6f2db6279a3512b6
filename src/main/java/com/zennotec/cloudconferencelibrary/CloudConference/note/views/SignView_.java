/*
 * Connects SignView to the AndroidAnnotations view callbacks so that afterView runs once the view
 * is ready. Each constructor registers the instance as a listener on its own notifier.
 * onFinishInflate then fires that notifier a single time, which calls onViewChanged and so
 * afterView. The static build methods are for creating the view in code, where Android does not
 * call onFinishInflate, so they call it themselves.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.note.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SignView_
    extends SignView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against a second notification, so afterView and its window-sized bitmap allocation
     * run at most once per instance, even if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SignView_(Context context) {
        super(context);
        init_();
    }

    public static SignView build(Context context) {
        SignView_ instance = new SignView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public SignView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static SignView build(Context context, AttributeSet attrs) {
        SignView_ instance = new SignView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public SignView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static SignView build(Context context, AttributeSet attrs, int defStyleAttr) {
        SignView_ instance = new SignView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public SignView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static SignView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        SignView_ instance = new SignView_(context, attrs, defStyleAttr, defStyleRes);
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
        // The library keeps a current notifier in static state. Swapping this instance's notifier
        // in, registering, then restoring the previous one attaches the listener here without
        // disturbing an outer registration in progress.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: if the view with this id is not a T, the ClassCastException appears at
        // the caller's assignment, not here.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterView();
    }

}
