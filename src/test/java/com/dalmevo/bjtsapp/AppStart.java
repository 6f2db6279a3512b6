package com.dalmevo.bjtsapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zennotec.cloudconferencelibrary.CloudConference.material.MaterialUploadActivityTest.MediaScanner;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.intent.IntentMonitorRegistry;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.PluginEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the app under Robolectric, as a device would: external storage mounted, Wi-Fi up, the
 * manifest's permissions granted. Takes calls from the command line:
 * mvn -q test -Dtest=AppStart -Dtest.output.to.file=false -Dcalls='...' with one call a line or
 * calls separated by ";;":
 * - Service action [json args]: passed to the Cordova bridge as the page's cordova.exec does;
 * - start class [json extras]: opens a screen of the app, as a launcher or another app would;
 * - back: presses back on the screen in front;
 * - click text: taps what shows that text, in the dialog in front or else on the screen in front
 *   (click @id/name taps the view with that id on the screen in front);
 * - type @id/name text: sets the text of that view on the screen in front;
 * - draw @id/name: draws one stroke across that view, with touch events as a finger makes them;
 * - pick path: answers the file picker or camera that the screen in front started for a result with
 *   that file (under the SD root, or else a path of this machine); the camera's copy goes to its output;
 * - wait ms: lets the app run (answers from servers, timers) for that long.
 * After each call the app runs for a moment; every result, toast, dialog, screen and service it
 * opens or closes is printed. Screens opened for a result run, and their result goes back. A screen
 * the manifest declares singleTask that is started while open closes the screens above it.
 * Graphics are drawn as on a device, the platform's media provider is there and the SD root is
 * target/sdcard, which keeps its files from run to run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final List<Activity> screens = new ArrayList<>();
    private final List<Intent> requests = new ArrayList<>();
    private final Map<Intent, Activity> early = new LinkedHashMap<>();
    private AppBridge app;
    private String toast;
    private Dialog dialog;
    /** The picker or camera the app started for a result, which pick answers. */
    private Intent asked;

    @Test
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(Files.createDirectories(Paths.get("target/sdcard").toAbsolutePath()));
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        app = new AppBridge();
        Context context = app.activity.getApplicationContext();
        String[] permissions = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app.activity.getApplication()).grantPermissions(permissions);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        screens.add(app.activity);
        requests.add(null);
        // A screen of the app comes up as soon as it is started, before the looper runs on.
        IntentMonitorRegistry.getInstance().addIntentCallback(intent -> {
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(context.getPackageName())) {
                try {
                    open(intent, false);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        System.out.println("application: " + app.activity.getApplication().getClass().getName());
        System.out.println("page loaded: " + app.loadedUrl());
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(app.activity);
        for (PluginEntry entry : parser.getPluginEntries()) {
            System.out.println("plugin: " + entry.service + " -> " + entry.pluginClass);
        }
        run(1000);
        for (String call : System.getProperty("calls", "").split("\n|;;")) {
            String[] parts = call.trim().split("\\s+", 3);
            if (parts[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + call.trim());
            if ("wait".equals(parts[0])) {
                run(Long.parseLong(parts[1]));
                continue;
            }
            if ("back".equals(parts[0])) {
                screens.get(screens.size() - 1).onBackPressed();
            } else if ("click".equals(parts[0])) {
                String text = call.trim().substring(6);
                Activity screen = screens.get(screens.size() - 1);
                Dialog front = ShadowDialog.getLatestDialog();
                android.view.View target = front != null && front.isShowing() ? find(front.getWindow().getDecorView(), text) : null;
                if (text.startsWith("@id/")) {
                    target = view(text);
                }
                (target != null ? target : find(screen.getWindow().getDecorView(), text)).performClick();
            } else if ("start".equals(parts[0])) {
                Intent intent = new Intent().setClassName(context, parts[1]);
                JSONObject extras = JSON.parseObject(parts.length > 2 ? parts[2] : "{}");
                for (String key : extras.keySet()) {
                    intent.putExtra(key, extras.getString(key));
                }
                open(intent, false);
            } else if ("type".equals(parts[0])) {
                ((TextView) view(parts[1])).setText(parts.length > 2 ? parts[2] : "");
            } else if ("draw".equals(parts[0])) {
                // From a fifth of its width to four fifths, at half its height.
                android.view.View board = view(parts[1]);
                float x = board.getWidth() / 5f, y = board.getHeight() / 2f;
                board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                for (int step = 1; step <= 10; step++) {
                    board.dispatchTouchEvent(MotionEvent.obtain(0, step * 20, MotionEvent.ACTION_MOVE, x + x * 3 * step / 10, y, 0));
                }
                board.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, x * 4, y, 0));
            } else if ("pick".equals(parts[0])) {
                String path = call.trim().substring(5);
                File file = new File(Environment.getExternalStorageDirectory(), path);
                file = file.exists() ? file : new File(path);
                Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                if (output != null) {
                    Files.copy(file.toPath(), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
                }
                shadowOf(screens.get(screens.size() - 1)).receiveResult(asked, Activity.RESULT_OK,
                        output != null ? null : new Intent().setData(Uri.fromFile(file)));
                asked = null;
            } else {
                System.out.println("  result: " + app.exec(parts[0], parts[1], parts.length > 2 ? parts[2] : "[]"));
            }
            run(1500);
        }
    }

    /** Lets the app run for a while, following what it opens and closes. */
    private void run(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            // One task at a time, so that a screen is up before the next answer arrives for it.
            while (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                report();
            }
            report();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private void report() throws Exception {
        String results = app.results();
        if (!results.isEmpty()) {
            System.out.println("  result: " + results);
        }
        String latest = ShadowToast.getTextOfLatestToast();
        if (latest != null && !latest.equals(toast)) {
            System.out.println("  toast: " + latest);
        }
        toast = latest;
        Dialog latestDialog = ShadowDialog.getLatestDialog();
        if (latestDialog != null && latestDialog != dialog && latestDialog.isShowing()) {
            System.out.println("  dialog: " + texts(latestDialog.getWindow().getDecorView()));
            dialog = latestDialog;
        }
        ShadowActivity front = shadowOf(screens.get(screens.size() - 1));
        for (Intent started = front.getNextStartedActivity(); started != null; started = front.getNextStartedActivity()) {
            ShadowActivity.IntentForResult forResult = front.peekNextStartedActivityForResult();
            boolean wantsResult = forResult != null && forResult.intent.filterEquals(started);
            if (wantsResult) {
                front.getNextStartedActivityForResult();
            }
            Activity shown = openedEarly(started);
            if (shown == null) {
                open(started, wantsResult);
            } else if (wantsResult && screens.contains(shown)) {
                requests.set(screens.indexOf(shown), started);
            }
        }
        Intent service = front.getNextStartedService();
        if (service != null && service.getComponent() != null) {
            System.out.println("  service started: " + service.getComponent().getShortClassName());
            Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, service).create().startCommand(0, 1);
        }
        Intent stopped = front.getNextStoppedService();
        if (stopped != null) {
            System.out.println("  service stopped: " + stopped.getComponent().getShortClassName());
        }
        for (int i = screens.size() - 1; i > 0; i--) {
            Activity screen = screens.get(i);
            if (screen.isFinishing()) {
                ShadowActivity shadow = shadowOf(screen);
                System.out.println("  screen closed: " + screen.getClass().getSimpleName() + ", result " + shadow.getResultCode());
                Activity starter = screens.get(i - 1);
                screens.remove(i);
                if (requests.remove(i) != null && !starter.isFinishing()) {
                    shadowOf(starter).receiveResult(screen.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
                }
            }
        }
    }

    private void open(Intent intent, boolean wantsResult) throws Exception {
        System.out.println("  opened: " + intent + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.activity.getPackageName())) {
            asked = wantsResult ? intent : asked;
            return;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // A singleTask screen already open: the screens above it close and it gets the intent.
        if (app.activity.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            for (Activity running : screens) {
                if (running.getClass() == type && !running.isFinishing()) {
                    for (Activity above : screens.subList(screens.indexOf(running) + 1, screens.size())) {
                        above.finish();
                    }
                    early.put(intent, running);
                    InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(running, intent);
                    return;
                }
            }
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        Activity screen = controller.get();
        // In the list before it starts, as the screens it opens at once come after it.
        screens.add(screen);
        requests.add(wantsResult ? intent : null);
        early.put(intent, screen);
        controller.setup();
        System.out.println("  screen shows: " + texts(screen.getWindow().getDecorView()));
    }

    /** The screen already opened for this start, if any (the monitor sees a copy of the intent). */
    private Activity openedEarly(Intent started) {
        for (Map.Entry<Intent, Activity> entry : early.entrySet()) {
            if (entry.getKey().filterEquals(started) && String.valueOf(entry.getKey().getExtras()).equals(String.valueOf(started.getExtras()))) {
                early.remove(entry.getKey());
                return entry.getValue();
            }
        }
        return null;
    }

    /** The view with this id (@id/name) on the screen in front. */
    private android.view.View view(String id) {
        Activity screen = screens.get(screens.size() - 1);
        return screen.findViewById(screen.getResources().getIdentifier(id.substring(4), "id", screen.getPackageName()));
    }

    /** The view showing the text, or the clickable view around it. */
    private static android.view.View find(android.view.View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found.isClickable() || !view.isClickable() ? found : view;
                }
            }
        }
        return null;
    }

    /** The texts a person sees on a screen or dialog. */
    private static String texts(android.view.View view) {
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() == 0 ? "" : "[" + text + "] ";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(texts(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
