/*
 * Rebuilds its rows whenever the subclass finds the views. It changes unread state held outside
 * the fragment: the group flag on ChatActivity and the messageRead flag on each shared Person. It
 * must be hosted by ChatActivity, because afterViews and itemClick both cast the activity to it.
 * Its arguments must be set before onCreateView, which reads them.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.chat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zennotec.cloudconferencelibrary.CloudConference.CloudConference;
import com.zennotec.cloudconferencelibrary.CloudConference.chat.activity.ChatActivity;
import com.zennotec.cloudconferencelibrary.CloudConference.chat.view.ChatPersonView;
import com.zennotec.cloudconferencelibrary.CloudConference.chat.view.ChatPersonView_;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.model.Person;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.basic.fragment.BasicFragment;
import com.zennotec.cloudconferencelibrary.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * The chat partners: a group row ("all") and one row per other participant, each with its unread
 * mark. A tap opens the chat page ("nextPage") with that person, or with none for the group.
 */
@EFragment(resName = "fragment_person_chat")
public class PersonChatFragment extends BasicFragment {

    @ViewById
    protected LinearLayout personChatList;

    /**
     * The page index passed to selectFragment on a tap. getInt yields 0 when the argument is
     * absent.
     */
    private int nextPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        nextPage = getArguments().getInt("nextPage");
        // Returning null lets PersonChatFragment_ inflate fragment_person_chat.
        return null;
    }

    @AfterViews
    public void afterViews() {
        ChatActivity activity = (ChatActivity) getActivity();
        // Clearing first keeps rows from piling up if afterViews runs again on the same list.
        personChatList.removeAllViews();
        ChatPersonView group = ChatPersonView_.build(activity);
        group.bind(null, getString(R.string.all));
        group.setGroup(true);
        group.showMessageState(activity.HashGroupMessage ? View.VISIBLE : View.GONE);
        personChatList.addView(group);
        for (Person person : CloudConference.personList) {
            // The current user gets no row. A participant with a null id throws
            // NullPointerException here.
            if (person.getParticipantId().equals(CloudConference.getPerson().getParticipantId())) {
                continue;
            }
            ChatPersonView row = ChatPersonView_.build(activity);
            row.bind(person);
            row.setPersonId(person.getParticipantId());
            // Person starts with messageRead true, so the mark shows only after other code sets it
            // false.
            row.showMessageState(person.isMessageRead() ? View.GONE : View.VISIBLE);
            personChatList.addView(row);
        }
    }

    public void itemClick(Person person, boolean isGroup, String personId) {
        ChatActivity activity = (ChatActivity) getActivity();
        if (isGroup) {
            // Clears the group mark on the activity. The row's mark updates only when afterViews
            // runs again.
            activity.HashGroupMessage = false;
        } else {
            person.setMessageRead(true);
        }
        // The same nextPage serves both kinds of row. The page tells the group apart by the null
        // person.
        activity.selectFragment(nextPage, isGroup ? null : person);
    }

    @Click(resName = "personChatBack")
    public void clickPersonChatBack() {
        getActivity().onBackPressed();
    }
}
