/*
 * Exercises UploadAct and SocketUtil against the local UploadServer. setUp writes a case9 folder
 * holding a JSON record and a 50000-byte photo, zips it with ZipHelper to get the expected bytes,
 * and starts a server that keeps uploads in a temp folder, where R9.zip is expected. upload() runs
 * UploadAct on that folder and checks for a success result, a stored file byte-identical to the
 * expected zip, and the local folder being deleted. The SocketUtil tests record the Handler
 * message codes and check the last one after an upload and after a broken download.
 */
package com.dalmevo.bjtsapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalmevo.bjtsapp.utils.SocketUtil;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.Arrays;
import java.util.List;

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
        // Seed 1 gives the same photo on every run. Random bytes barely compress, so the zip stays
        // large enough for the half-file resume test.
        new java.util.Random(1).nextBytes(photo);
        FileUtils.writeByteArrayToFile(new File(folder, "photo/p1.jpg"), photo);
        File expected = tmp.newFile("expected.zip");
        // The stored upload is compared byte for byte with this zip, so UploadAct's zip of the
        // same folder must match ZipHelper's output exactly.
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
        // Waits for both conditions: the screen finishing and the stored file reaching the full
        // zip length.
        Meeting.await(() -> screen.isFinishing() && stored.length() == zip.length);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("success", shadowOf(screen).getResultIntent().getStringExtra("data"));
        assertArrayEquals(zip, FileUtils.readFileToByteArray(stored));
        // A successful upload removes the local case folder.
        assertFalse(folder.exists());
    }

    @Test
    public void uploadsTheZippedFolder() throws Exception {
        upload();
    }

    @Test
    public void resumesFromWhatTheServerHolds() throws Exception {
        // The server already holds the first zip.length/2 bytes. The stored file must still end up
        // equal to the whole zip, so the upload continues from there without duplicating bytes.
        FileUtils.writeByteArrayToFile(stored, Arrays.copyOf(zip, zip.length / 2));
        upload();
    }

    /**
     * Each Handler message's what code, in arrival order.
     */
    private final List<Integer> codes = new ArrayList<>();

    private Handler recorder() {
        // The Handler runs on the main looper, so codes only fill once that looper is idled.
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                codes.add(msg.what);
            }
        };
    }

    /**
     * Reports whether this process has the file open by resolving its real path and comparing it
     * with each /proc/self/fd link. This relies on Linux's /proc.
     */
    private static boolean isOpen(File file) throws Exception {
        Path path = file.toPath().toRealPath();
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (Files.readSymbolicLink(fd.toPath()).equals(path)) return true;
            } catch (IOException closedMeanwhile) {
            }
        }
        return false;
    }

    @Test
    public void socketUtilConnectsAfterAFailedAttemptAndClosesTheFile() throws Exception {
        // Opening and then closing a server socket yields a port nothing listens on, so the first
        // connect fails.
        ServerSocket gone = new ServerSocket(0);
        gone.close();
        SocketUtil util = new SocketUtil();
        try {
            util.createSocket("127.0.0.1", gone.getLocalPort());
            fail();
        } catch (ConnectException expected) {
        }
        // The same SocketUtil instance connects after the failed attempt.
        util.createSocket("127.0.0.1", server.getLocalPort());
        util.sendParameterToServer("regino=R9\r\n");
        // No R9 file exists on the server yet, and it answers "0".
        assertEquals("0", util.getServerReturnedParameter());
        File file = tmp.newFile("a.zip");
        FileUtils.writeByteArrayToFile(file, zip);
        // This uses an 8192-byte buffer and offset 0. After idling, the last message code must be
        // 4, and the file must no longer be open.
        util.StartUpload(file, new byte[8192], recorder(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, (int) codes.get(codes.size() - 1));
        assertFalse(isOpen(file));
    }

    @Test
    public void socketUtilReportsABrokenDownloadAsAnError() throws Exception {
        ServerSocket peer = new ServerSocket(0);
        // The latch holds the peer's write until the client has connected.
        CountDownLatch connected = new CountDownLatch(1);
        new Thread(() -> {
            try (Socket s = peer.accept()) {
                connected.await();
                s.getOutputStream().write(new byte[10]);
                // With linger set to 0, closing the socket resets the connection, which breaks the
                // stream after 10 bytes.
                s.setSoLinger(true, 0);
            } catch (Exception e) {
            }
        }).start();
        SocketUtil util = new SocketUtil();
        util.createSocket("127.0.0.1", peer.getLocalPort());
        connected.countDown();
        // The 4-byte buffer makes the download read several times before the reset.
        util.StartDownload(new FileOutputStream(tmp.newFile()), new byte[4], recorder(), 0);
        peer.close();
        shadowOf(Looper.getMainLooper()).idle();
        // The broken download ends with message code 2.
        assertEquals(2, (int) codes.get(codes.size() - 1));
    }
}
