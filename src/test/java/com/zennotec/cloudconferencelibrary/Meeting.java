package com.zennotec.cloudconferencelibrary;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.zennotec.cloudconferencelibrary.CloudConference.CloudConference;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.activity.ConferenceConnectingActivity_;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.activity.Conference_;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.rabbitmq.RabbitMq_;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp.AsyncHttpHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import conferencebackend.ConferenceBackend;

/**
 * The conference tests' servers and a joined meeting. The backend stand-in runs in this JVM on the
 * port of app.android.url, started once before the first test's Application (whose start-up asks
 * it for the configuration); the broker is the local RabbitMQ that .ci/run starts.
 */
public final class Meeting {
    private static final String RUNNING = "conference.backend.stop";
    private static ConferenceBackend backend;
    private static Runnable stop;
    /** Set when the conference's MQ subscription is up (join waits for it). */
    static volatile boolean subscribed;

    /** Call from @BeforeClass, so that the backend answers the Application's configuration request. */
    public static synchronized ConferenceBackend backend() throws Exception {
        // Test classes with another Robolectric configuration run in another class loader, with
        // their own copy of this class; the backend that holds the port then is stopped first.
        Object running = System.getProperties().get(RUNNING);
        if (backend == null || running != stop) {
            if (running != null) {
                ((Runnable) running).run();
            }
            File storage = Files.createTempDirectory("backend").toFile();
            backend = new ConferenceBackend(new File("src/main/assets/yhy-config.properties"),
                    new File("stubs/meetings.json"), storage);
            backend.start();
            ConferenceBackend started = backend;
            stop = () -> {
                try {
                    started.stop();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            };
            System.getProperties().put(RUNNING, stop);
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

    /** Runs the action with the backend out of reach: the app's requests then fail at once, untried again. */
    public static void unreachable(Callable<?> action) throws Exception {
        AsyncHttpClient client = AsyncHttpHelper.getNewAsyncHttpClient(AsyncHttpHelper.MAIN_HTTP_CLIENT);
        String url = AsyncHttpHelper.BASE_URL;
        AsyncHttpHelper.BASE_URL = "http://127.0.0.1:1";
        client.setMaxRetriesAndTimeout(0, 0);
        try {
            action.call();
        } finally {
            AsyncHttpHelper.BASE_URL = url;
            client.setMaxRetriesAndTimeout(AsyncHttpClient.DEFAULT_MAX_RETRIES, AsyncHttpClient.DEFAULT_RETRY_SLEEP_TIME_MILLIS);
        }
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
        return open(meetingNum, true, true);
    }

    /** Opens Conference_ as open(meetingNum) does, with the device's network as given. */
    public static ActivityController<Conference_> open(String meetingNum, boolean connected, boolean wifi) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        network(connected, wifi);
        await(() -> CloudConference.isXyInit);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Conference_.class).putExtra("meetingNum", meetingNum);
        // Not made visible yet: visible() runs the main looper, whose replies to the login would run
        // the whole join before the test could bring up the waiting screen.
        return Robolectric.buildActivity(Conference_.class, intent).create().start().postCreate(null).resume();
    }

    /** Joins the meeting: logged in, the waiting screen run, the call up, the in-call screen shown and the MQ subscribed. */
    public static ActivityController<Conference_> join(String meetingNum) throws Exception {
        ActivityController<Conference_> conference = open(meetingNum);
        connect(conference);
        return conference;
    }

    /**
     * Runs the waiting screen the conference opens after login until the call is up, hands its
     * result back, and waits for the in-call screen and the MQ subscription; returns the waiting screen.
     */
    public static Activity connect(ActivityController<Conference_> controller) throws Exception {
        Conference_ conference = controller.get();
        subscribed = false;
        RabbitMq_.getInstance_(conference).setListener(up -> {
            subscribed = up;
            conference.connectionListener(up);
        });
        ShadowActivity.IntentForResult started = started(conference);
        Activity waiting = Robolectric.buildActivity(ConferenceConnectingActivity_.class, started.intent).setup().get();
        controller.visible();
        returned(conference, started, waiting);
        await(() -> subscribed && CloudConference.isInConference && CloudConference.getPerson() != null
                && conference.getFragmentManager().findFragmentById(R.id.content_frame) != null);
        return waiting;
    }

    /** Runs the main looper one due task at a time until the activity has started a screen for a result. */
    public static ShadowActivity.IntentForResult started(Activity activity) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no screen started");
            }
            if (looper.isIdle()) {
                Thread.sleep(20);
            } else {
                looper.runOneTask();
            }
        }
        return started;
    }

    /** Waits until the screen started for a result finishes, then hands its result to the caller. */
    public static void returned(Activity caller, ShadowActivity.IntentForResult started, Activity screen) throws Exception {
        await(screen::isFinishing);
        shadowOf(caller).callOnActivityResult(started.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
