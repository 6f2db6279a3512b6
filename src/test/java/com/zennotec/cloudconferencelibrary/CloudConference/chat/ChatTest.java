/*
 * Drives the chat screen under Robolectric: each test joins a meeting with Meeting.join, clicks
 * the call screen's chat button, and builds ChatActivity_ from the intent the call screen started
 * for result. The tests check unread marks on the person list, sending and its validation, failed
 * sends, messages from other logins, the result handed back on leaving, and the dialog shown when
 * the network is lost. State is read both from views and from the adapter's ChatMessage items. The
 * static CloudConference.personList and CloudConference.signature are shared, so a test that swaps
 * the signature puts it back. The main looper is idled by hand because replies and broadcasts
 * arrive as posted tasks.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zennotec.cloudconferencelibrary.CloudConference.CloudConference;
import com.zennotec.cloudconferencelibrary.CloudConference.chat.activity.ChatActivity_;
import com.zennotec.cloudconferencelibrary.CloudConference.chat.model.ChatMessage;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.activity.Conference_;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.json.HomeJson;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.model.Person;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.Utils;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.basic.activity.BasicActivityStackManager;
import com.zennotec.cloudconferencelibrary.Meeting;
import com.zennotec.cloudconferencelibrary.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The chat screen as the call screen's chat button opens it, against the backend stand-in and the broker. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Each test must assign this, since leave() pauses, stops and destroys it after every test.
     */
    private ActivityController<Conference_> conference;
    /**
     * The start-for-result request recorded by open(); its intent rebuilds the chat screen and is
     * passed back to receiveResult.
     */
    private ShadowActivity.IntentForResult opened;
    /**
     * The screen under test, replaced whenever open() runs or a test rebuilds it from the same
     * intent.
     */
    private ChatActivity_ chat;

    @BeforeClass
    public static void servers() throws Exception {
        // Called for its effect of starting the backend; the returned object is not kept here.
        Meeting.backend();
    }

    /** As in a new process: no screens left from earlier tests. */
    @Before
    public void freshStack() {
        // Runs before each test so that no screen recorded by an earlier test is left in the
        // manager.
        BasicActivityStackManager.clear();
    }

    /** Leaves the call, which closes its broker connection. */
    @After
    public void leave() {
        conference.pause().stop().destroy();
    }

    @Test
    public void listShowsUnreadMarksAndOpensGroupOrPrivateChat() throws Exception {
        conference = Meeting.join("100001");
        // Marks participant p000000003 unread before the screen opens, so its row (index 2) must
        // show the unread image.
        person("p000000003").setMessageRead(false);
        // Sets the call screen's group flag so the group row (index 0) shows its mark as well.
        conference.get().hashGroupMessage = true;
        open();
        assertEquals("[所有人 VISIBLE, 李娜(member) GONE, 王强(member) VISIBLE]", rows());
        // Row 2 is p000000003's private conversation; opening it must mark that person read.
        tap(2);
        assertEquals("王强", title());
        assertTrue(person("p000000003").isMessageRead());
        chat.onBackPressed();
        tap(0);
        assertEquals("所有人", title());
        chat.onBackPressed();
        // Idles so the list redraws; the expected string then shows that opening both
        // conversations cleared both marks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[所有人 GONE, 李娜(member) GONE, 王强(member) GONE]", rows());
    }

    @Test
    public void sentMessageShowsWithSpinnerUntilAnsweredAndComesBackAsHistory() throws Exception {
        conference = Meeting.join("100001");
        open();
        tap(0);
        // Records the history length so the two refused sends below can be shown to add nothing.
        int history = list().getCount();
        send("");
        assertEquals(chat.getString(R.string.message_connot_null), ShadowToast.getTextOfLatestToast());
        // A string of 301 'x' characters, built by replacing every NUL of a fresh char array.
        send(new String(new char[301]).replace('\0', 'x'));
        assertEquals(chat.getString(R.string.connot_over_three_hundred), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(history, list().getCount());
        chat.onBackPressed();
        // Runs once for the group row (0) and once for the first private row (1).
        for (int row : new int[]{0, 1}) {
            // nanoTime makes each text unique, so the history check below cannot match a message
            // from an earlier run.
            String text = "msg " + row + " " + System.nanoTime();
            tap(row);
            int before = list().getCount();
            send(text);
            // Step the main looper one task at a time: the message shows before the server's answer.
            for (long end = System.currentTimeMillis() + 10000; list().getCount() == before && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            // Checked as soon as the message appears: its spinner shows and the input is already
            // cleared while the server has not answered.
            assertEquals(View.VISIBLE, row(before).findViewById(R.id.masterLoading).getVisibility());
            assertEquals("", ((EditText) chat.findViewById(R.id.editContent)).getText().toString());
            // The item stops loading only when the server's reply has arrived.
            Meeting.await(() -> !item(before).isLoading());
            assertEquals(View.GONE, row(before).findViewById(R.id.masterLoading).getVisibility());
            chat.onBackPressed();
            // Reopening reloads the history from the server; its last item must be the text just
            // sent, in the masterLay layout.
            tap(row);
            assertEquals(text, item(list().getCount() - 1).getContent());
            assertEquals(View.VISIBLE, row(list().getCount() - 1).findViewById(R.id.masterLay).getVisibility());
            chat.onBackPressed();
        }
    }

    @Test
    public void aMessageThatIsNotSentLeavesTheListWithAnError() throws Exception {
        conference = Meeting.join("100001");
        open();
        tap(0);
        int before = list().getCount();
        // Saves and then replaces the shared signature so that the backend refuses the send; it is
        // restored right after.
        String signature = CloudConference.signature;
        CloudConference.signature = "0";
        send("refused");
        // The backend's signature-failure message is shown as a toast unchanged.
        Meeting.await(() -> "签名验证失败".equals(ShadowToast.getTextOfLatestToast()));
        // A refused message is taken out of the list, so the count is back to its value before
        // sending.
        assertEquals(before, list().getCount());
        CloudConference.signature = signature;
        // Meeting.unreachable runs the block with the backend out of reach, so the send ends with
        // the generic err toast.
        Meeting.unreachable(() -> {
            send("lost");
            Meeting.await(() -> chat.getString(R.string.err).equals(ShadowToast.getTextOfLatestToast()));
            return null;
        });
        // The lost message is removed as well, leaving the count as it was.
        assertEquals(before, list().getCount());
    }

    @Test
    public void messagesFromOthersShowInTheirConversationOrMarkUnread() throws Exception {
        conference = Meeting.join("100002");
        open();
        // Row 1 of this login's list is the private conversation whose title is checked next.
        tap(1);
        assertEquals("张伟", title());
        // A login by meeting number 100001 sends a private message addressed to p000000002, which
        // must appear in the open conversation.
        say("100001", "p000000002", false, "hello from 张伟");
        Meeting.await(() -> contents().contains("hello from 张伟"));
        // Publishes on the broker directly, with code 170 and sender p000000009; the final
        // assertions show it neither enters the open conversation nor adds a row.
        Meeting.backend().publish("m0001", "p000000002", 170, new JSONObject().fluentPut("isGroup", false)
                .fluentPut("sender", new JSONObject().fluentPut("id", "p000000009")).fluentPut("content", "hello from 赵六"));
        // A private message from a login whose conversation is not open marks p000000003 unread
        // and raises the new-message toast.
        say("100003", "p000000002", false, "hello from 王强");
        Meeting.await(() -> !person("p000000003").isMessageRead());
        assertEquals(chat.getString(R.string.new_message), ShadowToast.getTextOfLatestToast());
        say("100003", "m0001", true, "hello all");
        // A group message while a private conversation is open only sets the screen's
        // HashGroupMessage flag.
        Meeting.await(() -> chat.HashGroupMessage);
        // Nothing meant for another conversation may appear in the open one.
        assertFalse(contents().contains("hello from 王强") || contents().contains("hello from 赵六") || contents().contains("hello all"));
        chat.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[所有人 VISIBLE, 张伟(compere) GONE, 王强(member) VISIBLE]", rows());
    }

    @Test
    public void backReturnsGroupNewsAndLosingTheNetworkLeaves() throws Exception {
        conference = Meeting.join("100001");
        conference.get().hashGroupMessage = true;
        open();
        tap(0);
        // The first back (chatBack) leaves the conversation for the list; the second
        // (personChatBack) finishes the screen with RESULT_OK.
        chat.findViewById(R.id.chatBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        chat.findViewById(R.id.personChatBack).performClick();
        assertTrue(chat.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chat).getResultCode());
        // Delivers the chat's result to the call screen as the system would; since the group chat
        // was read, the call screen's group flag is cleared.
        shadowOf(conference.get()).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(chat).getResultIntent());
        assertFalse(conference.get().hashGroupMessage);

        // Rebuilds the chat from the same intent for the network part, because the first instance
        // is already finishing.
        chat = Robolectric.buildActivity(ChatActivity_.class, opened.intent).setup().get();
        Meeting.network(false, false);
        // The connectivity broadcast makes the screen re-check the network it now sees as lost.
        chat.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(chat.getString(R.string.net_error_exit_conference),
                ((TextView) chat.alertDialog.findViewById(R.id.content)).getText().toString());
        chat.alertDialog.findViewById(R.id.sure).performClick();
        // Confirming the dialog finishes both the chat and the call screen.
        assertTrue(chat.isFinishing() && conference.get().isFinishing());
    }

    /** Taps the chat button on the call screen and starts the chat screen it asks for. */
    private void open() {
        conference.get().findViewById(R.id.conferenceChat).performClick();
        opened = shadowOf(conference.get()).getNextStartedActivityForResult();
        chat = Robolectric.buildActivity(ChatActivity_.class, opened.intent).setup().get();
    }

    /** Taps a row of the list and waits for the conversation's history. */
    private void tap(int row) throws Exception {
        // Idles first so the list rows exist before getChildAt reads them.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) chat.findViewById(R.id.personChatList)).getChildAt(row).findViewById(R.id.layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Opening a conversation shows a loading dialog until its history arrives, so a closed
        // dialog means the history is loaded.
        Meeting.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Renders each row as its name followed by VISIBLE or GONE for its unread image, e.g. a single
     * group row without a mark gives "[所有人 GONE]"; an empty list gives only "]", because the
     * opening bracket is added with the first row.
     */
    private String rows() {
        ViewGroup list = chat.findViewById(R.id.personChatList);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.append(i == 0 ? "[" : ", ").append(((TextView) row.findViewById(R.id.personName)).getText())
                    .append(row.findViewById(R.id.unReadImg).getVisibility() == View.VISIBLE ? " VISIBLE" : " GONE");
        }
        return rows.append("]").toString();
    }

    private String title() {
        return ((TextView) chat.findViewById(R.id.toChatName)).getText().toString();
    }

    /**
     * Validation toasts appear during the click itself, while anything coming from the server
     * needs the looper to run.
     */
    private void send(String text) {
        ((EditText) chat.findViewById(R.id.editContent)).setText(text);
        chat.findViewById(R.id.sendMessageLay).performClick();
    }

    private ListView list() {
        return chat.findViewById(R.id.chatList);
    }

    /**
     * Reads the adapter's data rather than views, so it also works for items scrolled out of
     * sight.
     */
    private ChatMessage item(int i) {
        return (ChatMessage) list().getAdapter().getItem(i);
    }

    private String contents() {
        StringBuilder contents = new StringBuilder();
        for (int i = 0; i < list().getCount(); i++) {
            contents.append(item(i).getContent()).append('\n');
        }
        return contents.toString();
    }

    private View row(int i) {
        // Asks the adapter for a fresh view of position i, with no view to recycle, so it reflects
        // the item's current state even before the list redraws.
        return list().getAdapter().getView(i, null, list());
    }

    /**
     * Linear search of the shared CloudConference.personList by participant id; returns null when
     * no one matches.
     */
    private static Person person(String participantId) {
        for (Person p : CloudConference.personList) {
            if (p.getParticipantId().equals(participantId)) {
                return p;
            }
        }
        return null;
    }

    /** Another participant, logged in by meeting number, sends a chat message through the backend. */
    private static void say(String meetingNumber, String receiveId, boolean group, String content) throws Exception {
        // Logs in by meeting number through the backend's meetingNumberLogin call and keeps its
        // Data object for the session id and token.
        JSONObject login = Meeting.backend().call(new JSONObject().fluentPut("interfaceName", "meetingNumberLogin")
                .fluentPut("bizParam", HomeJson.meetingNumberLoginJson(meetingNumber)), null).getJSONObject("Data");
        String sessionId = login.getString("sessionId");
        // Sends in meeting m0001, signed with the md5 of the session id followed by the login's
        // Token.
        Meeting.backend().call(new JSONObject().fluentPut("interfaceName", "sendChatMessage")
                .fluentPut("bizParam", new JSONObject().fluentPut("meetingId", "m0001").fluentPut("receiveId", receiveId)
                        .fluentPut("content", content).fluentPut("isGroup", group))
                .fluentPut("securityInfo", new JSONObject().fluentPut("sessionId", sessionId)
                        .fluentPut("signature", Utils.md5(sessionId + login.getString("Token")))), null);
    }
}
