/*
 * Subclass that inflates chat_person_view under this view on the first onFinishInflate. It then
 * looks up the name text, the unread image and the clickable layout by id and routes the layout's
 * clicks to clickLayout. init_ registers this object as the listener of its own notifier, and
 * onFinishInflate triggers that notifier. Views made in code must go through the build factories,
 * which call onFinishInflate themselves; until then the injected fields are null.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennotec.cloudconferencelibrary.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatPersonView_
        extends ChatPersonView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps inflation and binding to one pass, so repeated onFinishInflate calls do not add the
     * layout twice.
     */
    private boolean alreadyInflated_ = false;

    public ChatPersonView_(Context context) {
        super(context);
        init_();
    }

    public ChatPersonView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ChatPersonView_(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ChatPersonView_(Context context, AttributeSet attrs,
                           int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * While this view's notifier is current, registers this object as its listener, then restores
     * the previous notifier. The listener only runs later, from onFinishInflate.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Constructs and inflates in one call, for views created in code.
     */
    public static ChatPersonView build(Context context) {
        ChatPersonView_ instance = new ChatPersonView_(
                context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflation has to come before the notify call, because onViewChanged looks up
            // children that exist only once chat_person_view is attached under this view.
            inflate(getContext(), R.layout.chat_person_view,
                    this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Initialized before the constructor body runs, so init_ can use it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static ChatPersonView build(Context context,
                                       AttributeSet attrs) {
        ChatPersonView_ instance = new ChatPersonView_(
                context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ChatPersonView build(Context context,
                                       AttributeSet attrs, int defStyleAttr) {
        ChatPersonView_ instance = new ChatPersonView_(
                context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ChatPersonView build(Context context,
                                       AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ChatPersonView_ instance = new ChatPersonView_(
                context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Fills the injected fields from the inflated children. An id absent from the layout leaves
     * that field null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        personName = (TextView) hasViews
                .internalFindViewById(R.id.personName);
        unReadImg = (ImageView) hasViews
                .internalFindViewById(R.id.unReadImg);
        View view_layout = hasViews.internalFindViewById(R.id.layout);
        // When the layout id is absent, the click wiring is skipped instead of failing.
        if (view_layout != null) {
            view_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    clickLayout();
                }
            });
        }
    }

}
