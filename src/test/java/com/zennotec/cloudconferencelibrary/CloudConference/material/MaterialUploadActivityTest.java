/*
 * Exercises the materials screen end to end. Before each test the call screen is joined, its
 * material button clicked, storage permissions granted and MaterialUploadActivity_ built from the
 * intent that click started, after which the test waits for the title to load. Tests read state
 * from the adapter's list and from row views scrolled into place, and they use changeMaterial and
 * publish to push reviews, renames and a closing message. An upload is kept in progress by a block
 * synchronized on the backend object, and the shared CloudConference.signature is swapped and
 * restored to force failures.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.material;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zennotec.cloudconferencelibrary.CloudConference.CloudConference;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.activity.Conference_;
import com.zennotec.cloudconferencelibrary.CloudConference.material.activity.MaterialUploadActivity_;
import com.zennotec.cloudconferencelibrary.CloudConference.material.adapter.MaterialUploadAdapter;
import com.zennotec.cloudconferencelibrary.CloudConference.material.model.Material;
import com.zennotec.cloudconferencelibrary.Meeting;
import com.zennotec.cloudconferencelibrary.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import conferencebackend.ConferenceBackend;

/**
 * The materials screen of 张伟 (100001) in meeting m0001, opened from the call screen's material
 * button, against the backend stand-in and the broker. Holding the backend's lock holds its replies,
 * so that an upload stays in progress.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialUploadActivityTest {
    /**
     * Fetched once per class; its monitor is the one the synchronized blocks hold.
     */
    private static ConferenceBackend backend;
    private ActivityController<Conference_> conference;
    private ActivityController<MaterialUploadActivity_> controller;
    private MaterialUploadActivity_ screen;
    /**
     * The list's adapter, read directly so that checks see items whether or not their rows are on
     * screen.
     */
    private MaterialUploadAdapter adapter;

    @BeforeClass
    public static void servers() throws Exception {
        backend = Meeting.backend();
    }

    @Before
    public void open() throws Exception {
        conference = Meeting.join("100001");
        conference.get().findViewById(R.id.materialUpload).performClick();
        // Granted after the click but before the screen is built, so it starts with storage
        // access; one test denies them again to build a second instance.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(MaterialUploadActivity_.class,
                shadowOf(conference.get()).getNextStartedActivity()).setup();
        screen = controller.get();
        // Drops anything the screen started during setup, so the next getNextStartedActivity
        // returns what the test itself caused.
        shadowOf(screen).clearNextStartedActivities();
        adapter = (MaterialUploadAdapter) ((ListView) screen.findViewById(R.id.meterialUpload)).getAdapter();
        // The title is set once the first list has loaded, so waiting for it means the seeded
        // materials are in the adapter.
        Meeting.await(() -> text(screen, R.id.materialTitle).length() > 0);
    }

    @After
    public void close() {
        // Closes the materials screen before the call screen it was opened from.
        controller.pause().stop().destroy();
        conference.pause().stop().destroy();
    }

    @Test
    public void myMaterialsAreListedByStateThenTime() {
        assertEquals(screen.getString(R.string.material_mine), text(screen, R.id.materialTitle));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom).getVisibility());
        // Keeps only the four seeded names, in list order, so materials added by other tests do
        // not disturb the order check.
        List<String> seeded = new ArrayList<>(names());
        seeded.retainAll(asList("讲话稿.docx", "日程.pdf", "旧日程.pdf", "签到表.xls"));
        // The two approving PDFs come first, then the approved document, then the disapproved
        // sheet.
        assertEquals(asList("日程.pdf", "旧日程.pdf", "讲话稿.docx", "签到表.xls"), seeded);
        assertRow("日程.pdf", R.mipmap.material_picture, R.string.approving, R.color.material_upload_cancel);
        assertRow("讲话稿.docx", R.mipmap.material_doc, R.string.approve, R.color.blue);
        assertRow("签到表.xls", R.mipmap.material_excel, R.string.disapprove, R.color.darkRed);
    }

    @Test
    public void anotherParticipantsApprovedMaterialsShowFromThePersonMenu() throws Exception {
        // Makes sure of the subscription to m0001 before anything is published, so the change
        // below is not missed.
        Meeting.subscribed("m0001");
        // Approves f0002 with code 152; the person list then flags that material's owner and no
        // one else.
        backend.changeMaterial("f0002", 152, "status", "approved");
        Meeting.await(() -> flag("李娜").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, flag("王强").getVisibility());
        screen.findViewById(R.id.materialOthers).performClick();
        person("李娜").findViewById(R.id.materialPerson).performClick();
        // Choosing a person loads their materials; the title becomes their name followed by the
        // material_of string.
        Meeting.await(() -> text(screen, R.id.materialTitle).equals("李娜" + screen.getString(R.string.material_of)));
        assertEquals(asList("发言提纲.doc", "会议议程.txt"), names());
        // Another person's list hides the bottom upload bar, and opening that list clears their
        // flag.
        assertEquals(View.GONE, screen.findViewById(R.id.bottom).getVisibility());
        assertEquals(View.GONE, flag("李娜").getVisibility());
    }

    @Test
    public void aPickedFileUploadsWithProgressAndListsAsApproving() throws Exception {
        // While the lock is held the backend does not answer, so the bytes go up but the row still
        // offers to cancel.
        synchronized (backend) {
            pick(file("纪要.txt"));
            // The uploaded size must be non-zero and equal to the file size, meaning the whole
            // file was sent.
            Meeting.await(() -> material("纪要.txt") != null && !"0".equals(material("纪要.txt").getUploadedSize())
                    && material("纪要.txt").getUploadedSize().equals(material("纪要.txt").getFileSize()));
            assertEquals(screen.getString(R.string.cannel_upload), text(row("纪要.txt"), R.id.materialState));
        }
        // Once the lock is released the backend answers and the material turns approving.
        Material listed = awaitStatus("纪要.txt", "approving");
        // The stored copy under materials/<fileId>.txt holds the picked content, which is the
        // file's own name.
        assertEquals("纪要.txt", read(new File(backend.storage(), "materials/" + listed.getFileId() + ".txt")));
    }

    @Test
    public void aPhotoTakenUploadsAsApproving() throws Exception {
        // Registers MediaScanner under the media authority so the screen's scan call gets a file
        // uri back.
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        screen.findViewById(R.id.takePicLay).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        // The EXTRA_OUTPUT uri of the camera intent names the file the screen expects the photo
        // in.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Writes a four-byte body so that the photo file exists and is not empty.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        // The upload gets the .jpg suffix, and its row uses the picture icon.
        assertEquals(".jpg", awaitStatus(photo.getName(), "approving").getSuffix());
        assertEquals(R.mipmap.material_picture, shadowOf(row(photo.getName()).findViewById(R.id.materialPic).getBackground()).getCreatedFromResId());
    }

    @Test
    public void anUploadIsCancelled() throws Exception {
        synchronized (backend) {
            pick(file("草稿.txt"));
            Meeting.await(() -> material("草稿.txt") != null);
            // During an upload the state view acts as the cancel button; sure() confirms the
            // dialog it opens.
            row("草稿.txt").findViewById(R.id.materialState).performClick();
            sure();
            // Cancelled while the backend is still held, the material leaves the list.
            Meeting.await(() -> material("草稿.txt") == null);
        }
    }

    @Test
    public void aFailedUploadIsRetried() throws Exception {
        String signature = CloudConference.signature;
        // An expired signature makes the upload fail; it is restored right after the pick, so the
        // retry is signed correctly.
        CloudConference.signature = "expired";
        pick(file("名单.txt"));
        CloudConference.signature = signature;
        awaitStatus("名单.txt", "uploadFail");
        assertEquals(screen.getString(R.string.upload_err) + ",10" + screen.getString(R.string.s_del), ShadowToast.getTextOfLatestToast());
        synchronized (backend) {
            // Clicking the state view of a failed row retries the upload.
            row("名单.txt").findViewById(R.id.materialState).performClick();
            // The failure's 10 s pass while the retry runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // After those 10 s the row is still present and uploading, so the retry outlives the
            // failure's 10 s.
            assertEquals("uploading", material("名单.txt").getStatus());
        }
        // Releasing the lock lets the retried upload finish as approving.
        awaitStatus("名单.txt", "approving");
    }

    @Test
    public void tooManyFilesAnUnknownTypeAndANameWithEqualsAreRefused() throws Exception {
        // An unknown extension and a name without any extension both get the format toast.
        for (String unknown : asList("安装包.exe", "说明")) {
            pick(file(unknown));
            assertEquals(screen.getString(R.string.file_format_err_connot_upload), ShadowToast.getTextOfLatestToast());
        }
        pick(file("a=b.txt"));
        assertEquals(screen.getString(R.string.file_name_connot_contain_equal), ShadowToast.getTextOfLatestToast());
        // None of the refused picks started an upload.
        assertEquals(0, adapter.uploadingMaterialCount());
        // Pads the adapter's list to 100 entries by repeating its first item; at that count the
        // picker is no longer opened.
        while (adapter.getList().size() < 100) {
            adapter.getList().add(adapter.getList().get(0));
        }
        screen.findViewById(R.id.localFileLay).performClick();
        assertEquals(screen.getString(R.string.uploaded_file_limite), ShadowToast.getTextOfLatestToast());
        // Only the limit toast appears; no picker activity was started.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aMaterialOpensLocallyOrAfterDownload() throws Exception {
        // A material that isn't local yet is downloaded first; the opened file's content is
        // checked against what was stored.
        row("日程.pdf").findViewById(R.id.materialLay).performClick();
        Meeting.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(asList(Intent.ACTION_VIEW, "application/pdf"), asList(view.getAction(), view.getType()));
        assertEquals("日程", read(new File(view.getData().getPath())));
        // Deletes the stored copy of f0103 so that opening the other PDF fails to download.
        Files.delete(new File(backend.storage(), "materials/f0103.pdf").toPath());
        row("旧日程.pdf").findViewById(R.id.materialLay).performClick();
        Meeting.await(() -> screen.getString(R.string.download_file_err).equals(ShadowToast.getTextOfLatestToast()));
        row("旧日程.pdf").findViewById(R.id.materialLay).performClick();
        // A second tap after the failed download starts nothing.
        assertNull("a failed download is no file to open", shadowOf(screen).getNextStartedActivity());
        // With the backend held, a just-picked file has no server answer yet and opens from its
        // local path.
        synchronized (backend) {
            File local = file("提纲.txt");
            pick(local);
            Meeting.await(() -> material("提纲.txt") != null);
            row("提纲.txt").findViewById(R.id.materialLay).performClick();
            assertEquals(local.getPath(), shadowOf(screen).getNextStartedActivity().getData().getPath());
            // With checkActivities(true), Robolectric resolves each started intent, and with no
            // viewer installed the screen shows its no-reader toast.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            row("提纲.txt").findViewById(R.id.materialLay).performClick();
            assertEquals("没有找到打开该文件的阅读器", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void myMaterialIsDeletedButNotAnApprovedOne() throws Exception {
        // upload() returns only after the backend has listed the file as approving.
        Material mine = upload("作废.txt");
        row("作废.txt").findViewById(R.id.materialLay).performLongClick();
        sure();
        Meeting.await(() -> material("作废.txt") == null);
        // Deleting also removes the stored copy on the backend.
        assertFalse(new File(backend.storage(), "materials/" + mine.getFileId() + ".txt").exists());
        // An approved material cannot be deleted: the dialog still asks, but confirming only shows
        // a toast and the item stays.
        row("讲话稿.docx").findViewById(R.id.materialLay).performLongClick();
        sure();
        assertEquals(screen.getString(R.string.examine_file_connot_del), ShadowToast.getTextOfLatestToast());
        assertNotNull(material("讲话稿.docx"));
    }

    @Test
    public void theChairsReviewsUpdateMyRowAndLogoutClosesTheScreen() throws Exception {
        String fileId = upload("汇报.pptx").getFileId();
        // Each changeMaterial call below sets one field of this material; the row follows each
        // change and shows a matching toast.
        backend.changeMaterial(fileId, 152, "status", "approved");
        awaitStatus("汇报.pptx", "approved");
        assertEquals(screen.getString(R.string.material_approved), ShadowToast.getTextOfLatestToast());
        backend.changeMaterial(fileId, 153, "changedFileName", "终版汇报.pptx");
        // The rename shows in changedFileName, so the material is looked up under its new name
        // from here on.
        Meeting.await(() -> material("终版汇报.pptx") != null);
        assertEquals(screen.getString(R.string.material_renamed), ShadowToast.getTextOfLatestToast());
        backend.changeMaterial(fileId, 151, "status", "disapproved");
        awaitStatus("终版汇报.pptx", "disapproved");
        assertEquals(screen.getString(R.string.material_disapproved), ShadowToast.getTextOfLatestToast());
        // A message with code 900 and an empty body, addressed to p000000001, makes the screen
        // finish.
        backend.publish("m0001", "p000000001", 900, new JSONObject());
        Meeting.await(screen::isFinishing);
    }

    @Test
    public void withoutStorageBackStillAsksAndAnApprovalIsTaken() throws Exception {
        // Denies storage before building a second instance from the same intent, so that instance
        // starts without that access.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MaterialUploadActivity_> bare = Robolectric.buildActivity(MaterialUploadActivity_.class,
                screen.getIntent()).setup();
        // Back still shows the leave confirmation on the screen without storage access.
        bare.get().onBackPressed();
        assertEquals(screen.getString(R.string.material_page_live_confirm),
                ((TextView) bare.get().alertDialog.findViewById(R.id.content)).getText().toString());
        Meeting.subscribed("m0001");
        Material approved = material("讲话稿.docx");
        backend.changeMaterial("f0101", 152, "status", "approved");
        // The approval arrives as a new Material object in the list, so an identity comparison
        // shows that the list was refreshed.
        Meeting.await(() -> material("讲话稿.docx") != approved);
        // The second instance is torn down here, since close() handles only the first.
        bare.pause().stop().destroy();
    }

    @Test
    public void backAndSureBringTheRunningCallScreenToTheFront() throws Exception {
        // Back followed by confirm starts the call screen again instead of just finishing.
        screen.onBackPressed();
        sure();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(conference.get().getComponentName(), call.getComponent());
        // As the manifest declares it, the system closes the screens above the running one and hands it the intent.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, screen.getPackageManager().getActivityInfo(call.getComponent(), 0).launchMode);
    }

    /** The media scanner that hands the camera's file uri back, as the platform asks it for apps before API 30. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Answers any call with a bundle whose EXTRA_STREAM is a file uri of the path argument.
         */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }

        public boolean onCreate() {
            // Returning true lets the provider finish being created.
            return true;
        }

        /**
         * The remaining abstract methods of ContentProvider, implemented with empty results.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Checks the named row's icon resource, its title, the fixed "1KB" size text, and its state
     * text and colour.
     */
    private void assertRow(String name, int icon, int state, int color) {
        View row = row(name);
        assertEquals(icon, shadowOf(row.findViewById(R.id.materialPic).getBackground()).getCreatedFromResId());
        assertEquals(asList(name, "1KB", screen.getString(state)),
                asList(text(row, R.id.materialTitle), text(row, R.id.materialSize), text(row, R.id.materialState)));
        assertEquals(screen.getColor(color), ((TextView) row.findViewById(R.id.materialState)).getCurrentTextColor());
    }

    /** A file in the app's cache whose content is its name, picked in the file picker. */
    private File file(String name) throws Exception {
        // Written in UTF-8 with the name as content, so read() can later compare a stored copy
        // with the name.
        File file = new File(screen.getCacheDir(), name);
        Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Clicks the local-file button and answers the picker it started with the file's uri, as the
     * system would.
     */
    private void pick(File file) {
        screen.findViewById(R.id.localFileLay).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
    }

    private Material upload(String name) throws Exception {
        pick(file(name));
        // Waits until the backend has accepted the upload as approving.
        return awaitStatus(name, "approving");
    }

    private Material awaitStatus(String name, String status) throws Exception {
        // The material is looked up on every check, so items replaced in the list are seen.
        Meeting.await(() -> material(name) != null && status.equals(material(name).getStatus()));
        return material(name);
    }

    /**
     * Matches on changedFileName, the name the list shows; returns null when no item matches.
     */
    private Material material(String name) {
        for (Material material : adapter.getList()) {
            if (material.getChangedFileName().equals(name)) {
                return material;
            }
        }
        return null;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (Material material : adapter.getList()) {
            names.add(material.getChangedFileName());
        }
        return names;
    }

    /** The row the list shows for the material, scrolled to. */
    private View row(String name) {
        ListView list = screen.findViewById(R.id.meterialUpload);
        int position = adapter.getList().indexOf(material(name));
        // Scrolls the position into view and lets the list lay out for 50 ms, since only visible
        // positions have child views.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Turns the adapter position into a child index, e.g. position 12 with position 10 first
        // on screen is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private View person(String name) {
        // Returns the first person row whose name matches, or null if none does.
        ViewGroup persons = screen.findViewById(R.id.materialPersonList);
        for (int i = 0; i < persons.getChildCount(); i++) {
            if (text(persons.getChildAt(i), R.id.materialPersonName).equals(name)) {
                return persons.getChildAt(i);
            }
        }
        return null;
    }

    private View flag(String name) {
        return person(name).findViewById(R.id.materialFlag);
    }

    private void sure() {
        // Acts on whatever dialog the screen's alertDialog field holds at the time of the call.
        screen.alertDialog.findViewById(R.id.sure).performClick();
    }

    private static String text(Object parent, int id) {
        // Accepts an activity or a view as parent, so one helper serves both screens and rows.
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static String read(File file) throws Exception {
        // Decodes as UTF-8, the same encoding file() writes.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
