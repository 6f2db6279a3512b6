/*
 * Starts the app through AppBridge and checks how it is wired: the Application is App,
 * BaseApplication's static context is the app context, the start page is the bundled index.html,
 * and CordovaActivity holds five plugin entries.
 */
package com.dalmevo.bjtsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennotec.android.commons.context.BaseApplication;

import org.apache.cordova.PluginEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsTheAppWithThePageAndItsPlugins() throws Exception {
        AppBridge app = new AppBridge();

        assertTrue(app.activity.getApplication() instanceof App);
        assertEquals(app.activity.getApplicationContext(), BaseApplication.getStaticApplicationContext());
        assertEquals("file:///android_asset/www/index.html", app.loadedUrl());
        // pluginEntries is a private field of CordovaActivity, so it is read by reflection.
        Field entries = org.apache.cordova.CordovaActivity.class.getDeclaredField("pluginEntries");
        entries.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<PluginEntry> plugins = (List<PluginEntry>) entries.get(app.activity);
        assertEquals(5, plugins.size());
    }
}
