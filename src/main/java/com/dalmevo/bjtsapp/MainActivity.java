package com.dalmevo.bjtsapp;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/** The app's screen: the Cordova web view with the page named in res/xml/config.xml. */
public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }
}
