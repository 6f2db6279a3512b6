/*
 * Subclass of SignFragment that supplies the fragment_sign layout, injects the RequestData bean
 * and binds the signature board and its three buttons. During onCreate the fragment registers with
 * its own notifier and receives its RequestData. After the view is created, the notifier runs
 * onViewChanged, which looks up the SignView and attaches the clear, upload and back listeners.
 * Instances come from builder().
 */
package com.zennotec.cloudconferencelibrary.CloudConference.note.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennotec.cloudconferencelibrary.CloudConference.note.views.SignView;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.RequestData_;
import com.zennotec.cloudconferencelibrary.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SignFragment_
    extends SignFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs while this fragment's notifier is current, so its registration targets that
        // notifier; the previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null outside the window between onCreateView and onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when SignFragment.onCreateView returns null.
            contentView_ = inflater.inflate(R.layout.fragment_sign, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The board reference is cleared with the view; onViewChanged sets it again if a new view
        // is created.
        signBoard = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity is already set here because onCreate follows attachment, so the bean is
        // obtained from the host activity.
        requestData = RequestData_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SignFragment_.FragmentBuilder_ builder() {
        return new SignFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        signBoard = ((SignView) hasViews.internalFindViewById(R.id.signBoard));
        View view_signClear = hasViews.internalFindViewById(R.id.signClear);
        View view_signUpload = hasViews.internalFindViewById(R.id.signUpload);
        View view_signBack = hasViews.internalFindViewById(R.id.signBack);
        // A listener is attached only for ids present in the layout; a missing button is skipped.
        if (view_signClear!= null) {
            view_signClear.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickNoteClear();
                }
            }
            );
        }
        if (view_signUpload!= null) {
            view_signUpload.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickNoteUpload();
                }
            }
            );
        }
        if (view_signBack!= null) {
            view_signBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickSignBack();
                }
            }
            );
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SignFragment_.FragmentBuilder_, SignFragment>
    {


        @Override
        public SignFragment build() {
            SignFragment_ fragment_ = new SignFragment_();
            // Passes along any arguments set on the builder; SignFragment itself reads none.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
