/*
 * Checks that every layout resource inflates under Robolectric: it first installs a current
 * participant, then inflates each layout listed in the generated R.layout class into a detached
 * FrameLayout and fails, naming the layout's field, on any null result.
 */
package com.zennotec.cloudconferencelibrary;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zennotec.cloudconferencelibrary.CloudConference.CloudConference;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.model.Person;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        // The call screen's video view shows the current participant.
        Person me = new Person();
        me.setParticipantId("p-0000000001");
        me.setName("张三");
        me.setTitle("主任");
        me.setRole("compere");
        me.setIsJoin("1");
        // Set before any inflation, so layouts whose views read the current participant find one.
        CloudConference.setPerson(me);
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout parent = new FrameLayout(activity);
        // R.layout's public static int fields cover every layout id, which is why getInt(null)
        // needs no instance.
        for (Field layout : R.layout.class.getFields()) {
            // attachToRoot is false, so the parent only supplies layout params, and the field name
            // becomes the failure message.
            assertNotNull(layout.getName(), LayoutInflater.from(activity).inflate(layout.getInt(null), parent, false));
        }
    }
}
