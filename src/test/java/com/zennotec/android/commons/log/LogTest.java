/*
 * Checks the logging setup: the configuration loaded when the app starts, LocalFileLog's per-day
 * files and level rules, ServerLog's post for each entry, and BufferedServerLog's upload of
 * earlier days' files. A LogServer on a free port writes what it receives into the temporary
 * folder, so the server tests read their results from there. todays() builds the path a file
 * appender writes to today.
 */
package com.zennotec.android.commons.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.util.Log;

import com.zennotec.android.commons.http.LocalHttpServer;
import com.zennotec.android.commons.log.local.LocalFileLog;
import com.zennotec.android.commons.log.server.BufferedServerLog;
import com.zennotec.android.commons.log.server.IServerUrlProvider;
import com.zennotec.android.commons.log.server.ServerLog;

import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import logserver.LogServer;

/** Logging as the app starts it (assets/log4a.properties: INFO to logcat) and the file and server appenders, the latter posting to the log stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void setUp() throws IOException {
        // Started before each test and stopped after it, so every test gets its own server and
        // folder.
        server = LogServer.start(0, tmp.getRoot());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    public static class UrlProvider implements IServerUrlProvider {
        /**
         * Static because ServerLog is given only the class name and makes its own instance, so the
         * URL must be set before init.
         */
        static String url;

        @Override
        public String getServerUrl() {
            return url;
        }
    }

    /**
     * Pairs alternating key and value arguments. For example, config("file", "x", "level",
     * "debug") gives {file=x, level=debug}.
     */
    private static Map<String, String> config(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    /**
     * The path is relative to external storage, with "." and today's date in ISO yyyy-MM-dd form
     * appended.
     */
    private static File todays(String path) {
        return new File(Environment.getExternalStorageDirectory(), path + "." + DateFormatUtils.ISO_DATE_FORMAT.format(System.currentTimeMillis()));
    }

    @Test
    public void theAssetLogsToLogcatFromInfoUp() {
        // The first "App" entry is written at startup: the package name followed by a map in
        // braces.
        assertTrue(ShadowLog.getLogsForTag("App").get(0).msg.startsWith("com.dalmevo.bjtsapp inited {"));
        LogUtils.d("T", "below the level");
        LogUtils.e("T", new IllegalStateException("boom"));
        // Debug is below the configured level, so only the error and the trace reach logcat. The
        // trace with no extra fields still shows logType=action.
        LogUtils.t("T", "clicked", null);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("T");
        assertEquals(2, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals("boom", logs.get(0).msg);
        assertTrue(logs.get(0).throwable instanceof IllegalStateException);
        assertEquals("clicked {logType=action}", logs.get(1).msg);
    }

    @Test
    public void fileLogWritesTheDaysFileAtItsLevelOrTheTagsLevel() throws Exception {
        LocalFileLog log = new LocalFileLog();
        // The second map sets levels by tag prefix: com.noisy.Widget falls under com.noisy and
        // logs only at ERROR, while other tags use the debug default. ${package} in the path
        // becomes the app's package.
        log.init(config("file", "logs/${package}/app", "level", "debug"), config("com.noisy", "error"));
        assertTrue(log.isLoggable("T", LogLevel.DEBUG));
        assertFalse(log.isLoggable("T", LogLevel.VERBOSE));
        assertFalse(log.isLoggable("com.noisy.Widget", LogLevel.WARN));
        log.i("T", "hello");
        log.e("T", new IOException("disk"));
        String text = FileUtils.readFileToString(todays("logs/com.dalmevo.bjtsapp/app"), "UTF-8");
        // Each line is date, time and LEVEL/tag: message. The exception entry prints its message
        // and then the stack trace.
        assertTrue(text, text.matches("(?s)\\S+ \\S+ INFO/T: hello\n\\S+ \\S+ ERROR/T: disk\njava.io.IOException: disk\n.*"));
    }

    @Test
    public void allLogFilesAreTheDatedFilesOfTheBaseName() throws Exception {
        // Of the two files from an earlier day, only the one sharing the base name "app" counts,
        // alongside today's file.
        File old = new File(Environment.getExternalStorageDirectory(), "alogs/app.2000-01-01");
        FileUtils.write(old, "old", "UTF-8");
        FileUtils.write(new File(old.getParentFile(), "other.2000-01-01"), "other", "UTF-8");
        LocalFileLog log = new LocalFileLog();
        log.init(config("file", "alogs/app"), null);
        assertEquals(new HashSet<>(Arrays.asList(old, todays("alogs/app"))), new HashSet<>(log.getAllLogFiles()));
    }

    @Test
    public void serverLogPostsEachEntryToTheProvidersUrlFirst() throws Exception {
        File stored = new File(tmp.getRoot(), "log.txt");
        // The provider's URL points at the log server, while serverUrl names a port nobody serves
        // here. An entry stored by the server therefore shows that the provider's URL is used
        // first.
        UrlProvider.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/log";
        ServerLog log = new ServerLog();
        log.init(config("serverUrlProvider", UrlProvider.class.getName(), "serverUrl", "http://127.0.0.1:9/unused"), null);
        log.t("T", "opened", Collections.<String, Object>singletonMap("page", "home"));
        // The post is asynchronous, so the main looper is pumped until the server has written the
        // entry.
        LocalHttpServer.idleUntil(() -> stored.length() > 0);
        Map<String, String> form = LocalHttpServer.form(FileUtils.readFileToString(stored, "UTF-8").trim());
        assertEquals("TRACE", form.get("level"));
        assertEquals("opened", form.get("title"));
        assertEquals("home", form.get("page"));
        assertEquals("com.dalmevo.bjtsapp", form.get("appKey"));
        assertEquals("android", form.get("os"));
        // 32 characters is the length of an MD5 hex digest.
        assertEquals(32, form.get("vcode").length());
    }

    @Test
    public void bufferedServerLogUploadsOlderDaysZippedThenDeletesThem() throws Exception {
        File old = new File(Environment.getExternalStorageDirectory(), "blogs/app.2000-01-01");
        // Sets up an older day's file holding one JSON line, plus a leftover app.zip. The test
        // expects init to drop the stale zip, send the old day zipped, and then delete both files.
        FileUtils.write(old, "{}\r\n", "UTF-8");
        File zip = new File(old.getParentFile(), "app.zip");
        FileUtils.write(zip, "left by an upload cut short", "UTF-8");
        BufferedServerLog log = new BufferedServerLog();
        log.init(config("file", "blogs/app", "serverUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/logs"), null);
        LocalHttpServer.idleUntil(() -> !old.exists() && !zip.exists());
        // The server stores each upload under a name ending in "-app.zip"; the entry inside keeps
        // the dated file name.
        File[] received = tmp.getRoot().listFiles((dir, name) -> name.endsWith("-app.zip"));
        try (ZipFile stored = new ZipFile(received[0])) {
            assertEquals("{}\r\n", IOUtils.toString(stored.getInputStream(stored.getEntry("app.2000-01-01")), "UTF-8"));
        }
        log.w("T", "later");
        String text = FileUtils.readFileToString(todays("blogs/app"), "UTF-8");
        // New entries go to today's file as JSON lines ending in CRLF.
        assertTrue(text, text.contains("\"level\":\"WARN\"") && text.contains("\"title\":\"later\"") && text.endsWith("}\r\n"));
    }
}
