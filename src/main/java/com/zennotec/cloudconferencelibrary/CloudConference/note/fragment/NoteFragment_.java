/*
 * Subclass of NoteFragment that supplies its layout, binds the WebView and click handlers, and
 * calls afterViews. onCreate registers the fragment with its own OnViewChangedNotifier. Once the
 * view exists, onViewCreated fires that notifier, which runs onViewChanged to look up views,
 * attach listeners and finally call afterViews, so the WebView field is set before afterViews uses
 * it. Instances are made through builder(), which passes on the collected arguments.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.note.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zennotec.cloudconferencelibrary.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NoteFragment_
    extends NoteFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes the registration in init_ land on it; the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, since contentView_ is set only
        // between them.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // NoteFragment.onCreateView only reads nextPage and returns null, so this inflation
            // supplies the view.
            contentView_ = inflater.inflate(R.layout.fragment_note, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Dropping the view references lets the destroyed hierarchy be collected; the WebView is
        // looked up again on the next onViewChanged.
        noteContent = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NoteFragment_.FragmentBuilder_ builder() {
        return new NoteFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        noteContent = ((WebView) hasViews.internalFindViewById(R.id.noteContent));
        View view_noteBack = hasViews.internalFindViewById(R.id.noteBack);
        View view_signNote = hasViews.internalFindViewById(R.id.signNote);
        // Each listener is attached only when the layout contains that id.
        if (view_noteBack!= null) {
            view_noteBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickNoteBack();
                }
            }
            );
        }
        if (view_signNote!= null) {
            view_signNote.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clicksignNote();
                }
            }
            );
        }
        // This runs after the field assignment above because afterViews dereferences noteContent.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<NoteFragment_.FragmentBuilder_, NoteFragment>
    {


        @Override
        public NoteFragment build() {
            NoteFragment_ fragment_ = new NoteFragment_();
            // nextPage must be among these arguments, since onCreateView reads it.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
