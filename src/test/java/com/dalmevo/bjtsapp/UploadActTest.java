package com.dalmevo.bjtsapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.dalmevo.bjtsapp.utils.ZipHelper;
import com.dalmevo.bjtsapp.ws.UploadAct;
import com.zennotec.cloudconferencelibrary.Meeting;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.util.Arrays;

import uploadserver.UploadServer;

@RunWith(RobolectricTestRunner.class)
public class UploadActTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ServerSocket server;
    private File stored;
    private File folder;
    private byte[] zip;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(Environment.getExternalStorageDirectory(), "case9");
        FileUtils.writeStringToFile(new File(folder, "record.json"), "{\"zj\":\"k1\"}", "UTF-8");
        byte[] photo = new byte[50000];
        new java.util.Random(1).nextBytes(photo);
        FileUtils.writeByteArrayToFile(new File(folder, "photo/p1.jpg"), photo);
        File expected = tmp.newFile("expected.zip");
        new ZipHelper().zip(expected.getPath(), folder.getPath());
        zip = FileUtils.readFileToByteArray(expected);
        server = UploadServer.start(0, tmp.newFolder("server"));
        stored = new File(tmp.getRoot(), "server/R9.zip");
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private void upload() throws Exception {
        Intent intent = new Intent().putExtra("ipAndPort", "127.0.0.1:" + server.getLocalPort())
                .putExtra("localPath", "case9").putExtra("regino", "R9");
        final Activity screen = Robolectric.buildActivity(UploadAct.class, intent).setup().get();
        Meeting.await(() -> screen.isFinishing() && stored.length() == zip.length);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("success", shadowOf(screen).getResultIntent().getStringExtra("data"));
        assertArrayEquals(zip, FileUtils.readFileToByteArray(stored));
        assertFalse(folder.exists());
    }

    @Test
    public void uploadsTheZippedFolder() throws Exception {
        upload();
    }

    @Test
    public void resumesFromWhatTheServerHolds() throws Exception {
        FileUtils.writeByteArrayToFile(stored, Arrays.copyOf(zip, zip.length / 2));
        upload();
    }
}
