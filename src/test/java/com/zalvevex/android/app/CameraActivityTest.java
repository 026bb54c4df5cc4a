/*
 * Tests CameraActivity on Robolectric's camera with two registered cameras, plus a shadow whose
 * takePicture hands back a real JPEG, so capture can run through to SaveNewPicture. Before each
 * test, storage is mounted, the cameras are registered, a user is signed in and
 * SessionManager.currentUser is set. The screen's static reply inputs are also cleared. open
 * builds the activity and drives its preview surface by hand. Tests then check camera state, view
 * visibility, or the SaveNewPicture intent and the screen built from it.
 */
package com.zalvevex.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalvevex.android.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import unnamed.UserProfile;
import unnamed.Picture;
import unnamed.PictureListResult;
import unnamed.SessionManager;

/** Jobs 27 to 31: the camera screen and its buttons, on Robolectric's camera (id 0 back, id 1 front). */
@Config(shadows = CameraActivityTest.JpegCamera.class)
public class CameraActivityTest extends AppTest {

    /** Robolectric's camera hands the picture callback no bytes; this one hands it a JPEG. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Both callbacks run synchronously inside takePicture: shutter first, then the JPEG
            // callback with a 640x480 picture. The raw callback is never called.
            shutter.onShutter();
            jpeg.onPictureTaken(jpeg(640, 480), null);
        }
    }

    static byte[] jpeg(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank bitmap compressed at quality 90; its content is irrelevant, it only has to be a
        // decodable JPEG.
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The user SessionManager holds after a feed load; showCamera opens gallery and switch. */
    static void currentUser() {
        UserProfile profile = new UserProfile();
        profile.showCamera = 1;
        PictureListResult user = new PictureListResult();
        user.profiles = Collections.singletonList(profile);
        // JUnit runs AppTest's @Before first, which nulls currentUser, so this runs after that and
        // holds.
        SessionManager.currentUser = user;
    }

    private CameraActivity activity;

    @Before
    public void cameras() {
        // Marks external storage as mounted for the screen, which saves into it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        camera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        camera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        signedIn("me@example.com", "secret1", "me");
        currentUser();
        // Statics left by the previous test; null and 0 give the new-picture layout rather than
        // the reply one.
        CameraActivity.picture = null;
        CameraActivity.parentPictureId = 0;
    }

    private static void camera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        // Front camera 270 degrees, back camera 90.
        info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90;
        ShadowCamera.addCameraInfo(id, info);
        Camera camera = Camera.open(id);
        Camera.Parameters parameters = camera.getParameters();
        // The focus and flash modes are set on the opened camera's parameters, and the camera is
        // released before the activity opens it.
        shadowOf(parameters).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        // Three flash modes are offered; after a switch the test expects on, and then each press
        // moves on to auto, then off.
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF,
                Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_AUTO);
        camera.release();
    }

    /** Starts the screen and brings its preview surface up, as the window would. */
    private CameraActivity open() {
        activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // The preview SurfaceView is the first child of the camera_preview frame.
        SurfaceView preview = (SurfaceView) ((FrameLayout) activity.findViewById(R.id.camera_preview)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The surface callbacks are called here directly: created, then changed at 480x640.
        // Without them the activity is never told the surface exists.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(PixelFormat.OPAQUE, 480, 640);
        settle();
        return activity;
    }

    private Camera camera() {
        // Reads the Camera the activity holds at the moment; it is called again after a switch.
        return CameraActivity.getCamera(activity);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The save screen was started with the processed picture in place. */
    private static void savesPicture() {
        // Takes the next started intent, which must be for SaveNewPicture.
        Intent intent = started();
        assertEquals(SaveNewPicture.class.getName(), intent.getComponent().getClassName());
        // The processed picture must already be written at pictureUri before the save screen
        // opens.
        assertTrue(new File(SaveNewPicture.pictureUri.getPath()).length() > 0);
        SaveNewPicture save = Robolectric.buildActivity(SaveNewPicture.class, intent).setup().get();
        assertTrue(!save.isFinishing());
        // A non-null drawable relies on AppTest's FileImageView shadow decoding the file URI.
        assertNotNull(((ImageView) save.findViewById(R.id.profilePicImageB)).getDrawable());
    }

    @Test
    public void newPictureOpensThePreviewWithItsButtonsAndTheWelcome() {
        GlobalState state = (GlobalState) RuntimeEnvironment.getApplication();
        // A pending welcome is expected to show the Welcome dialog once the screen opens.
        state.welcomePending = true;
        state.unreadMimis = 1;
        open();
        assertTrue(shadowOf(camera()).isPreviewing());
        for (int id : new int[] {R.id.button_capture, R.id.flashButton, R.id.picture_gallery, R.id.cameraIcon, R.id.newPicture}) {
            assertEquals(View.VISIBLE, visibility(id));
        }
        assertEquals(View.GONE, visibility(R.id.originalPicture));
        assertEquals("Welcome", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void replyShowsThePictureAnswered() {
        Picture picture = new Picture();
        // The filename comes from a picture stored on the server, so the answered picture can be
        // loaded into originalPicture.
        picture.filename = server.addPicture(server.addUser("bob@example.com", "secret2", "bob"), 0, "bob's").filename;
        CameraActivity.picture = picture;
        // A set picture and a nonzero parent id together give the reply layout: the original is
        // shown and newPicture is hidden.
        CameraActivity.parentPictureId = 7;
        open();
        assertTrue(shadowOf(camera()).isPreviewing());
        assertEquals(View.VISIBLE, visibility(R.id.originalPicture));
        assertEquals(View.GONE, visibility(R.id.newPicture));
        assertNotNull(((ImageView) activity.findViewById(R.id.originalPicture)).getDrawable());
    }

    @Test
    public void captureSavesThePictureAndOpensTheSaveScreen() {
        open();
        click(R.id.button_capture);
        // The capture file name is IMG_, eight digits, an underscore, six digits and .jpg.
        assertTrue(SaveNewPicture.tempPictureFile.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        assertTrue(SaveNewPicture.tempPictureFile.length() > 0);
        savesPicture();
    }

    @Test
    public void switchChangesTheCameraAndFlashCyclesItsMode() {
        open();
        Camera front = camera();
        // The screen opens camera 1, the front one, first.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        click(R.id.cameraIcon);
        // Switching must release the front camera before camera 0 is opened and previewing again.
        assertTrue(shadowOf(front).isReleased());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera()).isPreviewing());
        // Flash starts at on for the back camera; two presses go to auto, then off.
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera().getParameters().getFlashMode());
        click(R.id.flashButton);
        assertEquals(Camera.Parameters.FLASH_MODE_AUTO, camera().getParameters().getFlashMode());
        click(R.id.flashButton);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
    }

    @Test
    public void galleryPickOpensTheSaveScreen() throws IOException {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        // A real 480x640 JPEG is written to the cache dir, so the pick yields a file that can be
        // decoded.
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(jpeg(480, 640));
        }
        pick(picked);
        // Gallery picks use the fixed name IMG_TEMP.jpg rather than a captured name.
        assertEquals("IMG_TEMP.jpg", SaveNewPicture.tempPictureFile.getName());
        savesPicture();
    }

    @Test
    public void galleryPickOfAMissingFileClosesTheSaveScreen() {
        // gone.jpg is never written; the save screen is still started, but it must finish during
        // its own setup.
        pick(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg"));
        Intent intent = started();
        assertEquals(SaveNewPicture.class.getName(), intent.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(SaveNewPicture.class, intent).setup().get().isFinishing());
    }

    /** Opens the gallery from the camera screen and hands back the picture at picked's path. */
    private void pick(File picked) {
        open();
        click(R.id.picture_gallery);
        // The gallery is opened for a result, and that same request intent is needed later to
        // deliver the answer.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Opening the gallery sets stayOpen on the activity.
        assertTrue(activity.stayOpen);

        Uri uri = Uri.parse("content://gallery.example/images/7");
        // Queries on this URI return a cursor that answers only the DATA column; the assert fails
        // if the activity asks for any other column. Every string read returns picked's path.
        shadowOf(activity.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public int getColumnIndexOrThrow(String column) {
                assertEquals(MediaStore.Images.Media.DATA, column);
                return 0;
            }

            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int column) {
                return picked.getPath();
            }
        });
        // Delivers RESULT_OK with the URI as data to the activity, as the gallery would on return.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }
}
