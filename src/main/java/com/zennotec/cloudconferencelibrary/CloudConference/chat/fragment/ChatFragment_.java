/*
 * Wires ChatFragment to Android and its injected parts. onCreate swaps in the fragment's own
 * OnViewChangedNotifier, so the fragment and the adapter created in init_ both register with it;
 * it then registers the conference broadcast receiver and restores the previous notifier.
 * onCreateView inflates fragment_chat, and onViewCreated then notifies the listeners: the fragment
 * looks up its views, attaches click handlers and runs afterView, and the adapter runs afterViews.
 * onDestroyView releases view references, and onDestroy unregisters the receiver registered in
 * onCreate.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.chat.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennotec.cloudconferencelibrary.CloudConference.chat.adapter.ChatAdapter_;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.RequestData_;
import com.zennotec.cloudconferencelibrary.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatFragment_
    extends ChatFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver conferenceStateReceiver_ = new BroadcastReceiver() {


        public void onReceive(Context context, Intent intent) {
            // Forwards each matching broadcast to ChatFragment's conferenceState.
            conferenceState(context, intent);
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it replaced, which is restored at the end so the
        // registrations made here stay with this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ adds the action to the filter, so it must run before the receiver is registered
        // below.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        getActivity().registerReceiver(conferenceStateReceiver_, intentFilter1_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ChatFragment's onCreateView returns null but still reads the person argument, so it is
        // called first and the layout is inflated here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_chat, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the view fields lets the destroyed views be collected while the fragment lives
        // on.
        super.onDestroyView();
        contentView_ = null;
        editContent = null;
        toChatName = null;
        chatList = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Created while the fragment's notifier is current, so the adapter registers with it too.
        adapter = ChatAdapter_.getInstance_(getActivity());
        requestData = RequestData_.getInstance_(getActivity());
        intentFilter1_.addAction("com.zennotec.cloudconferencelibrary.conference.state");
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ChatFragment_.FragmentBuilder_ builder() {
        return new ChatFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        editContent = ((EditText) hasViews.internalFindViewById(R.id.editContent));
        toChatName = ((TextView) hasViews.internalFindViewById(R.id.toChatName));
        chatList = ((ListView) hasViews.internalFindViewById(R.id.chatList));
        View view_chatBack = hasViews.internalFindViewById(R.id.chatBack);
        View view_sendMessageLay = hasViews.internalFindViewById(R.id.sendMessageLay);
        // Click views are optional; a missing one simply gets no listener.
        if (view_chatBack!= null) {
            view_chatBack.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clickChatBack();
                }

            }
            );
        }
        if (view_sendMessageLay!= null) {
            view_sendMessageLay.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clicksendMessageLay();
                }

            }
            );
        }
        // Runs last, after all view fields are assigned, because afterView uses chatList and
        // toChatName.
        afterView();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; both use the activity.
        getActivity().unregisterReceiver(conferenceStateReceiver_);
        super.onDestroy();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ChatFragment_.FragmentBuilder_, ChatFragment>
    {


        @Override
        public ChatFragment build() {
            ChatFragment_ fragment_ = new ChatFragment_();
            // ChatFragment reads the person from the arguments collected by the builder.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
