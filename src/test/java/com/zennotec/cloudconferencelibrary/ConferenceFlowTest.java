/*
 * Runs the conference flow end to end in Robolectric, entering through Meeting.open, Meeting.join
 * or YhyInitialization.init. The backend is created once per class, and backend.publish sends
 * broker messages that reach the app as conference-state broadcasts. The first group of tests
 * follows user paths: starting the library, joining, permission prompts, the toolbar, chair
 * commands, network screens and leaving. The second group checks edge cases such as bad
 * signatures, unknown or ended meetings and late or failed messages. Shared state lives in static
 * CloudConference fields and the SDK singleton, which the tests set directly or read through
 * reflection.
 */
package com.zennotec.cloudconferencelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valvirex.sdk.otf.NemoSDK;
import com.zennotec.cloudconferencelibrary.CloudConference.CloudConference;
import com.zennotec.cloudconferencelibrary.CloudConference.YhyInitialization;
import com.zennotec.cloudconferencelibrary.CloudConference.chat.activity.ChatActivity_;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.activity.ConferenceConnectingActivity_;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.activity.Conference_;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.activity.VideoCloseActivity_;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.activity.WifiRemind_;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.json.HomeJson;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.service.HeartBeatService_;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.view.SimpleVideoView;
import com.zennotec.cloudconferencelibrary.CloudConference.material.activity.MaterialUploadActivity_;
import com.zennotec.cloudconferencelibrary.CloudConference.note.activity.SignActivity_;
import com.zennotec.cloudconferencelibrary.CloudConference.service.MqService;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.AESOperator;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.Utils;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.dialog.YhyConfirmDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import conferencebackend.ConferenceBackend;

/** Joining, holding and leaving a conference from the `yhy` entry, against the backend and the broker. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceFlowTest {
    /**
     * The default meeting number, the participant id the backend gives for it, and its meeting id;
     * chair messages are published to MEETING and ME.
     */
    private static final String NUMBER = "100002", ME = "p000000002", MEETING = "m0001";
    /**
     * Static because servers creates it once for all tests.
     */
    private static ConferenceBackend backend;
    /**
     * Receivers, broadcasts and service starts go through this application, so shadowOf(app) sees
     * them.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<Conference_> conference;

    @BeforeClass
    public static void servers() throws Exception {
        backend = Meeting.backend();
    }

    @After
    public void close() {
        // Some tests never open a call, and anEndedMeetingIsLeftAtOnce destroys its own.
        if (conference != null && !conference.get().isDestroyed()) {
            conference.destroy();
        }
    }

    // ---- the jobs ----

    @Test
    public void libraryStartStoresTheMqSettingsAndInitialisesTheSdk() throws Exception {
        CloudConference.mqService = null;
        // Both statics are reset so the wait below passes only after init has set the flag again
        // and made a new MqService.
        CloudConference.isXyInit = false;
        YhyInitialization.init(app);
        Meeting.await(() -> CloudConference.isXyInit);
        MqService mq = CloudConference.mqService;
        AESOperator aes = AESOperator.getInstance();
        // Each setting is held encrypted; all five are decrypted and joined into one broker string
        // to compare at once.
        assertEquals("guest:guest@127.0.0.1:5672/%2F", aes.decrypt(mq.getUsername()) + ":" + aes.decrypt(mq.getPassword())
                + "@" + aes.decrypt(mq.getHost()) + ":" + aes.decrypt(mq.getPort()) + "/" + aes.decrypt(mq.getVirtualHost()));
    }

    @Test
    public void joinWaitsThenShowsTheCallAndBeats() throws Exception {
        conference = Meeting.open(NUMBER);
        // Meeting.connect returns the waiting screen it went through; its title, status text and
        // result code are read from it below.
        Activity waiting = Meeting.connect(conference);
        assertEquals("季度工作会议", text(waiting, R.id.net_wrong_ah));
        assertEquals(app.getString(R.string.joining_meet), text(waiting, R.id.net_state));
        assertEquals(4101, shadowOf(waiting).getResultCode());
        // After the join, the static person carries the participant id the backend gave for this
        // number.
        assertEquals(ME, CloudConference.getPerson().getParticipantId());
        assertEquals("季度工作会议", text(conference.get(), R.id.anTv));
        SimpleVideoView cells = conference.get().findViewById(R.id.remoteVideoView);
        // The full-screen cell shows the speaker's title and name joined by a colon.
        assertEquals("科长:李娜", cells.findFullScreenPerson().getShowText());
        assertEquals(View.VISIBLE, cells.findFullScreenPerson().getVisibility());

        // Robolectric records the service start without running it, so the test builds the service
        // from that intent.
        Intent beat = shadowOf(app).getNextStartedService();
        assertEquals(HeartBeatService_.class.getName(), beat.getComponent().getClassName());
        Long before = backend.lastHeartBeat(ME);
        // Two start commands, ids 1 and 2, check that a second start does not add a second beat.
        ServiceController<HeartBeatService_> service = Robolectric.buildService(HeartBeatService_.class, beat).create()
                .startCommand(0, 1).startCommand(0, 2);
        // Advances 2.5 s of main-looper time so a delayed beat posted there falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // before is null if no beat was recorded yet; Objects.equals handles that.
        Meeting.await(() -> !Objects.equals(before, backend.lastHeartBeat(ME)));
        // Counted in the Service log tag: two starts must give exactly one start line.
        assertEquals("one beat for two starts", 1, ShadowLog.getLogsForTag("Service").stream()
                .filter(log -> log.msg.equals("dev heartBeat start")).count());
        // Destroyed here because close only handles the call activity.
        service.destroy();
    }

    @Test
    public void joinAsksForCameraThenMicrophoneAndClosesWhenOneIsRefused() throws Exception {
        // Both are denied at first, so the screen has to ask; each is granted or refused only when
        // requested.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Meeting.network(true, true);
        conference = Robolectric.buildActivity(Conference_.class, new Intent(app, Conference_.class).putExtra("meetingNum", NUMBER)).setup();
        ShadowActivity shadow = shadowOf(conference.get());
        ShadowActivity.PermissionsRequest camera = shadow.getLastRequestedPermission();
        // The camera is asked for first, alone in its request.
        assertEquals(Manifest.permission.CAMERA, camera.requestedPermissions[0]);
        Meeting.network(false, false);
        // A network loss while the camera prompt is open must not stop the flow; the network is
        // restored before the prompt is answered.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Meeting.network(true, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Results are fed in by hand, since Robolectric does not answer permission requests
        // itself.
        conference.get().onRequestPermissionsResult(camera.requestCode, camera.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.PermissionsRequest mic = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, mic.requestedPermissions[0]);
        // Refusing the microphone finishes the call screen and shows the sound-permission toast.
        conference.get().onRequestPermissionsResult(mic.requestCode, mic.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(conference.get().isFinishing());
        assertEquals(app.getString(R.string.sound_right_lose), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inTheCallTheToolbarHidesAndShowsAndItsButtonsWork() throws Exception {
        conference = Meeting.join(NUMBER);
        Activity c = conference.get();
        // Three seconds of idle let the toolbar hide itself, so topLay is invisible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.INVISIBLE, c.findViewById(R.id.topLay).getVisibility());
        // Tapping the call area shows the toolbar again.
        click(R.id.conferenceFatherView);
        assertEquals(View.VISIBLE, c.findViewById(R.id.topLay).getVisibility());

        // The holder is fetched before the switch; its mCameraId afterwards shows the switch
        // reached the SDK.
        Object camera = ReflectionHelpers.getField(NemoSDK.getInstance(), "cameraHolder");
        click(R.id.switchCamera);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, (int) ReflectionHelpers.getField(camera, "mCameraId"));
        // Without a chair mute, each click flips the SDK's micMuted.
        click(R.id.switchMicMute);
        assertTrue(ReflectionHelpers.getField(NemoSDK.getInstance(), "micMuted"));
        click(R.id.switchMicMute);
        assertFalse(ReflectionHelpers.getField(NemoSDK.getInstance(), "micMuted"));

        // More swaps the bar: the camera switch hides and the chat, material and sign buttons
        // show.
        click(R.id.conferenceMore);
        assertEquals(View.GONE, c.findViewById(R.id.switchCamera).getVisibility());
        Class<?>[] screens = {ChatActivity_.class, MaterialUploadActivity_.class, SignActivity_.class};
        int[] buttons = {R.id.conferenceChat, R.id.materialUpload, R.id.noteSign};
        // screens and buttons pair by index; each click must start the matching activity, taken in
        // order from the call screen's shadow.
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(View.VISIBLE, c.findViewById(buttons[i]).getVisibility());
            click(buttons[i]);
            assertEquals(screens[i].getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theChairMutesAndUnmutesTheMicrophone() throws Exception {
        conference = Meeting.join(NUMBER);
        // After type 110 the mic button's tag turns true and its icon becomes the muted image.
        backend.publish(MEETING, ME, 110, participants(ME));
        Meeting.await(() -> Boolean.TRUE.equals(conference.get().findViewById(R.id.switchMicMute).getTag()));
        assertEquals(R.mipmap.mic_mute, shadowOf(conference.get().findViewById(R.id.mic_state).getBackground()).getCreatedFromResId());
        // While the chair mute holds, a tap only shows a toast and the SDK stays unmuted.
        click(R.id.switchMicMute);
        assertEquals(app.getString(R.string.muting), ShadowToast.getTextOfLatestToast());
        assertFalse(ReflectionHelpers.getField(NemoSDK.getInstance(), "micMuted"));
        // Type 111 clears the tag, after which the user can mute again.
        backend.publish(MEETING, ME, 111, participants(ME));
        Meeting.await(() -> Boolean.FALSE.equals(conference.get().findViewById(R.id.switchMicMute).getTag()));
        assertEquals(R.mipmap.mic_normal, shadowOf(conference.get().findViewById(R.id.mic_state).getBackground()).getCreatedFromResId());
        click(R.id.switchMicMute);
        assertTrue(ReflectionHelpers.getField(NemoSDK.getInstance(), "micMuted"));
    }

    @Test
    public void theChairClosesAndReopensTheVideo() throws Exception {
        conference = Meeting.join(NUMBER);
        backend.publish(MEETING, ME, 110, participants(ME));
        // The mute must land before 120 so the last assertion can check that it survives the video
        // cycle.
        Meeting.await(() -> Boolean.TRUE.equals(conference.get().findViewById(R.id.switchMicMute).getTag()));
        backend.publish(MEETING, ME, 120, participants(ME));
        // Type 120 makes the call screen start the video-closed screen for a result.
        ShadowActivity.IntentForResult started = Meeting.started(conference.get());
        assertEquals(VideoCloseActivity_.class.getName(), started.intent.getComponent().getClassName());
        Activity closed = Robolectric.buildActivity(VideoCloseActivity_.class, started.intent).setup().get();
        assertFalse((boolean) ReflectionHelpers.getField(NemoSDK.getInstance(), "inCall"));
        // The app reports the 120 to the backend, which operationMonitor returns.
        Meeting.await(() -> "120".equals(monitor().getJSONObject("Data").getString("operationType")));

        // Cleared so the later wait needs a fresh subscription after the call is made again.
        Meeting.subscribed = false;
        backend.publish(MEETING, ME, 121, participants(ME));
        // The closed screen's result is handed back to the call screen, which returns to the call.
        Meeting.returned(conference.get(), started, closed);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
        Meeting.await(() -> ReflectionHelpers.getField(NemoSDK.getInstance(), "inCall"));
        assertFalse(conference.get().isVideoClose);
        Meeting.await(() -> Meeting.subscribed);
        // Probe 999 is published once; after a short sleep and idle, one broadcast means one
        // subscription, while two would show the old one still live.
        List<String> probes = states(999);
        backend.publish(MEETING, ME, 999, new JSONObject());
        Meeting.await(() -> !probes.isEmpty());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("one subscription after the call is made again", 1, probes.size());
        assertEquals("the chair's mute outlasts the video", true, conference.get().findViewById(R.id.switchMicMute).getTag());
    }

    @Test
    public void participantsJoiningAreAdded() throws Exception {
        conference = Meeting.join(NUMBER);
        // Counted first so the check does not depend on how many people the join loaded.
        int before = CloudConference.personList.size();
        JSONObject wang = new JSONObject().fluentPut("participantId", "p000000003").fluentPut("name", "王强")
                .fluentPut("title", "科员").fluentPut("role", "member").fluentPut("isJoin", "1");
        // Type 130 carries full participant objects, unlike the id-only list from participants.
        backend.publish(MEETING, ME, 130, new JSONObject().fluentPut("participants", new JSONArray().fluentAdd(wang)));
        Meeting.await(() -> CloudConference.personList.size() == before + 1);
        // The new person is appended, so it sits at index before.
        assertEquals("1", CloudConference.personList.get(before).getIsJoin());
    }

    @Test
    public void anotherParticipantJoiningIsNotAddedAgain() throws Exception {
        conference = Meeting.join(NUMBER);
        int before = CloudConference.personList.size();
        List<String> probes = states(999);
        // A second participant logs in to meeting number 100001 directly on the backend, outside
        // the app.
        JSONObject login = backend.call(new JSONObject().fluentPut("interfaceName", "meetingNumberLogin")
                .fluentPut("bizParam", HomeJson.meetingNumberLoginJson("100001")), null).getJSONObject("Data");
        String sessionId = login.getString("sessionId");
        // Signed the way the app signs: the md5 of sessionId followed by the login Token.
        JSONObject reply = backend.call(new JSONObject().fluentPut("interfaceName", "makeCall")
                .fluentPut("securityInfo", new JSONObject().fluentPut("sessionId", sessionId)
                        .fluentPut("signature", Utils.md5(sessionId + login.getString("Token")))), null);
        assertTrue(reply.getBooleanValue("Success"));
        // Messages to a participant arrive in order: once the probe is here, a 130 would have been too.
        backend.publish(MEETING, ME, 999, new JSONObject());
        Meeting.await(() -> !probes.isEmpty());
        // The other participant's call added no one.
        assertEquals(before, CloudConference.personList.size());
    }

    @Test
    public void noNetworkAtStartOpensTheNetworkScreen() throws Exception {
        // With both network flags off, the call screen sends the user to the connecting screen.
        conference = Meeting.open(NUMBER, false, false);
        ShadowActivity.IntentForResult started = Meeting.started(conference.get());
        Activity screen = Robolectric.buildActivity(ConferenceConnectingActivity_.class, started.intent).setup().get();
        assertEquals(app.getString(R.string.net_err), text(screen, R.id.net_state));
        Meeting.network(true, true);
        // With the network back, backing out returns to the call screen, which then joins
        // normally.
        screen.onBackPressed();
        Meeting.returned(conference.get(), started, screen);
        Meeting.connect(conference);
    }

    @Test
    public void theWaitingScreenKeepsAFailureOnResumeAndStopsItsDotsWhenLeft() throws Exception {
        Meeting.network(true, true);
        // Started directly with a state extra, without any call screen behind it.
        Intent joining = new Intent(app, ConferenceConnectingActivity_.class).putExtra("state", 16385);
        ActivityController<ConferenceConnectingActivity_> failed = Robolectric.buildActivity(ConferenceConnectingActivity_.class, joining).setup();
        // The app's own net-state broadcast sets the failure text; the pause and resume below must
        // keep it.
        app.sendBroadcast(new Intent("com.zennotec.cloudconferencelibrary.net.state.broadcast").putExtra("msg", 4098));
        shadowOf(Looper.getMainLooper()).idle();
        failed.pause().resume();
        assertEquals(app.getString(R.string.connect_service_err), text(failed.get(), R.id.net_state));
        failed.pause().stop().destroy();

        ActivityController<ConferenceConnectingActivity_> left = Robolectric.buildActivity(ConferenceConnectingActivity_.class, joining).setup();
        left.get().onBackPressed();
        // Back raises a confirm dialog, and sure leaves the screen.
        left.get().alertDialog.findViewById(R.id.sure).performClick();
        ViewGroup dots = left.get().findViewById(R.id.pic_lay);
        left.pause().stop().destroy();
        // Emptied after destroy, then 300 ms pass: a dot timer still running would refill the
        // layout, so zero children shows it stopped.
        dots.removeAllViews();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, dots.getChildCount());
    }

    @Test
    public void notOnWifiOpensTheWifiReminder() throws Exception {
        // Network on but the second flag off leads to the wifi reminder.
        conference = Meeting.open(NUMBER, true, false);
        ShadowActivity.IntentForResult started = Meeting.started(conference.get());
        assertEquals(WifiRemind_.class.getName(), started.intent.getComponent().getClassName());
        Activity remind = Robolectric.buildActivity(WifiRemind_.class, started.intent).setup().get();
        // Ignoring the reminder lets the user go on into the call.
        remind.findViewById(R.id.ignore_step).performClick();
        Meeting.returned(conference.get(), started, remind);
        Meeting.connect(conference);
    }

    @Test
    public void losingTheNetworkAsksToLeave() throws Exception {
        conference = Meeting.join(NUMBER);
        Meeting.network(false, false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The dialog is read once, and the wait is on that same object showing.
        YhyConfirmDialog dialog = conference.get().alertDialog;
        Meeting.await(dialog::isShowing);
        assertEquals(app.getString(R.string.net_disconnected_exit_meet), text(dialog, R.id.content));
        dialog.findViewById(R.id.sure).performClick();
        assertTrue(conference.get().isFinishing());
        // Leaving must also stop the heartbeat service.
        assertHeartBeatStopped();
    }

    @Test
    public void leavingHangsUpLogsOutAndCloses() throws Exception {
        conference = Meeting.join(NUMBER);
        // Back asks for confirmation before leaving.
        conference.get().onBackPressed();
        YhyConfirmDialog dialog = conference.get().alertDialog;
        assertEquals(app.getString(R.string.exit_meet_content), text(dialog, R.id.content));
        dialog.findViewById(R.id.sure).performClick();
        Meeting.await(conference.get()::isFinishing);
        assertFalse((boolean) ReflectionHelpers.getField(NemoSDK.getInstance(), "inCall"));
        // After logout the old session fails the signature check, so the monitor returns the
        // server's error message.
        assertEquals("签名验证失败", monitor().getJSONObject("Error").getString("Message"));
        assertHeartBeatStopped();
    }

    // ---- the rules ----

    @Test
    public void aCallWithoutTheSessionSignatureIsRefused() throws Exception {
        conference = Meeting.join(NUMBER);
        // A wrong signature makes hangUp's backend call fail; the app shows the server's message
        // and still closes.
        CloudConference.signature = "0";
        conference.get().hangUp();
        Meeting.await(() -> "签名验证失败".equals(ShadowToast.getTextOfLatestToast()));
        Meeting.await(conference.get()::isFinishing);
    }

    @Test
    public void aWrongMeetingNumberShowsTheServersMessageAndCloses() throws Exception {
        // A number the backend does not know: its error text is shown and the call screen closes.
        conference = Meeting.open("999999");
        Meeting.await(conference.get()::isFinishing);
        assertEquals("会议号不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEndedMeetingIsLeftAtOnce() throws Exception {
        // The backend reports 200001 as over, so the meeting-over toast appears and the screen
        // finishes.
        conference = Meeting.open("200001");
        Meeting.await(conference.get()::isFinishing);
        assertEquals(app.getString(R.string.meet_over), ShadowToast.getTextOfLatestToast());
        // The heartbeat is started even for an ended meeting, so destroy must stop it.
        assertEquals(HeartBeatService_.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        conference.destroy();
        assertHeartBeatStopped();
    }

    @Test
    public void mqMessagesForThisParticipantBecomeConferenceStateBroadcasts() throws Exception {
        conference = Meeting.join(NUMBER);
        // One receiver listens for 110, for another participant, and one for 999, for this one.
        List<String> others = states(110), mine = states(999);
        backend.publish(MEETING, "p000000003", 110, participants("p000000003"));
        backend.publish(MEETING, ME, 999, new JSONObject().fluentPut("x", 1));
        Meeting.await(() -> !mine.isEmpty());
        // The broadcast carries the message data as JSON text, unchanged.
        assertEquals("[{\"x\":1}]", mine.toString());
        // Messages arrive in order, so once the 999 is here the other participant's 110 would have
        // arrived too.
        assertTrue(others.isEmpty());
    }

    @Test
    public void aPrivateMessageFromSomeoneNotListedStillGivesNotice() throws Exception {
        conference = Meeting.join(NUMBER);
        JSONObject sender = new JSONObject().fluentPut("id", "p000000009").fluentPut("name", "赵六");
        // Type 170 from a sender missing from the list still shows the new-message toast.
        backend.publish(MEETING, ME, 170, new JSONObject().fluentPut("isGroup", false).fluentPut("sender", sender).fluentPut("content", "hi"));
        Meeting.await(() -> app.getString(R.string.new_message).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aStateMessageDeliveredAsTheCallClosesIsDropped() throws Exception {
        conference = Meeting.join(NUMBER);
        // The 110 broadcast is queued, then the call is destroyed before it is handled; the test
        // passes if idling afterwards throws nothing.
        app.sendBroadcast(new Intent("com.zennotec.cloudconferencelibrary.conference.state").putExtra("operationType", 110)
                .putExtra("reserved", participants(ME).toJSONString()));
        conference.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFailedStatusNoticeLeavesTheCallUp() throws Exception {
        conference = Meeting.join(NUMBER);
        // With the backend unreachable the notice's request fails; the sleep and idle let the
        // failure run on the main looper.
        Meeting.unreachable(() -> {
            conference.get().operationStatusNotice(120);
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            return null;
        });
        // A failed status notice does not close the call.
        assertFalse(conference.get().isFinishing());
    }

    /** The data of the conference-state broadcasts of this type from now on. */
    private List<String> states(int type) {
        // Filled on the main thread as broadcasts arrive, so callers wait with Meeting.await
        // before reading it.
        List<String> received = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Other types, and intents without operationType, which read as 0, are skipped.
                if (intent.getIntExtra("operationType", 0) == type) {
                    received.add(intent.getStringExtra("reserved"));
                }
            }
        }, new IntentFilter("com.zennotec.cloudconferencelibrary.conference.state"));
        return received;
    }

    private void click(int id) {
        conference.get().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Object screen, int id) {
        // Dialog views are not in the activity, so a dialog is searched itself; any other type
        // fails the cast.
        View view = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((android.app.Dialog) screen).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static JSONObject participants(String id) {
        // An id-only participants array, used as message data for types 110 to 121.
        return new JSONObject().fluentPut("participants", new JSONArray().fluentAdd(id));
    }

    /** The backend's operationMonitor for this participant, with the app's current session. */
    private static JSONObject monitor() throws Exception {
        // Uses the app's current session, so after logout the reply holds Error instead of Data.
        return backend.call(new JSONObject().fluentPut("interfaceName", "operationMonitor")
                .fluentPut("bizParam", new JSONObject().fluentPut("participantId", ME))
                .fluentPut("securityInfo", new JSONObject().fluentPut("sessionId", CloudConference.sessionId)
                        .fluentPut("signature", CloudConference.signature)), null);
    }

    private void assertHeartBeatStopped() {
        Intent stopped = shadowOf(app).getNextStoppedService();
        // getNextStoppedService is null when nothing was stopped; that null then fails the
        // assertion.
        assertEquals(HeartBeatService_.class.getName(), stopped == null ? null : stopped.getComponent().getClassName());
    }
}
