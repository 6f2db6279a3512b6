/*
 * Subclass of SlidingMenu that inflates nothing itself; its children come from the XML that
 * declares it. On the first onFinishInflate the notifier calls onViewChanged, which runs
 * afterViews to size the menu, content and shadow. The only constructor takes attributes, so
 * instances come from XML inflation or from build.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.material.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SlidingMenu_
    extends SlidingMenu
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures afterViews runs once even if onFinishInflate is called again, for example by build
     * and then the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SlidingMenu_(Context context, AttributeSet attrSet) {
        super(context, attrSet);
        init_();
    }

    /**
     * Calls onFinishInflate itself so afterViews runs; the view must already hold its children, or
     * init fails.
     */
    public static SlidingMenu build(Context context, AttributeSet attrSet) {
        SlidingMenu_ instance = new SlidingMenu_(context, attrSet);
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
        // Swaps in this view's notifier only for the registration and then restores the previous
        // one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

}
