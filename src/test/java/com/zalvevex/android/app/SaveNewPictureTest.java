/*
 * Tests the screen that captions and uploads the picture the camera left behind. Before each test,
 * two JPEG files are written to the public pictures folder: one the screen uploads and one
 * original. SaveNewPicture's static fields point at them, with parent id 0 for a top-level post.
 * The tests cover success, a lost session, refusal, an unreachable server, being offline and
 * retaking. They check the server record, GlobalState.postingState, the toast and which files
 * survive.
 */
package com.zalvevex.android.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import com.zalvevex.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Job 32: caption and post the picture the camera left, or retake it. */
public class SaveNewPictureTest extends AppTest {

    /**
     * The upload file is the one sent and later removed. The original is the file a retake
     * deletes.
     */
    private StandInServer.User me;
    private File upload, original;
    private SaveNewPicture save;

    @Before
    public void pictureTaken() throws IOException {
        me = signedIn("me@example.com", "secret1", "me");
        // The test calls this before any screen opens.
        CameraActivityTest.currentUser();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Zalvevex");
        dir.mkdirs();
        upload = write(new File(dir, "IMG_TEMP.jpg"));
        original = write(new File(dir, "IMG_20260101_120000.jpg"));
        // The screen reads these static fields, so they must be set before post() builds it.
        SaveNewPicture.tempPictureFile = original;
        SaveNewPicture.pictureUri = Uri.fromFile(upload);
        SaveNewPicture.parentPictureId = 0;
    }

    private static File write(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Both files hold the same 540 x 720 JPEG.
            out.write(CameraActivityTest.jpeg(540, 720));
        }
        return file;
    }

    private void post(String caption) {
        // Each call builds a new activity, types the caption, presses send and settles so the
        // upload has finished. The activity is kept in save for toast string lookups.
        save = Robolectric.buildActivity(SaveNewPicture.class).setup().get();
        ((EditText) save.findViewById(R.id.caption)).setText(caption);
        save.findViewById(R.id.saveVingButton).performClick();
        settle();
    }

    private static GlobalState state() {
        return (GlobalState) RuntimeEnvironment.getApplication();
    }

    @Test
    public void postSendsCaptionTimeParentAndFile() throws IOException {
        StandInServer.Picture parent = server.addPicture(server.addUser("bob@example.com", "secret2", "bob"), 0, "bob's");
        SaveNewPicture.parentPictureId = parent.id;
        // The bytes are read first, because a successful post deletes the upload file.
        byte[] data = Files.readAllBytes(upload.toPath());
        post("Me & you");
        StandInServer.Picture posted = server.pictures.get(server.pictures.size() - 1);
        assertEquals(me.id, posted.userId);
        assertEquals(parent.id, posted.parentId);
        assertEquals("Me & you", posted.caption);
        // The local time is sent as a sign followed by four digits, for example -0500.
        assertTrue(posted.localTime.matches("[+-]\\d{4}"));
        assertArrayEquals(data, server.files.get(posted.filename));
        // After a good post, postingState is 4, the upload file is gone and the feed is started.
        assertEquals(4, state().postingState);
        assertFalse(upload.exists());
        assertEquals(PictureViewActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void captionLosesTheNewlinesTyped() {
        post("Me & you\n\n");
        // The trailing newlines are stripped before the caption is sent.
        assertEquals("Me & you", server.pictures.get(0).caption);
    }

    @Test
    public void lostSessionLogsInAgainAndPosts() {
        // With no session, the post signs in again, leaving exactly one session, and still
        // succeeds.
        server.sessions.clear();
        post("again");
        assertEquals(1, server.sessions.size());
        assertEquals("again", server.pictures.get(0).caption);
        assertEquals(4, state().postingState);
    }

    @Test
    public void refusedPostEndsTheUploadAsFailed() {
        StandInServer.Picture parent = server.addPicture(server.addUser("bob@example.com", "secret2", "bob"), 0, "bob's");
        // A deleted parent makes the server refuse the post. That leaves postingState at 5 and the
        // upload file removed.
        parent.deleted = true;
        SaveNewPicture.parentPictureId = parent.id;
        post("too late");
        assertEquals(save.getString(R.string.meme_upload_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(5, state().postingState);
        assertFalse(upload.exists());
    }

    @Test
    public void unreachableServerRetriesLater() {
        // Pointing server.url at an address that cannot be reached gives the timeout toast and
        // postingState 3. The upload file is kept.
        System.setProperty("server.url", "http://127.0.0.1:1");
        post("later");
        assertEquals(save.getString(R.string.timeout_upload), ShadowToast.getTextOfLatestToast());
        assertEquals(3, state().postingState);
        assertTrue(upload.exists());
    }

    @Test
    public void offlineShowsNoConnection() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, nothing is sent and the screen stays open.
        shadowOf(cm).setActiveNetworkInfo(null);
        post("offline");
        assertEquals(save.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        assertFalse(save.isFinishing());
        assertTrue(server.pictures.isEmpty());
    }

    @Test
    public void retakeDeletesThePicturesAndReopensTheCamera() {
        // A controller is kept so that the test can destroy the activity later.
        ActivityController<SaveNewPicture> controller = Robolectric.buildActivity(SaveNewPicture.class).setup();
        controller.get().findViewById(R.id.retakeButton).performClick();
        // Retake deletes the original right away and reopens the camera.
        assertFalse(original.exists());
        assertEquals(CameraActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The upload file is removed only once the activity is destroyed.
        controller.destroy();
        assertFalse(upload.exists());
    }
}
