package com.dalmevo.bjtsapp;

import com.zennotec.android.commons.context.BaseApplication;
import com.zennotec.cloudconferencelibrary.CloudConference.YhyInitialization;

/**
 * The app's Application: the commons library's start-up (preferences, properties, logging), then
 * the conference library's (its settings and the configuration request to its backend).
 */
public class App extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        YhyInitialization.init(this);
    }
}
