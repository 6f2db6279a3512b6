/*
 * Subclass of ChatView that inflates the chat_message_view layout into itself and then fills the
 * parent's nine widget fields. The constructor registers this object on its own notifier, then
 * onFinishInflate inflates the layout once and fires the notifier, and onViewChanged looks up each
 * child id. Children exist only after onFinishInflate has run, which build() makes sure of for
 * views created in code.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.chat.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennotec.cloudconferencelibrary.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatView_ extends ChatView
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate call, so any later call skips inflating and binding and
     * only reaches the superclass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChatView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Views created in code get no onFinishInflate call from a layout inflater, so this factory
     * makes that call itself before returning the view with its children bound.
     */
    public static ChatView build(Context context) {
        ChatView_ instance = new ChatView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.chat_message_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The static register call attaches to whichever notifier is current. Swapping in this view's
     * notifier, then restoring the previous one, ties the listener to this instance only.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(
                onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast must match the widget type declared in chat_message_view; a mismatch throws
        // ClassCastException here, during inflation.
        masterLay = (LinearLayout) hasViews.internalFindViewById(R.id.masterLay);
        masterName = (TextView) hasViews.internalFindViewById(R.id.masterName);
        masterDuty = (TextView) hasViews.internalFindViewById(R.id.masterDuty);
        masterContent = (RelativeLayout) hasViews.internalFindViewById(R.id.masterContent);
        masterLoading = (ProgressBar) hasViews.internalFindViewById(R.id.masterLoading);
        elseLay = (LinearLayout) hasViews.internalFindViewById(R.id.elseLay);
        elseName = (TextView) hasViews.internalFindViewById(R.id.elseName);
        elseDuty = (TextView) hasViews.internalFindViewById(R.id.elseDuty);
        elseContent = (RelativeLayout) hasViews.internalFindViewById(R.id.elseContent);
    }

}
