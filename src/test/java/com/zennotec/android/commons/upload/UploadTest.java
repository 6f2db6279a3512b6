package com.zennotec.android.commons.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The two socket uploads against a receiver on 127.0.0.1 that answers each header line with the given reply. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Per connection: the header as a map, then the bytes that followed the reply, as text. */
    static class Receiver implements AutoCloseable {
        final ServerSocket server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        final BlockingQueue<Map<String, String>> got = new LinkedBlockingQueue<>();

        Receiver(String separator, String reply) throws IOException {
            Thread thread = new Thread(() -> {
                try {
                    while (true) {
                        try (Socket socket = server.accept()) {
                            socket.setSoTimeout(10000);
                            InputStream in = socket.getInputStream();
                            ByteArrayOutputStream line = new ByteArrayOutputStream();
                            for (int c; (c = in.read()) != '\n' && c != -1; ) {
                                line.write(c);
                            }
                            Map<String, String> header = new HashMap<>();
                            for (String pair : line.toString("UTF-8").trim().split(separator)) {
                                String[] kv = pair.split("=", 2);
                                header.put(kv[0], kv[1]);
                            }
                            socket.getOutputStream().write((reply + "\r\n").getBytes("UTF-8"));
                            header.put("body", IOUtils.toString(in, "UTF-8"));
                            got.add(header);
                        }
                    }
                } catch (IOException closed) {
                    // the test is over
                }
            });
            thread.setDaemon(true);
            thread.start();
        }

        Map<String, String> next() throws InterruptedException {
            Map<String, String> header = got.poll(10, TimeUnit.SECONDS);
            assertNotNull("nothing was uploaded", header);
            return header;
        }

        @Override
        public void close() throws IOException {
            server.close();
        }
    }

    private File file(String path, String text) throws IOException {
        File file = new File(tmp.getRoot(), path);
        FileUtils.write(file, text, "UTF-8");
        return file;
    }

    @Test
    public void fileUploaderSendsEveryFileOfATreeAndFinishesTheTaskWithTheLast() throws Exception {
        File top = file("docs/a.txt", "alpha").getParentFile();
        file("docs/sub/b.txt", "beta");
        final List<File[]> finished = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("meetingId", "m1");
        try (Receiver receiver = new Receiver("&", "sourceid=S1&position=0")) {
            new FileUploader("127.0.0.1", receiver.server.getLocalPort()) {
                @Override
                protected void onFinish(File[] files) {
                    finished.add(files);
                }
            }.start(new File[] {top}, params);
            Map<String, String> first = receiver.next();
            Map<String, String> last = receiver.next();
            assertNull(first.get("finishTask"));
            assertEquals("true", last.get("finishTask"));
            assertEquals("docs", last.get("files"));
            Map<String, String> a = "a.txt".equals(first.get("filename")) ? first : last;
            Map<String, String> b = a == first ? last : first;
            assertEquals(Arrays.asList("5", "/docs", "", "m1", "alpha"),
                    Arrays.asList(a.get("Content-Length"), a.get("dirPath"), a.get("sourceid"), a.get("meetingId"), a.get("body")));
            assertEquals(Arrays.asList("/docs/sub", "beta"), Arrays.asList(b.get("dirPath"), b.get("body")));
        }
        assertEquals(1, finished.size());
        assertFalse(new File(tmp.getRoot(), "docs.properties").exists());
    }

    @Test
    public void fileUploaderResumesFromItsRecordsAndTheReceiversPosition() throws Exception {
        File a = file("docs/a.txt", "alpha");
        File b = file("docs/b.txt", "bravo");
        File top = a.getParentFile();
        DefaultUploadProxy proxy = new DefaultUploadProxy();
        proxy.saveLog("uploaded", a, top);
        int openFiles = new File("/proc/self/fd").list().length;
        proxy.saveLog("S9", b, top);
        assertEquals("saveLog leaves no file open", openFiles, new File("/proc/self/fd").list().length);
        final long[] progress = new long[2];
        try (Receiver receiver = new Receiver("&", "sourceid=S9&position=2")) {
            new FileUploader("127.0.0.1", receiver.server.getLocalPort(), proxy) {
                @Override
                protected void onTransport(long uploaded, long total) {
                    progress[0] = uploaded;
                    progress[1] = total;
                }
            }.start(new File[] {top});
            Map<String, String> header = receiver.next();
            assertEquals(Arrays.asList("b.txt", "S9", "avo"), Arrays.asList(header.get("filename"), header.get("sourceid"), header.get("body")));
            assertNull(receiver.got.poll(200, TimeUnit.MILLISECONDS));
        }
        assertEquals(10, progress[0]);
        assertEquals(10, progress[1]);
    }

    /** The task as a caller gives it, keeping what the uploader tells it. */
    static class Task implements ISimpleUploadTaskProxy {
        final List<String> events = new ArrayList<>();
        final File file;
        final int port;

        Task(File file, int port) {
            this.file = file;
            this.port = port;
        }

        public File getFile() { return file; }
        public String getSourceId() { return null; }
        public String getData() { return "{\"id\":3}"; }
        public String getIp() { return "127.0.0.1"; }
        public int getPort() { return port; }
        public void saveLog(String sourceId) { events.add("saved " + sourceId); }
        public void onUploadFinish() { events.add("finished"); }
    }

    @Test
    public void simpleTaskSendsItsDataAndTheFileFromTheReceiversPosition() throws Exception {
        try (Receiver receiver = new Receiver(";", "sourceid=S7;position=4")) {
            final Task task = new Task(file("photo.jpg", "0123456789"), receiver.server.getLocalPort());
            new UploadSimpleTaskCaller(task, new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    task.events.add(msg.what + ":" + msg.getData().getInt("len"));
                }
            }).call();
            Map<String, String> header = receiver.next();
            assertEquals("{\"id\":3}", new String(Base64.decode(header.get("data"), Base64.DEFAULT), "UTF-8"));
            assertEquals(Arrays.asList("10", "", "456789"), Arrays.asList(header.get("Content-Length"), header.get("sourceid"), header.get("body")));
            assertEquals(".jpg", header.get("filename").substring(13));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList("saved S7", "finished", "0:100", "1:0"), task.events);
        }
    }

    @Test
    public void simpleTaskEndsAndSaysSoWhenTheReceiverIsDown() throws Exception {
        ServerSocket down = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        down.close();
        FutureTask<String> upload = new FutureTask<>(new UploadSimpleTaskCaller(new Task(file("photo.jpg", "0123"), down.getLocalPort()), null));
        Thread worker = new Thread(upload);
        worker.setDaemon(true);
        worker.start();
        upload.get(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("文件接收服务器连接异常，任务终止，程序稍候重新上传...", ShadowToast.getTextOfLatestToast());
    }
}
