/*
 * Checks that the push action opens SetAlias with the alias, that SetAlias hands the alias to
 * JPushInterface, and that delivering SetAlias's result makes the plugin answer success.
 */
package com.dalmevo.bjtsapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import jpushdemo.SetAlias;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushmessageTest {

    @Test
    public void pushBindsTheAliasThroughSetAlias() throws Exception {
        AppBridge app = new AppBridge();
        // exec answers nothing, because the answer only comes once SetAlias's result is delivered.
        assertEquals("", app.exec("Pushmessage", "push", "[\"officer7\"]"));
        Intent request = app.nextStarted().intent;
        assertEquals(SetAlias.class.getName(), request.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(SetAlias.class, request).setup().get();
        // The alias is read right after setup, so SetAlias sets it while it is being created.
        assertEquals("officer7", JPushInterface.alias);
        app.deliver(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("25 S01 Pushmessage1 ssuccess", app.results());
    }
}
