/*
 * A subclass that links PersonChatFragment to its layout. It registers as a view listener during
 * onCreate and inflates fragment_person_chat when the parent returns no view. In onViewCreated it
 * finds personChatList and the back button, attaches the click handler and calls afterViews.
 * builder() makes instances whose arguments come from FragmentBuilder_.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.chat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zennotec.cloudconferencelibrary.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonChatFragment_
    extends PersonChatFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While init_ runs, this fragment's notifier is swapped in, so the static
        // registerOnViewChangedListener call attaches to it. Afterwards the previous notifier is
        // restored, so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups then find nothing.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent returns null, so the layout is inflated with attachToRoot false, and the
        // container adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_person_chat, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping view references lets the old hierarchy be collected while the fragment instance
        // stays alive.
        contentView_ = null;
        personChatList = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged after each view creation, so afterViews runs again whenever the
        // fragment gets a new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PersonChatFragment_.FragmentBuilder_ builder() {
        return new PersonChatFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        personChatList = ((LinearLayout) hasViews.internalFindViewById(R.id.personChatList));
        View view_personChatBack = hasViews.internalFindViewById(R.id.personChatBack);
        // If the layout has no back button, no handler is set and nothing fails.
        if (view_personChatBack!= null) {
            view_personChatBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickPersonChatBack();
                }
            }
            );
        }
        // afterViews runs only after personChatList is assigned, since it adds rows to that list.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PersonChatFragment_.FragmentBuilder_, PersonChatFragment>
    {


        @Override
        public PersonChatFragment build() {
            PersonChatFragment_ fragment_ = new PersonChatFragment_();
            // args holds whatever the builder collected, such as nextPage, which onCreateView
            // reads.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
