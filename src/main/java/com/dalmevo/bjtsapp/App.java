package com.dalmevo.bjtsapp;

import com.zennotec.android.commons.context.BaseApplication;

/** The app's Application: the commons library's start-up (preferences, properties, logging). */
public class App extends BaseApplication {
}
