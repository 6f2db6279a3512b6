/*
 * Subclass of LoadLayout wired into AndroidAnnotations. It implements HasViews so injected views
 * can be looked up, and it sends the view-changed notification once per instance. The static build
 * methods construct an instance and then call onFinishInflate directly, which takes the place of
 * XML inflation when a LoadLayout is created in code. Code that creates one by hand should go
 * through build rather than the constructors, because otherwise nothing calls onFinishInflate for
 * it.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.material.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoadLayout_
        extends LoadLayout
        implements HasViews {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Makes repeat onFinishInflate calls skip the notification, so listeners are notified at most
     * once.
     */
    private boolean alreadyInflated_ = false;

    public LoadLayout_(Context context) {
        super(context);
        init_();
    }

    public LoadLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LoadLayout_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public LoadLayout_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static LoadLayout build(Context context) {
        LoadLayout_ instance = new LoadLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static LoadLayout build(Context context, AttributeSet attrs) {
        LoadLayout_ instance = new LoadLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LoadLayout build(Context context, AttributeSet attrs, int defStyle) {
        LoadLayout_ instance = new LoadLayout_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static LoadLayout build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LoadLayout_ instance = new LoadLayout_(context, attrs, defStyleAttr, defStyleRes);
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
        // Makes this instance's notifier current, then restores the previous one at once. Any
        // listener registration for this view would have to happen between these two calls.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException at
        // the caller's assignment, not here.
        return (T) findViewById(id);
    }

}
