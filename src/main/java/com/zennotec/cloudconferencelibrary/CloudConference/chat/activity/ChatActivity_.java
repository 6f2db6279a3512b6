/*
 * Concrete subclass of ChatActivity that does the annotation wiring. It registers a connectivity
 * receiver in onCreate, forwards each broadcast to netConnectState and unregisters the receiver in
 * onDestroy. It runs afterViews whenever content is set, through the view-changed notifier. Its
 * IntentBuilder_ starts the chat screen from a Context, a framework Fragment or a support
 * Fragment.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.chat.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.zennotec.cloudconferencelibrary.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatActivity_
  extends ChatActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final IntentFilter intentFilter1_ = new IntentFilter();
  private final BroadcastReceiver netConnectStateReceiver_ = new BroadcastReceiver() {


    @Override
    public void onReceive(Context context, Intent intent) {
        netConnectState(context, intent);
    }
};

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The shared notifier is swapped during init_ and super.onCreate so that listener registration
    // lands on this activity's notifier, and the previous one is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Content is set after super.onCreate has read the launch extras, because setContentView is
    // what triggers afterViews.
    setContentView(R.layout.activity_chat);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    intentFilter1_.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    registerReceiver(netConnectStateReceiver_, intentFilter1_);
  }

  /**
   * Every setContentView overload notifies listeners, so replacing the content runs afterViews
   * again. That builds new dialogs and reshows currentPage.
   */
  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static ChatActivity_ .IntentBuilder_ intent(Context context) {
    return new ChatActivity_ .IntentBuilder_(context);
  }

  public static ChatActivity_ .IntentBuilder_ intent(Fragment fragment) {
    return new ChatActivity_ .IntentBuilder_(fragment);
  }

  public static ChatActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new ChatActivity_ .IntentBuilder_(supportFragment);
  }

  @Override
  public void onDestroy() {
    // Pairs with the registration in init_, so the receiver lives exactly as long as the activity.
    unregisterReceiver(netConnectStateReceiver_);
    super.onDestroy();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    afterViews();
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<ChatActivity_ .IntentBuilder_>
  {

    /**
     * Only one of these is set, depending on which constructor built the builder; startForResult
     * uses it to pick the caller.
     */
    private android.support.v4.app.Fragment fragmentSupport_;
    private Fragment fragment_;

    public IntentBuilder_(Context context) {
      super(context, ChatActivity_ .class);
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), ChatActivity_ .class);
      fragmentSupport_ = fragment;
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), ChatActivity_ .class);
      fragment_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_!= null) {
          fragment_.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

  }

}
