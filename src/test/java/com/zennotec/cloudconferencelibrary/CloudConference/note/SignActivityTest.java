/*
 * Drives the sign screen inside Robolectric with native graphics, so drawn strokes give real
 * pixels. Each test joins meeting 100001 through Meeting.join and clicks the call screen's
 * noteSign button. It then builds SignActivity_ from the intent that click started, so the screen
 * gets the extras the button put in. The helpers keep that activity in the sign field, read the
 * fragment currently in signLayout and draw one horizontal stroke. The tests check what reaches
 * the shared backend through the signature file it stores for a meeting and participant.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.StorageUtils;

import com.zennotec.cloudconferencelibrary.CloudConference.conference.activity.Conference_;
import com.zennotec.cloudconferencelibrary.CloudConference.note.activity.SignActivity_;
import com.zennotec.cloudconferencelibrary.CloudConference.note.fragment.NoteFragment;
import com.zennotec.cloudconferencelibrary.CloudConference.note.fragment.SignFragment;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.Constants;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.basic.activity.BasicActivityStackManager;
import com.zennotec.cloudconferencelibrary.Meeting;
import com.zennotec.cloudconferencelibrary.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import conferencebackend.ConferenceBackend;

/** The note and sign screens as the call screen's sign button opens them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignActivityTest {
    /**
     * Shared by every test; it is asked where a participant's uploaded signature is stored.
     */
    private static ConferenceBackend backend;
    /**
     * Kept so the network test can check that the call screen finishes too.
     */
    private ActivityController<Conference_> conference;
    /**
     * Set by open, or directly in the last test; page() reads its fragment manager, so one of them
     * must run first.
     */
    private SignActivity_ sign;

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once per class, so a stored signature file outlives the test that wrote it; upload
        // tests delete it before they start.
        backend = Meeting.backend();
    }

    @After
    public void leave() {
        // The stack manager is static, so it is cleared after each test to keep one test's screens
        // from reaching the next.
        BasicActivityStackManager.clear();
    }

    /** Joins meeting 100001 (m0001, p000000001), taps the sign button and opens the screen it asks for. */
    private SignActivity_ open() throws Exception {
        conference = Meeting.join("100001");
        conference.get().findViewById(R.id.noteSign).performClick();
        // The button only starts the screen, so the intent is taken from the call activity's
        // shadow and replayed.
        Intent intent = shadowOf(conference.get()).getNextStartedActivity();
        // Granted before setup; the last test leaves this step out on purpose.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup runs create, start and resume, so views such as noteContent can be looked up when
        // open returns.
        sign = Robolectric.buildActivity(SignActivity_.class, intent).setup().get();
        return sign;
    }

    private Object page() {
        // Whatever fragment fills signLayout now, or null if none; callers compare it with
        // instanceof.
        return sign.getSupportFragmentManager().findFragmentById(R.id.signLayout);
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling runs posted work such as fragment transactions and toasts before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the sign page and draws a stroke on the board from (40, 100) to (200, 100). */
    private View signPage() {
        // signNote sits on the note page and swaps the sign page into signLayout.
        click(sign.findViewById(R.id.signLayout), R.id.signNote);
        View board = sign.findViewById(R.id.signBoard);
        // The coordinates are the board's own, since the events go to the board itself; y stays
        // 100 throughout.
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 100, 0));
        // Steps of 20 give x = 40, 60, …, 200, nine moves covering the whole segment.
        for (int x = 40; x <= 200; x += 20) {
            board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 100, 0));
        return board.getRootView();
    }

    @Test
    public void notePageLoadsTheMeetingsDocument() throws Exception {
        open();
        WebView web = sign.findViewById(R.id.noteContent);
        // The web view loads the sign page with the meeting and participant ids that came from the
        // join.
        assertEquals("http://127.0.0.1:8090/sign?m=m0001&p=p000000001", shadowOf(web).getLastLoadedUrl());
        click(web.getRootView(), R.id.noteBack);
        // Back on the note page closes the whole sign screen rather than switching fragments.
        assertTrue(sign.isFinishing());
    }

    @Test
    public void aClearedBoardIsRefusedAndBackReturnsToTheNote() throws Exception {
        open();
        File stored = backend.signatureFile("m0001", "p000000001");
        // The backend is shared, so an earlier upload could have left this file behind.
        stored.delete();
        View root = signPage();
        assertTrue(page() instanceof SignFragment);
        click(root, R.id.signClear);
        click(root, R.id.signUpload);
        assertEquals(sign.getString(R.string.sign_then_upload), ShadowToast.getTextOfLatestToast());
        // An empty board only shows a toast; the confirm dialog does not open.
        assertFalse(sign.alertDialog.isShowing());
        click(root, R.id.signBack);
        assertTrue(page() instanceof NoteFragment);
        // The file is still absent, so nothing was uploaded.
        assertFalse(stored.exists());
    }

    @Test
    public void aDrawnSignatureArrivesAsThatPng() throws Exception {
        open();
        File stored = backend.signatureFile("m0001", "p000000001");
        stored.delete();
        click(signPage(), R.id.signUpload);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The dialog's buttons are not in the activity's views, so the click goes through its
        // decor view.
        click(confirm.getWindow().getDecorView(), R.id.sure);
        // The upload is asynchronous; the page falls back to the note once it succeeds.
        Meeting.await(() -> page() instanceof NoteFragment);
        assertEquals(sign.getString(R.string.sign_ok), ShadowToast.getTextOfLatestToast());
        // Exactly one file is left in the sign cache directory after one upload.
        assertEquals(1, StorageUtils.getOwnCacheDirectory(sign, Constants.NOTE_SIGN_PATCH).list().length);
        BufferedImage png = ImageIO.read(stored);
        // The board is turned a quarter clockwise: (x, y) lands at (width - 1 - y, x).
        int column = png.getWidth() - 1 - 100;
        // Worked trace: the stroke runs along y = 100 from x = 40 to 200, so after the turn it
        // fills column width-1-100 over rows 40 to 200, and row 120 is on it.
        assertEquals(Color.BLACK, png.getRGB(column, 120));
        // Forty columns to the left is board row 140, off the stroke, and it is transparent rather
        // than filled.
        assertEquals(0, Color.alpha(png.getRGB(column - 40, 120)));
        // Row 260 maps to board x 260, past the stroke's end at 200.
        assertEquals(0, Color.alpha(png.getRGB(column, 260)));
    }

    @Test
    public void aBoardWithoutABackgroundShowsTheStroke() throws Exception {
        open();
        View board = signPage().findViewById(R.id.signBoard);
        board.setBackground(null);
        ViewGroup page = (ViewGroup) board.getParent();
        Bitmap shown = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(shown));
        // x = 120 lies between 40 and 200 on row 100, so this is the stroke as shown on screen;
        // the page offsets are added because the bitmap covers the parent.
        assertEquals(Color.BLACK, shown.getPixel(board.getLeft() + 120, board.getTop() + 100));
    }

    @Test
    public void aRefusedSignatureShowsTheServersMessage() throws Exception {
        // Setting meetingId after open sends the upload for meeting m0002 with participant
        // p000000001, a pair the backend refuses.
        open().meetingId = "m0002";
        click(signPage(), R.id.signUpload);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.sure);
        Meeting.await(() -> "会议或参会人不匹配".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the sign page stays in place.
        assertTrue(page() instanceof SignFragment);
    }

    @Test
    public void losingTheNetworkAsksToLeave() throws Exception {
        open();
        // The network goes down first, so the broadcast that follows finds no connection.
        Meeting.network(false, false);
        sign.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog alarm = ShadowDialog.getLatestDialog();
        assertEquals(sign.getString(R.string.net_disconnected_exit_meet),
                ((TextView) alarm.findViewById(R.id.content)).getText().toString());
        click(alarm.getWindow().getDecorView(), R.id.sure);
        assertTrue(sign.isFinishing());
        // Confirming finishes both screens, so leaving from the sign screen ends the call as well.
        assertTrue(conference.get().isFinishing());
    }

    @Test
    public void losingTheNetworkBeforeStorageIsAllowedAsksToLeave() throws Exception {
        conference = Meeting.join("100001");
        conference.get().findViewById(R.id.noteSign).performClick();
        // Same steps as open but with no storage grant, so the dialog must still appear before
        // storage is allowed.
        sign = Robolectric.buildActivity(SignActivity_.class, shadowOf(conference.get()).getNextStartedActivity()).setup().get();
        Meeting.network(false, false);
        sign.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sign.getString(R.string.net_disconnected_exit_meet),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
    }
}
