/*
 * Subclass whose first onFinishInflate notifies its listener, which is this object, and that
 * listener calls afterViews so the parent class records its first child. The onLayout positioning
 * depends on that capture. afterViews reads whatever child 0 is at that moment.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatSendMessageLay_
        extends ChatSendMessageLay
        implements HasViews, OnViewChangedListener {

    /**
     * One-shot guard: afterViews runs only on the first onFinishInflate, so children added later
     * do not replace the captured one.
     */
    private boolean alreadyInflated_ = false;

    public ChatSendMessageLay_(Context context) {
        super(context);
        init_();
    }

    public ChatSendMessageLay_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ChatSendMessageLay_(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Briefly makes its own notifier current to register this object as its listener, then
     * restores the previous notifier.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Calls onFinishInflate right away, so afterViews runs against the children present at that
     * moment.
     */
    public static ChatSendMessageLay build(Context context) {
        ChatSendMessageLay_ instance = new ChatSendMessageLay_(
                context);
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
     * Initialized before constructor bodies run, so init_ can use it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static ChatSendMessageLay build(Context context,
                                       AttributeSet attrs) {
        ChatSendMessageLay_ instance = new ChatSendMessageLay_(
                context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ChatSendMessageLay build(Context context,
                                       AttributeSet attrs, int defStyleAttr) {
        ChatSendMessageLay_ instance = new ChatSendMessageLay_(
                context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The only hook is afterViews; no views are looked up by id here.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

}
