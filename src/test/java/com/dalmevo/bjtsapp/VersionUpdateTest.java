/*
 * Tests VersionUpdate against the installed version 1.0. checkUpdate answers t or f.
 * getVersionName gives the version after "n". update downloads an APK from a local HttpServer into
 * the external files folder and opens the installer through the app's FileProvider.
 * updatetoshoping opens the store page for the package. The leading number in an answer is the
 * length of the rest.
 */
package com.dalmevo.bjtsapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.zennotec.cloudconferencelibrary.Meeting;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {
    private AppBridge app;

    @Before
    public void setUp() throws Exception {
        app = new AppBridge();
    }

    @Test
    public void checkUpdateComparesWithTheInstalledVersion() throws Exception {
        // 2.0 against 1.0 gives t, while an equal 1.0 gives f, so only a strictly newer version
        // counts; "S01 VersionUpdate1 t" is 20 characters.
        assertEquals("20 S01 VersionUpdate1 t", app.exec("VersionUpdate", "checkUpdate", "[\"2.0\"]"));
        assertEquals("20 S01 VersionUpdate2 f", app.exec("VersionUpdate", "checkUpdate", "[\"1.0\"]"));
    }

    @Test
    public void getVersionNameGivesTheManifestVersion() throws Exception {
        assertEquals("23 S01 VersionUpdate1 n1.0", app.exec("VersionUpdate", "getVersionName", "[]"));
    }

    @Test
    public void updateDownloadsTheApkAndOpensTheInstaller() throws Exception {
        final byte[] apk = "PK-not-really-an-apk".getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Serves fixed bytes that are not a real APK; only the bytes are compared later.
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
            // The arguments are ip, url, version and file name. exec answers nothing and a "开始下载"
            // toast appears.
            assertEquals("", app.exec("VersionUpdate", "update", "[\"ip\",\"" + url + "\",\"2.0\",\"new.apk\"]"));
            assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
            final Intent[] install = new Intent[1];
            // The download does not finish within exec, so the test waits for the started
            // installer intent. The array lets the lambda store that intent.
            Meeting.await(() -> (install[0] = shadowOf(app.activity).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // The URI uses the app's fileprovider authority with the path apk/new.apk.
            assertEquals("content://com.dalmevo.bjtsapp.fileprovider/apk/new.apk", install[0].getDataString());
            // Only the read-grant bit is checked, so other flags may also be set.
            assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
            assertArrayEquals(apk, FileUtils.readFileToByteArray(new File(app.activity.getExternalFilesDir(null), "new.apk")));
        } finally {
            // stop(0) closes the server without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void updatetoshopingOpensTheStorePage() throws Exception {
        app.exec("VersionUpdate", "updatetoshoping", "[]");
        Intent intent = app.nextStarted().intent;
        assertEquals("https://sj.qq.com/myapp/detail.htm?apkName=com.dalmevo.bjtsapp", intent.getDataString());
    }
}
