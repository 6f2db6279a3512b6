/*
 * Wires VideoFragment into Android: it inflates fragment_call_layout, binds every view field and
 * click handler, and registers the conference state receiver. In onCreate, init_ registers this
 * fragment with its own notifier. onViewCreated then fires that notifier, which calls
 * onViewChanged to look up the views and finally afterViews. The receiver lives from onCreate to
 * onDestroy, while the view fields live from onViewChanged to onDestroyView, where they are set
 * back to null. Instances come from builder().
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennotec.cloudconferencelibrary.CloudConference.conference.view.SimpleVideoView;
import com.zennotec.cloudconferencelibrary.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("NewApi")
public final class VideoFragment_
    extends VideoFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this fragment, so view-change callbacks reach only this instance.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Filled with the conference state action in init_, before registration in onCreate.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every matching broadcast to conferenceState, which returns early if the views are
     * gone.
     */
    private final BroadcastReceiver conferenceStateReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            conferenceState(context, intent);
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current static notifier is swapped for this fragment's own while init_ registers the
        // listener, then the previous one is restored. Without the swap, the registration would
        // land on whichever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // On API 33 and above, the receiver is registered not exported, so broadcasts sent by
        // other apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(conferenceStateReceiver_, intentFilter1_, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(conferenceStateReceiver_, intentFilter1_);
        }
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // VideoFragment does not override onCreateView, so the inherited call returns null and the
        // layout is inflated here. attachToRoot is false, so the container attaches the view
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_call_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        remoteVideoView = null;
        topLay = null;
        switchCamera = null;
        switchMicMute = null;
        conferenceMore = null;
        morelFlag = null;
        materialUpload = null;
        materialFlag = null;
        noteSign = null;
        conferenceChat = null;
        chatFlag = null;
        anTv = null;
        micState = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        intentFilter1_.addAction("com.zennotec.cloudconferencelibrary.conference.state");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Each call returns a new builder; its build creates a VideoFragment_ with the collected
     * arguments.
     */
    public static VideoFragment_.FragmentBuilder_ builder() {
        return new VideoFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        remoteVideoView = ((SimpleVideoView) hasViews.internalFindViewById(R.id.remoteVideoView));
        topLay = ((RelativeLayout) hasViews.internalFindViewById(R.id.topLay));
        switchCamera = ((Button) hasViews.internalFindViewById(R.id.switchCamera));
        switchMicMute = ((Button) hasViews.internalFindViewById(R.id.switchMicMute));
        conferenceMore = ((RelativeLayout) hasViews.internalFindViewById(R.id.conferenceMore));
        morelFlag = ((ImageView) hasViews.internalFindViewById(R.id.morelFlag));
        materialUpload = ((RelativeLayout) hasViews.internalFindViewById(R.id.materialUpload));
        materialFlag = ((ImageView) hasViews.internalFindViewById(R.id.materialFlag));
        noteSign = ((Button) hasViews.internalFindViewById(R.id.noteSign));
        conferenceChat = ((RelativeLayout) hasViews.internalFindViewById(R.id.conferenceChat));
        chatFlag = ((ImageView) hasViews.internalFindViewById(R.id.chatFlag));
        anTv = ((TextView) hasViews.internalFindViewById(R.id.anTv));
        micState = ((ImageView) hasViews.internalFindViewById(R.id.mic_state));
        View view_drop_call = hasViews.internalFindViewById(R.id.drop_call);
        View view_conferenceFatherView = hasViews.internalFindViewById(R.id.conferenceFatherView);
        if (switchCamera!= null) {
            switchCamera.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickSwitchCamera();
                }

            }
            );
        }
        if (switchMicMute!= null) {
            switchMicMute.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickSwitchMicMute();
                }

            }
            );
        }
        if (conferenceMore!= null) {
            conferenceMore.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickconferenceMore();
                }

            }
            );
        }
        if (materialUpload!= null) {
            materialUpload.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickMaterialUpload();
                }

            }
            );
        }
        if (noteSign!= null) {
            noteSign.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickNoteSign();
                }

            }
            );
        }
        if (conferenceChat!= null) {
            conferenceChat.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickConferenceChat();
                }

            }
            );
        }
        if (view_drop_call!= null) {
            view_drop_call.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickDropCall();
                }

            }
            );
        }
        if (view_conferenceFatherView!= null) {
            view_conferenceFatherView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickConferenceFatherView();
                }

            }
            );
        }
        afterViews();
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(conferenceStateReceiver_);
        super.onDestroy();
    }

    /**
     * Sets the accumulated args on a new VideoFragment_ and returns it typed as the base
     * VideoFragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<VideoFragment_.FragmentBuilder_, VideoFragment>
    {


        @Override
        public VideoFragment build() {
            VideoFragment_ fragment_ = new VideoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
