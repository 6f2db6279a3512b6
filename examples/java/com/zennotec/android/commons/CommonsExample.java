/*
 * Drives the commons library from system properties inside Robolectric. run grants the manifest's
 * permissions and sets a fixed ANDROID_ID, then runs each enabled part in turn: logging, form
 * post, folder upload, single-file upload, notice scheduling and notification. The parts that
 * answer asynchronously wait in the shared run(millis, condition) helper, which idles the main
 * looper's shadow so that queued tasks run. The server property feeds both the server log appender
 * and the post, and upload gives the host:port that both upload parts split.
 */
package com.zennotec.android.commons;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;

import com.loopj.android.http.RequestParams;
import com.zennotec.android.commons.eventbus.EventMessage;
import com.zennotec.android.commons.eventbus.SimpleBus;
import com.zennotec.android.commons.http.HttpUtils;
import com.zennotec.android.commons.log.ILog;
import com.zennotec.android.commons.log.local.LocalFileLog;
import com.zennotec.android.commons.log.server.ServerLog;
import com.zennotec.android.commons.notice.AbstractNoticeService;
import com.zennotec.android.commons.notice.NoticePuller;
import com.zennotec.android.commons.notice.NotificationUtils;
import com.zennotec.android.commons.upload.FileUploader;
import com.zennotec.android.commons.upload.ISimpleUploadTaskProxy;
import com.zennotec.android.commons.upload.UploadSimpleTaskCaller;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The commons library as a caller uses it, in the app under Robolectric with the manifest's
 * permissions granted and an ANDROID_ID (as AppStart starts it), on what the command line gives;
 * each part runs only when its input is given:
 * mvn -q test -Dtest=CommonsExample -Dtest.output.to.file=false -Dserver=http://127.0.0.1:9100/log
 * -Dlog=text (log4a's file appender, file logs/example, and server appender, serverUrl server)
 * -Dpost='a=1&b=2' (HttpUtils.simplePost to server) -Dupload=127.0.0.1:9000 -Dfolder=dir
 * (FileUploader) -Dfile=path -Ddata=text (UploadSimpleTaskCaller) -Dnotice='0:15' (NoticePuller)
 * -Dnotify='title|text' (NotificationUtils).
 */
@RunWith(RobolectricTestRunner.class)
public class CommonsExample {
    /** The host's notice service, which NoticePuller starts. */
    public static class PullService extends AbstractNoticeService {
        /**
         * Left empty because this example only reads the alarm that NoticePuller schedules for
         * this class; the service never has to do work.
         */
        @Override
        protected void run() {
        }

        /**
         * Hands the base class the concrete service class to schedule.
         */
        @Override
        protected Class<?> thisClass() {
            return PullService.class;
        }
    }

    /** Where HttpUtils posts the answer (EventBus calls only a public class). */
    public static class PrintBus extends SimpleBus<String> {
        /**
         * Written by onEvent and polled by post()'s wait loop through run(10000, ...).
         */
        boolean finished;

        public PrintBus() {
            super(true);
        }

        @Override
        public void onEvent(EventMessage<String> event) {
            System.out.println("bus " + event.getCode() + ": " + event.getData());
            // Each event overwrites the flag, so it is true only while the latest event's code is
            // 10003, and that ends post's wait early.
            finished = event.getCode() == 10003;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final String server = System.getProperty("server");

    @Test
    public void run() throws Exception {
        // Grants every permission the manifest requests, read through GET_PERMISSIONS, so the
        // library's permission checks pass under Robolectric.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Gives any code that reads ANDROID_ID a fixed value instead of none.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        if (System.getProperty("log") != null) {
            log(System.getProperty("log"));
        }
        if (System.getProperty("post") != null) {
            post(System.getProperty("post"));
        }
        if (System.getProperty("folder") != null) {
            uploadFolder(new File(System.getProperty("folder")));
        }
        if (System.getProperty("file") != null) {
            uploadFile(new File(System.getProperty("file")), System.getProperty("data", ""));
        }
        if (System.getProperty("notice") != null) {
            System.out.println("notice schedule " + System.getProperty("notice") + ": "
                    + NoticePuller.loadSetting(PullService.class, System.getProperty("notice")));
            AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            // Trigger time minus elapsedRealtime is the delay until the earliest alarm. Integer
            // division truncates, so 900000 ms prints 15 min and 899999 ms prints 14.
            long next = shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime - SystemClock.elapsedRealtime();
            System.out.println("next pull in " + next / 60000 + " min");
        }
        if (System.getProperty("notify") != null) {
            // The pipe is escaped because split takes a regex. The limit of 2 keeps any later
            // pipes in the text, so "a|b|c" gives title "a" and text "b|c".
            String[] notice = System.getProperty("notify").split("\\|", 2);
            // The title is passed as both the ticker and the title. Id 1 is the id that
            // getNotification(1) looks up below.
            NotificationUtils.notify(app, android.R.drawable.stat_notify_chat, notice[0], notice[0], notice[1], new Intent(), 1);
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification shown = shadowOf(manager).getNotification(1);
            System.out.println("notification 1: " + shown.tickerText + " / " + shown.extras.getString(Notification.EXTRA_TITLE)
                    + " / " + shown.extras.getString(Notification.EXTRA_TEXT));
        }
    }

    private void log(String text) throws Exception {
        Map<String, String> config = new HashMap<>();
        // The base path is relative to external storage. The file read back below is this path
        // plus "." and the day's ISO date (yyyy-MM-dd).
        config.put("file", "logs/example");
        config.put("serverUrl", server);
        for (ILog log : new ILog[] {new LocalFileLog(), new ServerLog()}) {
            // Each appender gets the same config and no per-name levels, and it is initialised
            // before it logs.
            log.init(config, null);
            log.i("CommonsExample", text);
        }
        File file = new File(Environment.getExternalStorageDirectory(), "logs/example." + DateFormatUtils.ISO_DATE_FORMAT.format(System.currentTimeMillis()));
        System.out.print("log file " + file.getName() + ":\n" + FileUtils.readFileToString(file, "UTF-8"));
        // The condition is never true, so the main looper is idled for the full 2000 ms before
        // returning.
        run(2000, () -> false);
    }

    private void post(String form) throws Exception {
        RequestParams params = new RequestParams();
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            // The limit of 2 keeps '=' inside values, so "a=b=c" puts key a with value "b=c".
            params.put(kv[0], kv[1]);
        }
        final PrintBus bus = new PrintBus();
        HttpUtils.simplePost(server, params, bus);
        // Returns when PrintBus has seen code 10003 or after 10 s, whichever comes first.
        run(10000, () -> bus.finished);
    }

    private void uploadFolder(File folder) throws Exception {
        String[] upload = System.getProperty("upload").split(":");
        new FileUploader(upload[0], Integer.parseInt(upload[1])) {
            @Override
            protected void onTransport(long uploadedLength, long totalLength) {
                System.out.println("uploaded " + uploadedLength + " of " + totalLength + " bytes");
            }

            @Override
            protected void onFinish(File[] files) {
                // Prints only the first file of the finished batch.
                System.out.println("finished " + files[0]);
            }
        }.start(new File[] {folder}, new HashMap<String, String>());
    }

    private void uploadFile(final File file, final String data) throws Exception {
        final String[] upload = System.getProperty("upload").split(":");
        new UploadSimpleTaskCaller(new ISimpleUploadTaskProxy() {
            public File getFile() { return file; }
            // No earlier source id is given; saveLog prints the one the upload reports.
            public String getSourceId() { return null; }
            public String getData() { return data; }
            public String getIp() { return upload[0]; }
            public int getPort() { return Integer.parseInt(upload[1]); }
            public void saveLog(String sourceId) { System.out.println("source id " + sourceId); }
            public void onUploadFinish() { System.out.println("finished " + file); }
        }, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages with what 0 carry a "progress" string in their data. Every other what
                // is printed as completion.
                System.out.println(msg.what == 0 ? "uploaded " + msg.getData().getString("progress") : "upload done");
            }
        }).call();
        // With 0 ms and a condition that is already true, the loop body runs once: one idle pass
        // and a 20 ms sleep.
        run(0, () -> true);
    }

    /** Lets the app's main looper run, where answers land, until the condition holds or the time is up. */
    private static void run(long millis, BooleanSupplier condition) throws InterruptedException {
        // The do-while idles at least once even when millis is 0. The condition is checked only
        // after each idle, so an answer posted during the sleep is handled on the next pass.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            // The pause gives background threads time to post their answers to the main looper
            // between idles.
            Thread.sleep(20);
        } while (!condition.getAsBoolean() && System.currentTimeMillis() < end);
    }
}
