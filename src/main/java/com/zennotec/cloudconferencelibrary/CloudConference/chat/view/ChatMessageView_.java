/*
 * AndroidAnnotations subclass of ChatMessageView, created through the build factories, that
 * finishes setup on the first onFinishInflate. It registers no listener and binds no views, so the
 * notifier it fires reaches nothing. The resulting view behaves as ChatMessageView set it up.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatMessageView_
        extends ChatMessageView
        implements HasViews
{

    /**
     * Guards onFinishInflate so the notifier fires only once, whether the system or a build method
     * triggers it.
     */
    private boolean alreadyInflated_ = false;

    public ChatMessageView_(Context context) {
        super(context);
        init_();
    }

    public ChatMessageView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ChatMessageView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ChatMessageView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    private void init_() {
        // Makes this view's notifier current and at once restores the previous one. Nothing is
        // registered in between.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Constructs the view and calls onFinishInflate itself, because views created in code do not
     * get that callback from inflation.
     */
    public static ChatMessageView build(Context context) {
        ChatMessageView_ instance = new ChatMessageView_(context);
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

    /**
     * Field initializers run before the constructor body, so init_ can use this despite its later
     * declaration.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Lookup that listeners use through HasViews. It delegates to findViewById.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static ChatMessageView build(Context context, AttributeSet attrs) {
        ChatMessageView_ instance = new ChatMessageView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ChatMessageView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ChatMessageView_ instance = new ChatMessageView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ChatMessageView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ChatMessageView_ instance = new ChatMessageView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

}
