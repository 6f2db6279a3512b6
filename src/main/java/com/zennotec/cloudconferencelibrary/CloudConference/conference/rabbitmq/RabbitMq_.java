/*
 * Holds the one RabbitMq instance and runs its connect and subscribeconsumer bodies off the
 * calling thread. getInstance_ creates the instance once, clears the view-change notifier during
 * init_, then restores the previous notifier. Each overridden method queues the parent's body on
 * BackgroundExecutor. Any throwable from that body goes to the default uncaught-exception handler.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.rabbitmq;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RabbitMq_
    extends RabbitMq {

  private Context context_;
  private static RabbitMq_ instance_;

  private RabbitMq_(Context context) {
    context_ = context;
  }

  public static RabbitMq_ getInstance_(Context context) {
    if (instance_ == null) {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      // The application context is stored here, not the caller's context.
      instance_ = new RabbitMq_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
  }

  @Override
  public void connect(final String rabbitUri, final String meetingId) {
    // The task has an empty id and serial and no delay, so the body runs as soon as an executor
    // thread is free.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

      @Override
      public void execute() {
        try {
          RabbitMq_.super.connect(rabbitUri, meetingId);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    });
  }

  @Override
  public void subscribeconsumer(final String routingKey) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

      @Override
      public void execute() {
        try {
          RabbitMq_.super.subscribeconsumer(routingKey);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    });
  }

}
