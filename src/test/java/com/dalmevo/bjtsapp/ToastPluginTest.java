/*
 * Tests each ToastPlugin action through AppBridge. Actions that open a screen answer nothing from
 * exec. open() checks which activity the started intent names and builds that activity. returned()
 * feeds the finished screen's result back so the plugin's later answer can be read. The leading
 * number in an answer is the length of the rest; for example, "S01 ToastPlugin1 ssuccess" is 25
 * characters.
 */
package com.dalmevo.bjtsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalmevo.bjtsapp.ws.Xfdata;
import com.dalmevo.bjtsapp.ws.Xfdhts;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.activity.Conference_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastPluginTest {
    private AppBridge app;

    @Before
    public void setUp() throws Exception {
        app = new AppBridge();
    }

    /** Runs the screen the last call opened. */
    private Activity open(Class<? extends Activity> type) {
        Intent request = app.nextStarted().intent;
        assertEquals(type.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(type, request).setup().get();
    }

    /** Hands the finished screen's result back to the plugin; returns what the plugin answered. */
    private String returned(Activity screen) throws Exception {
        // The screen must have closed itself before its result code and intent are handed back.
        assertTrue(screen.isFinishing());
        app.deliver(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return app.results();
    }

    @Test
    public void toastShowsTheText() throws Exception {
        assertEquals("", app.exec("ToastPlugin", "toast", "[\"你好\"]"));
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dateOpensXfdataAndAnswersWhenADateIsPicked() throws Exception {
        assertEquals("", app.exec("ToastPlugin", "date", "[]"));
        Activity screen = open(Xfdata.class);
        // Pressing OK puts the picked date, in the form yyyy-MM-dd, in the "date" extra.
        screen.findViewById(R.id.btn_ok).performClick();
        assertTrue(shadowOf(screen).getResultIntent().getStringExtra("date").matches("\\d{4}-\\d\\d-\\d\\d"));
        assertEquals("25 S01 ToastPlugin1 ssuccess", returned(screen));
    }

    @Test
    public void xfdhtsShowsThePageAndAnswersWhenLeft() throws Exception {
        assertEquals("", app.exec("ToastPlugin", "xfdhts", "[\"http://127.0.0.1/ws/1.html\"]"));
        Activity screen = open(Xfdhts.class);
        // The WebView is the first child of the screen's content view.
        WebView page = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1/ws/1.html", shadowOf(page).getLastLoadedUrl());
        // Leaving with back still makes the plugin answer success.
        screen.onBackPressed();
        assertEquals("25 S01 ToastPlugin1 ssuccess", returned(screen));
    }

    @Test
    public void callOpensTheDialer() throws Exception {
        assertEquals("", app.exec("ToastPlugin", "call", "[\"110\"]"));
        Intent dial = app.nextStarted().intent;
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:110", dial.getDataString());
        // The flags must equal FLAG_ACTIVITY_NEW_TASK exactly, so no other flag may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, dial.getFlags());
    }

    @Test
    public void yhyOpensTheConferenceWithTheMeetingNumber() throws Exception {
        assertEquals("", app.exec("ToastPlugin", "yhy", "[\"100001\"]"));
        Intent conference = app.nextStarted().intent;
        assertEquals(Conference_.class.getName(), conference.getComponent().getClassName());
        // The meeting number travels as the "meetingNum" extra.
        assertEquals("100001", conference.getStringExtra("meetingNum"));
    }

    @Test
    public void versionsGivesTheVersionAsANumber() throws Exception {
        // The version comes after "n" rather than "s", and 21 is the length of "S01 ToastPlugin1
        // n1.0".
        assertEquals("21 S01 ToastPlugin1 n1.0", app.exec("ToastPlugin", "versions", "[]"));
    }
}
