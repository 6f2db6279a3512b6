/*
 * Checks HttpUtils against LocalHttpServer and the two bus types it reports to. MeetingBus and
 * TextBus only record the events they get, so each test can read the order of the reports. Replies
 * are delivered on the main looper, which LocalHttpServer.idleUntil runs until the expected number
 * of events has arrived. Codes seen: 10001 for a body, 10002 for a failure, 10003 for the finish
 * after either, and 10101 for an API reply that cannot be parsed.
 */
package com.zennotec.android.commons.http;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.loopj.android.http.RequestParams;
import com.zennotec.android.commons.eventbus.ApiResultBus;
import com.zennotec.android.commons.eventbus.EventMessage;
import com.zennotec.android.commons.eventbus.SimpleBus;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** HttpUtils against a server on 127.0.0.1, and the event buses it reports to. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    /**
     * Target for the JSON "data" object; only name is read.
     */
    public static class Meeting {
        public String name;
    }

    public static class MeetingBus extends ApiResultBus<Meeting> {
        final List<ApiResultBean<Meeting>> got = new ArrayList<>();

        @Override
        public void onEvent(ApiResultBean<Meeting> event) {
            got.add(event);
        }
    }

    public static class TextBus extends SimpleBus<String> {
        final List<String> got = new ArrayList<>();

        public TextBus() {
            super(true);
        }

        @Override
        public void onEvent(EventMessage<String> event) {
            got.add(event.getCode() + ":" + event.getData());
        }
    }

    @Test
    public void postSendsTheParamsWithTheMd5OfUrlAndParams() throws Exception {
        try (LocalHttpServer server = new LocalHttpServer(200, "ok")) {
            String url = server.url("/api?x=1");
            HttpUtils.post(url, new RequestParams("a", "1"), null);
            Map<String, String> form = LocalHttpServer.form(server.take());
            assertEquals("1", form.get("a"));
            assertEquals(DigestUtils.md5Hex(url + "&a=1"), form.get("vcode"));
        }
    }

    @Test
    public void syncPostSendsTheStoredCookieOnlyWhileItIsStored() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        try (LocalHttpServer server = new LocalHttpServer(200, "ok")) {
            // "mc.cookies" in the default preferences supplies the Cookie header. Once the key is
            // removed, takeCookie returns the string "null", meaning no header was sent.
            prefs.edit().putString("mc.cookies", "sid=1").commit();
            HttpUtils.syncPost(server.url("/a"), null);
            assertEquals("sid=1", server.takeCookie());
            prefs.edit().remove("mc.cookies").commit();
            HttpUtils.syncPost(server.url("/a"), null);
            assertEquals("null", server.takeCookie());
        }
    }

    @Test
    public void simplePostReportsTheBodyOrTheFailureThenTheFinish() throws Exception {
        TextBus bus = new TextBus();
        try (LocalHttpServer ok = new LocalHttpServer(200, "hello"); LocalHttpServer down = new LocalHttpServer(500, "no")) {
            HttpUtils.simplePost(ok.url("/a"), null, bus);
            LocalHttpServer.idleUntil(() -> bus.got.size() == 2);
            HttpUtils.simplePost(down.url("/a"), null, bus);
            LocalHttpServer.idleUntil(() -> bus.got.size() == 4);
        }
        // The 200 reply gives its body and then the finish. The 500 reply gives a failure with
        // null data and then the finish.
        assertEquals("[10001:hello, 10003:null, 10002:null, 10003:null]", bus.got.toString());
    }

    @Test
    public void loadApiReportsTheTypedResultThenTheFinish() throws Exception {
        MeetingBus bus = new MeetingBus();
        // The reply uses the code/message/data envelope, and data is parsed into Meeting.
        try (LocalHttpServer server = new LocalHttpServer(200, "{\"code\":1,\"message\":\"ok\",\"data\":{\"name\":\"weekly\"}}")) {
            HttpUtils.loadApi(server.url("/api"), null, bus);
            LocalHttpServer.idleUntil(() -> bus.got.size() == 2);
        }
        assertEquals(1, bus.got.get(0).getCode());
        assertEquals("weekly", bus.got.get(0).getData().name);
        assertEquals(10003, bus.got.get(1).getCode());
    }

    @Test
    public void anUnparsableApiReplyIsReportedAsAServerDataError() {
        MeetingBus bus = new MeetingBus();
        // postEvent takes raw reply text: both HTML and an empty string become a code 10101 event
        // instead of an exception.
        bus.postEvent("<html>");
        assertEquals(10101, bus.got.get(0).getCode());
        bus.postEvent("");
        assertEquals(10101, bus.got.get(1).getCode());
    }
}
