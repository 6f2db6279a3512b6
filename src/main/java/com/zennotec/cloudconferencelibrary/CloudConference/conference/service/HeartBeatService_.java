/*
 * Wires HeartBeatService. onCreate fills requestData before the parent's onCreate runs. heartBeat
 * posts the parent's body to the main thread after 2500 ms under id "heart_beat_id". intent
 * returns a builder aimed at this class, used to start the service.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.service;

import android.content.Context;

import com.zennotec.cloudconferencelibrary.CloudConference.utils.RequestData_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class HeartBeatService_
    extends HeartBeatService {

  @Override
  public void onCreate() {
    init_();
    super.onCreate();
  }

  private void init_() {
    requestData = RequestData_.getInstance_(this);
  }

  public static IntentBuilder_ intent(Context context) {
    return new IntentBuilder_(context);
  }

  @Override
  public void heartBeat() {
    // This id string must match the parent's TASK_ID so that its cancelAll calls remove pending
    // beats.
    UiThreadExecutor.runTask("heart_beat_id", new Runnable() {
      @Override
      public void run() {
        HeartBeatService_.super.heartBeat();
      }
    }, 2500L);
  }

  public static class IntentBuilder_
      extends ServiceIntentBuilder<IntentBuilder_> {

    public IntentBuilder_(Context context) {
      super(context, HeartBeatService_.class);
    }

  }
}
