package com.zennotec.cloudconferencelibrary;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.zennotec.cloudconferencelibrary.CloudConference.CloudConference;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.activity.Conference_;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import conferencebackend.ConferenceBackend;

/**
 * The conference tests' servers and a joined meeting. The backend stand-in runs in this JVM on the
 * port of app.android.url, started once before the first test's Application (whose start-up asks
 * it for the configuration); the broker is the local RabbitMQ that .ci/run starts.
 */
public final class Meeting {
    private static ConferenceBackend backend;

    /** Call from @BeforeClass, so that the backend answers the Application's configuration request. */
    public static synchronized ConferenceBackend backend() throws Exception {
        if (backend == null) {
            File storage = Files.createTempDirectory("backend").toFile();
            backend = new ConferenceBackend(new File("src/main/assets/yhy-config.properties"),
                    new File("stubs/meetings.json"), storage);
            backend.start();
        }
        return backend;
    }

    /** Runs the main looper until the condition holds: HTTP and MQ answers come from other threads. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the device's network: connected over Wi-Fi, over mobile data, or not at all. */
    public static void network(boolean connected, boolean wifi) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        int type = wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE;
        NetworkInfo info = connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED) : null;
        shadowOf(cm).setActiveNetworkInfo(info);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi ? info : null);
    }

    /** Waits until the broker routes the meeting's messages to the joined participant: its MQ consumer is bound. */
    public static void subscribed(String meetingId) throws Exception {
        await(() -> backend.publish(meetingId, CloudConference.getPerson().getParticipantId(), 0, new JSONObject()));
    }

    /** Opens Conference_ with the meeting number as the `yhy` action does, on Wi-Fi with camera and microphone allowed. */
    public static ActivityController<Conference_> open(String meetingNum) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        network(true, true);
        await(() -> CloudConference.isXyInit);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Conference_.class).putExtra("meetingNum", meetingNum);
        return Robolectric.buildActivity(Conference_.class, intent).setup();
    }

    /** Joins the meeting: logged in, the call up and the in-call screen shown. */
    public static ActivityController<Conference_> join(String meetingNum) throws Exception {
        ActivityController<Conference_> conference = open(meetingNum);
        await(() -> CloudConference.isInConference && CloudConference.getPerson() != null
                && conference.get().getFragmentManager().findFragmentById(R.id.content_frame) != null);
        return conference;
    }
}
