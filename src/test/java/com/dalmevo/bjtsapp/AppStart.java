package com.dalmevo.bjtsapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.PluginEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric and takes calls from the command line:
 * mvn -q test -Dtest=AppStart -Dcalls='Service action [json args]' (several calls: one a line,
 * or separated by ";;"). Prints the page, the plugins, each result and each screen a call opens.
 * A screen opened for a result is started too, and what it returns goes back to the plugin.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppBridge app = new AppBridge();
        System.out.println("application: " + app.activity.getApplication().getClass().getName());
        System.out.println("page loaded: " + app.loadedUrl());
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(app.activity);
        for (PluginEntry entry : parser.getPluginEntries()) {
            System.out.println("plugin: " + entry.service + " -> " + entry.pluginClass);
        }
        String calls = System.getProperty("calls", "");
        for (String call : calls.split("\n|;;")) {
            call = call.trim();
            if (call.isEmpty()) {
                continue;
            }
            String[] parts = call.split("\\s+", 3);
            String args = parts.length > 2 ? parts[2] : "[]";
            System.out.println("> " + parts[0] + " " + parts[1] + " " + args);
            String toast = ShadowToast.getTextOfLatestToast();
            System.out.println("  result: " + app.exec(parts[0], parts[1], args));
            if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            ShadowActivity.IntentForResult started = app.nextStarted();
            if (started != null) {
                System.out.println("  screen opened: " + started.intent + " extras " + started.intent.getExtras());
                runScreen(app, started.intent);
            }
        }
    }

    private static void runScreen(AppBridge app, Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            return;
        }
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        if (activity.isFinishing()) {
            ShadowActivity shadow = shadowOf(activity);
            app.deliver(intent, shadow.getResultCode(), shadow.getResultIntent());
            System.out.println("  screen returned " + shadow.getResultCode() + ", result: " + app.results());
        }
    }
}
