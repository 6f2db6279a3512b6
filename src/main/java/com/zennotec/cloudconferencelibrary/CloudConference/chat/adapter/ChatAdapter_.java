/*
 * Builds a ChatAdapter with its Context and hooks it into view-change notification. The
 * constructor stores the context, copies it into the inherited field and registers with whichever
 * OnViewChangedNotifier is current, so afterViews runs on that notifier's next view change. rebind
 * repeats this with a new context.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.chat.adapter;

import android.content.Context;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatAdapter_
    extends ChatAdapter
    implements OnViewChangedListener
{

    private Context context_;

    private ChatAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ChatAdapter_ getInstance_(Context context) {
        return new ChatAdapter_(context);
    }

    private void init_() {
        context = context_;
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

}
