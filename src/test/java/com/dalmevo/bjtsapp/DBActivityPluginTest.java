/*
 * Drives DBActivityPlugin actions through AppBridge.exec, passing each action a JSON-array
 * argument string, then checks the result text and what lands in the database or on external
 * storage. setUp marks the shadow external storage as mounted and keeps its root as sd, where the
 * zip, upload and attachment tests write their files; tearDown closes the DBManager connection.
 * rows() copies each row into a TreeMap, so toString lists the columns in sorted key order and the
 * expected strings can be compared as text. The upload tests run the UploadAct the plugin starts
 * by hand and deliver its result back.
 */
package com.dalmevo.bjtsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.ProgressBar;

import com.dalmevo.bjtsapp.utils.DBManager;
import com.dalmevo.bjtsapp.ws.UploadAct;
import com.zennotec.cloudconferencelibrary.Meeting;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipFile;

import uploadserver.UploadServer;

@RunWith(RobolectricTestRunner.class)
public class DBActivityPluginTest {
    private AppBridge app;
    private File sd;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sd = Environment.getExternalStorageDirectory();
        app = new AppBridge();
    }

    @After
    public void tearDown() {
        DBManager.dbClose();
    }

    private List<Map<String, Object>> rows(String sql) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        // The query has no placeholders, so it gets an empty argument array.
        for (Map<String, Object> row : DBManager.queryList(app.activity, sql, new String[]{})) {
            rows.add(new TreeMap<String, Object>(row));
        }
        return rows;
    }

    @Test
    public void mbdataReplacesTheCodeTable() throws Exception {
        // This first call stores row 9. After the second mbdata call only row 1 is left, so mbdata
        // replaces the table rather than adding to it.
        app.exec("DBActivityPlugin", "mbdata", "[\"[{\\\"ID\\\":9,\\\"CODE\\\":\\\"x\\\",\\\"NAME\\\":\\\"旧\\\",\\\"CODETABLE\\\":\\\"T\\\"}]\"]");
        String r = app.exec("DBActivityPlugin", "mbdata", "[\"[{\\\"ID\\\":1,\\\"CODE\\\":\\\"01\\\",\\\"NAME\\\":\\\"甲\\\","
                + "\\\"CODETABLE\\\":\\\"T\\\",\\\"PARENTCODE\\\":\\\"0\\\",\\\"ORDERID\\\":3}]\"]");
        // Successful answers end with " ssuccess". Passing r as the message shows the whole answer
        // if the assert fails.
        assertTrue(r, r.endsWith(" ssuccess"));
        assertEquals("[{code=01, codetable=T, id=1, name=甲, orderid=3, parentcode=0}]",
                rows("select * from pub_codetable").toString());
    }

    @Test
    public void lrdataInsertsThenUpdatesTheCase() throws Exception {
        // Both calls use key k1, so the second one updates the row instead of adding one, leaving
        // one row that holds the newer json.
        assertTrue(app.exec("DBActivityPlugin", "lrdata", "[\"{}\",\"k1\"]").endsWith(" ssuccess"));
        assertTrue(app.exec("DBActivityPlugin", "lrdata", "[\"{\\\"a\\\":1}\",\"k1\"]").endsWith(" ssuccess"));
        List<Map<String, Object>> rows = rows("select * from ajdata");
        assertEquals(1, rows.size());
        assertEquals("{\"a\":1}", rows.get(0).get("json"));
        // insert_date is stored as text in the form yyyy-MM-dd HH:mm:ss.
        assertTrue(((String) rows.get(0).get("insert_date")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void uploaddataZipsTheFolder() throws Exception {
        FileUtils.writeStringToFile(new File(sd, "case1/a.txt"), "a", "UTF-8");
        FileUtils.writeStringToFile(new File(sd, "case1/photo/b.jpg"), "b", "UTF-8");
        String r = app.exec("DBActivityPlugin", "uploaddata", "[\"case1\"]");
        // The zip path follows " s" in the answer, and +2 skips those two characters: "...
        // s<sd>/x.zip" gives "<sd>/x.zip".
        String zip = r.substring(r.indexOf(" s" + sd) + 2);
        assertTrue(zip, zip.matches(".*/[0-9a-f]{32}\\.zip"));
        List<String> names = new ArrayList<String>();
        for (java.util.zip.ZipEntry e : Collections.list(new ZipFile(zip).entries())) {
            names.add(e.getName());
        }
        // Entry names are relative to case1, so the folder name is not in the zip and subfolders
        // keep their path.
        assertEquals("[a.txt, photo/b.jpg]", names.toString());
    }

    @Test
    public void uploaddataWithAServerUploadsTheFolderThroughUploadAct() throws Exception {
        FileUtils.writeStringToFile(new File(sd, "case2/a.txt"), "a", "UTF-8");
        File zip = new File(Files.createTempDirectory("uploads").toFile(), "R2.zip");
        // Port 0 picks a free port. The server writes into the temp folder, where the upload for
        // regino R2 is expected as R2.zip.
        ServerSocket server = UploadServer.start(0, zip.getParentFile());
        try {
            // The arguments are the folder under sd, the server as ip:port, and the regino.
            Activity screen = upload("[\"case2\",\"127.0.0.1:" + server.getLocalPort() + "\",\"R2\"]");
            assertTrue(app.results().endsWith(" ssuccess"));
            // Waits until the stored file's size equals the progress bar's maximum, that is, until
            // the whole zip has arrived.
            Meeting.await(() -> zip.length() == ((ProgressBar) screen.findViewById(R.id.uploadbar)).getMax());
            assertEquals("a.txt", Collections.list(new ZipFile(zip).entries()).get(0).getName());
            // With no port in the address, the answer ends with " serror".
            upload("[\"case2\",\"127.0.0.1\",\"R2\"]");
            assertTrue(app.results().endsWith(" serror"));
        } finally {
            server.close();
        }
    }

    /** Runs uploaddata and the UploadAct it starts until it finishes, and hands its result back. */
    private Activity upload(String args) throws Exception {
        app.exec("DBActivityPlugin", "uploaddata", args);
        // The plugin starts UploadAct for a result, and its intent is taken from the bridge.
        ShadowActivity.IntentForResult started = app.nextStarted();
        Activity screen = Robolectric.buildActivity(UploadAct.class, started.intent).setup().get();
        // UploadAct finishes by itself once the upload ends, so the helper waits for isFinishing.
        Meeting.await(screen::isFinishing);
        // The result code and intent go back to the plugin as if the activity had returned.
        app.deliver(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    @Test
    public void imageAddsThenUpdatesAttachments() throws Exception {
        FileUtils.writeStringToFile(new File(sd, "zfaj/A1/photo/p1.jpg"), "jpeg", "UTF-8");
        // Type 00 gives domain source, and the src path is /zfaj/<entity>/photo/<id>.jpg. The
        // filesize 4.0 is the byte length of "jpeg".
        assertTrue(app.exec("DBActivityPlugin", "image", "[\"{\\\"p1\\\":\\\"门口\\\"}\",\"A1\",\"00\"]").endsWith(" ssuccess"));
        // The same id p1 updates the row's content to 后门 instead of adding a second row.
        app.exec("DBActivityPlugin", "image", "[\"{\\\"p1\\\":\\\"后门\\\"}\",\"A1\",\"00\"]");
        assertEquals("[{content=后门, domain=source, entityNo=A1, filesize=4.0, id=p1, name=p1, src=/zfaj/A1/photo/p1.jpg, type=image}]",
                rows("select * from attachtable").toString());
    }

    @Test
    public void videoAddsAnAttachment() throws Exception {
        // No video file exists, so filesize is 0.0. Type 02 maps to domain simpleCase, where 00
        // gave source.
        assertTrue(app.exec("DBActivityPlugin", "video", "[\"{\\\"v1\\\":\\\"现场\\\"}\",\"A2\",\"02\"]").endsWith(" ssuccess"));
        assertEquals("[{domain=simpleCase, filesize=0.0, src=/zfaj/A2/video/v1.mp4, type=video}]",
                rows("select src, domain, filesize, type from attachtable").toString());
    }
}
