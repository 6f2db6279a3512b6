/*
 * Runs FileUploader and UploadSimpleTaskCaller against an UploadServer on a free port, which
 * stores each received file under its source id in the server folder. Uploads finish on other
 * threads, so assertReceived polls the stored file's length. FileUploader subclasses override
 * callbacks to record finishes, progress and messages. The simple task reports through its
 * ISimpleUploadTaskProxy and a main-looper Handler. Two tests use raw sockets instead: one answers
 * that the file exists, and one is closed so that nothing listens.
 */
package com.zennotec.android.commons.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import uploadserver.UploadServer;

/** The two socket uploads against the upload stand-in on a free port, storing in a temporary folder. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File stored;
    private ServerSocket server;

    @Before
    public void setUp() throws IOException {
        // A fresh folder for each test keeps earlier uploads from counting as already held.
        stored = tmp.newFolder("server");
        server = UploadServer.start(0, stored);
    }

    @After
    public void tearDown() throws IOException {
        server.close();
    }

    /**
     * Writes text at a path under the temporary root; FileUtils.write creates missing parent
     * folders.
     */
    private File file(String path, String text) throws IOException {
        File file = new File(tmp.getRoot(), path);
        FileUtils.write(file, text, "UTF-8");
        return file;
    }

    /** The stand-in holds text under the source id, once it holds as many bytes (10 s at most). */
    private void assertReceived(String sourceId, String text) throws Exception {
        File file = new File(stored, sourceId);
        // The loop waits only on length and then compares content, so a file still partial at the
        // deadline fails the equality.
        for (long end = System.currentTimeMillis() + 10000; file.length() < text.length() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals(text, FileUtils.readFileToString(file, "UTF-8"));
    }

    @Test
    public void fileUploaderSendsEveryFileOfATreeAndFinishes() throws Exception {
        // top is the docs folder. The upload descends into sub, and source ids are paths relative
        // to the temporary root, such as docs/sub/b.txt.
        File top = file("docs/a.txt", "alpha").getParentFile();
        file("docs/sub/b.txt", "beta");
        final List<File[]> finished = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("meetingId", "m1");
        new FileUploader("127.0.0.1", server.getLocalPort()) {
            @Override
            protected void onFinish(File[] files) {
                finished.add(files);
            }
        }.start(new File[] {top}, params);
        assertReceived("docs/a.txt", "alpha");
        assertReceived("docs/sub/b.txt", "beta");
        assertEquals(1, finished.size());
        // After the upload finishes, the record file kept beside the folder, docs.properties, must
        // be gone.
        assertFalse(new File(tmp.getRoot(), "docs.properties").exists());
    }

    @Test
    public void fileUploaderResumesFromItsRecordsAndWhatTheServerHolds() throws Exception {
        File a = file("docs/a.txt", "alpha");
        File b = file("docs/b.txt", "bravo");
        File top = a.getParentFile();
        DefaultUploadProxy proxy = new DefaultUploadProxy();
        // The record beside the folder marks a.txt as uploaded and gives b.txt the source id
        // docs/b.txt.
        proxy.saveLog("uploaded", a, top);
        proxy.saveLog("docs/b.txt", b, top);
        File log = new File(tmp.getRoot(), "docs.properties").getCanonicalFile();
        // Linux's /proc/self/fd lists this process's open descriptors, and none may resolve to the
        // record file.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse("saveLog leaves no file open", log.equals(fd.getCanonicalFile()));
        }
        // The server already holds the first 2 bytes of b.txt, so the upload should continue from
        // there.
        FileUtils.write(new File(stored, "docs/b.txt"), "br", "UTF-8");
        final long[] progress = new long[2];
        new FileUploader("127.0.0.1", server.getLocalPort(), proxy) {
            @Override
            protected void onTransport(long uploaded, long total) {
                progress[0] = uploaded;
                progress[1] = total;
            }
        }.start(new File[] {top});
        assertReceived("docs/b.txt", "bravo");
        assertFalse(new File(stored, "docs/a.txt").exists());
        // Progress counts the whole set: the 5 bytes of a.txt already uploaded plus 5 for b.txt (2
        // held and 3 sent) make 10 of 10.
        assertEquals(10, progress[0]);
        assertEquals(10, progress[1]);
    }

    @Test
    public void fileUploaderSkipsAMissingFileAndTellsTheServerWhenTheLastIsAlreadyUploaded() throws Exception {
        File a = file("a.txt", "alpha");
        File b = file("b.txt", "bravo");
        // b.txt is recorded as uploaded, with itself as the top.
        new DefaultUploadProxy().saveLog("uploaded", b, b);
        final List<Map<String, String>> messages = new ArrayList<>();
        final List<File[]> finished = new ArrayList<>();
        // gone.txt does not exist and is skipped, and a.txt is sent. Because the last file, b.txt,
        // is already uploaded, the first message carries finishTask=true.
        new FileUploader("127.0.0.1", server.getLocalPort()) {
            @Override
            protected void sendMessage(Map<String, String> params) {
                messages.add(new HashMap<>(params));
            }

            @Override
            protected void onFinish(File[] files) {
                finished.add(files);
            }
        }.start(new File[] {new File(tmp.getRoot(), "gone.txt"), a, b});
        assertReceived("a.txt", "alpha");
        assertEquals(1, finished.size());
        assertEquals("true", messages.get(0).get("finishTask"));
    }

    @Test
    public void fileUploaderClosesItsConnectionWhenTheServerHasTheFile() throws Exception {
        // A backlog of 1 on loopback. This socket replies fileExist=true and then reads until the
        // client closes its side.
        final ServerSocket has = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        FutureTask<Boolean> closed = new FutureTask<>(() -> {
            try (Socket s = has.accept()) {
                s.getOutputStream().write("fileExist=true\r\n".getBytes("UTF-8"));
                // Five seconds without the client closing makes read throw, which fails the
                // future.
                s.setSoTimeout(5000);
                while (s.getInputStream().read() != -1) {
                }
                return true;
            }
        });
        new Thread(closed).start();
        new FileUploader("127.0.0.1", has.getLocalPort()).start(new File[] {file("a.txt", "alpha")});
        // The result is true only once read sees end of stream, meaning the uploader closed the
        // connection.
        assertTrue(closed.get(10, TimeUnit.SECONDS));
        has.close();
    }

    /** The task as a caller gives it, keeping what the uploader tells it. */
    static class Task implements ISimpleUploadTaskProxy {
        final List<String> events = new ArrayList<>();
        final File file;
        final String sourceId;
        final String data;
        final int port;

        Task(File file, String sourceId, String data, int port) {
            this.file = file;
            this.sourceId = sourceId;
            this.data = data;
            this.port = port;
        }

        public File getFile() { return file; }
        public String getSourceId() { return sourceId; }
        public String getData() { return data; }
        public String getIp() { return "127.0.0.1"; }
        public int getPort() { return port; }
        public void saveLog(String sourceId) { events.add("saved " + sourceId); }
        public void onUploadFinish() { events.add("finished"); }
    }

    /**
     * Records each progress message as what:len. The messages run on the main looper, so they
     * appear only after it is idled.
     */
    private static Handler progressOf(final Task task) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                task.events.add(msg.what + ":" + msg.getData().getInt("len"));
            }
        };
    }

    @Test
    public void simpleTaskSendsTheFileFromWhatTheServerHolds() throws Exception {
        // The server holds 4 of the 10 bytes, so the simple task sends from offset 4.
        FileUtils.write(new File(stored, "p1.jpg"), "0123", "UTF-8");
        Task task = new Task(file("photo.jpg", "0123456789"), "p1.jpg", "{\"id\":3}", server.getLocalPort());
        new UploadSimpleTaskCaller(task, progressOf(task)).call();
        assertReceived("p1.jpg", "0123456789");
        shadowOf(Looper.getMainLooper()).idle();
        // "finished" is recorded during call(), before the queued Handler messages run: a message
        // 0 with len 100, then a message 1 with len 0. With a source id given, no "saved" event is
        // expected.
        assertEquals(Arrays.asList("finished", "0:100", "1:0"), task.events);
    }

    @Test
    public void simpleTaskSendsDataOfAnyLengthOnItsHeaderLine() throws Exception {
        // With no source id, the task makes one and passes it to saveLog, and the test reads it
        // back from the first event. 97 characters of data travel on the header line.
        Task task = new Task(file("photo.jpg", "0123456789"), null, StringUtils.repeat("d", 97), server.getLocalPort());
        new UploadSimpleTaskCaller(task, progressOf(task)).call();
        assertReceived(task.events.get(0).substring("saved ".length()), "0123456789");
    }

    @Test
    public void simpleTaskEndsAndSaysSoWhenTheReceiverIsDown() throws Exception {
        // Bound and then closed, so the port number is known and connections to it are refused.
        ServerSocket down = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        down.close();
        FutureTask<String> upload = new FutureTask<>(new UploadSimpleTaskCaller(new Task(file("photo.jpg", "0123"), null, "{}", down.getLocalPort()), null));
        Thread worker = new Thread(upload);
        // Runs as a daemon so that a call that never ends cannot keep the JVM alive, and get waits
        // at most 5 s.
        worker.setDaemon(true);
        worker.start();
        upload.get(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // The expected toast is the one the uploader shows when the receiving server cannot be
        // reached.
        assertTrue(ShadowToast.showedToast("文件接收服务器连接异常，任务终止，程序稍候重新上传..."));
    }
}
