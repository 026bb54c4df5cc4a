/*
 * Shows a camera preview in a portrait 3:4 frame, configures the chosen camera, and turns a
 * captured or gallery-picked image into a 540x720 temp JPEG before handing off to SaveNewPicture.
 * onCreate builds the views and attaches listener and callback objects that are each given this
 * activity. Those objects read and write its private state through the static get/set pairs at the
 * end of the class. configureAndStartCamera reads cameraId, surfaceHolder, flashMode and noFlash,
 * so those must be set first. startSaveActivity runs loadAndResizeImage to write the temp file,
 * then passes file references to SaveNewPicture through static fields and finishes.
 */
package com.zalvevex.android.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvevex.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.ApiWorker;
import unnamed.CacheProvider;
import unnamed.CameraPreview;
import unnamed.CaptureClickListener;
import unnamed.FlashClickListener;
import unnamed.GalleryClickListener;
import unnamed.Picture;
import unnamed.PictureSaveCallback;
import unnamed.ResetFlagClickListener;
import unnamed.SessionManager;
import unnamed.ShutterSoundCallback;
import unnamed.SwitchCameraClickListener;

public class CameraActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Stays null until setCamera or configureAndStartCamera assigns it; onCreate gives
	 * CameraPreview this still-null value.
	 */
	private Camera camera;
	private SurfaceView preview;
	/**
	 * Static and shared across instances; when non-null at onCreate, its image is loaded into
	 * originalPicture and the title becomes "Zalvevex Picture".
	 */
	public static Picture picture;
	/**
	 * Overwritten on every createImageFile call with that call's second-resolution timestamp.
	 */
	private static String fileTimestamp;
	private ImageButton captureButton;
	private ImageButton flashButton; // change with Flash Button
	private Vibrator vibrator;
	private SurfaceHolder surfaceHolder;
	private ImageView thumbnail;
	private Button switchCameraButton;
	/**
	 * Starts at -1 and is set through setCameraId. loadAndResizeImage compares it with
	 * CAMERA_FACING_FRONT, whose value is 1, and also with the literal 1.
	 */
	private int cameraId = -1;
	private FrameLayout previewContainer;
	private ImageView originalPicture;
	private TextView newPictureLabel;
	/**
	 * Holds 0 to 359 once configureAndStartCamera has run, and -1 before that.
	 */
	private int displayRotation = -1; // In Degree
	private int backCameraId = -1;
	private ActionBar actionBar;
	private boolean showHomeAsUp = true;
	private boolean backCameraOpened = false;
	/**
	 * Only ever set to true, by setNoFlash. While true, no flash parameter is written, and
	 * loadAndResizeImage takes its copy-or-mirror branch.
	 */
	private boolean noFlash = false;
	/**
	 * Holds the mode the next configureAndStartCamera call will apply. That call then stores the
	 * following mode in the cycle.
	 */
	private int flashMode = 0; //Off - 0, On - 1, Auto - 2
	private String cropImagePath;
	/**
	 * Set true by a gallery pick so a front-camera mirror is not applied; setFromCrop resets it to
	 * false.
	 */
	private boolean fromCrop;
	/**
	 * Static; copied to SaveNewPicture on hand-off. Both welcome dialogs in onCreate require it to
	 * be 0.
	 */
	public static int parentPictureId;
	/**
	 * When false, onPause finishes the activity, so leaving the screen for any other activity
	 * closes it.
	 */
	public boolean stayOpen;
	/**
	 * displayHeight is not the screen height: onCreate replaces it with 4/3 of displayWidth.
	 */
	private int displayWidth; //In Pixel
	private int displayHeight; //In Pixel
	/**
	 * After configureAndStartCamera these hold the chosen picture size, not the preview size,
	 * because the picture-size search reuses them.
	 */
	private int previewWidth; //In Pixel
	private int previewHeight;//In Pixel
	private Button galleryButton; //butang Gelery
	private boolean flashAvailable;

	public Camera.PictureCallback pictureCallback = new PictureSaveCallback(
			this);

	/**
	 * Exposed to other classes through getShutterCallback.
	 */
	private final Camera.ShutterCallback shutterCallback = new ShutterSoundCallback(
			this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestFeature has to run before setContentView adds content, or the window rejects it.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_view);
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ad_action_bar_gradient_bak));
		actionBar.setIcon(R.drawable.mimi_home_logo);
		actionBar.setDisplayShowTitleEnabled(false);

		LayoutInflater inflater = LayoutInflater.from(this);
		View customActionView = inflater.inflate(R.layout.custom_action_layout,
				null);
		actionBar.setCustomView(customActionView);
		actionBar.setDisplayShowCustomEnabled(true);

		// The title lives in the custom action bar layout, because the built-in title is switched
		// off just above.
		final MagicTextView titleLabel = (MagicTextView) customActionView
				.findViewById(R.id.action_custom_title);
		final Typeface myTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/segoeprint.ttf");
		titleLabel.setText(R.string.camera);
		titleLabel.setTypeface(myTypeface);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		switchCameraButton = (Button) findViewById(R.id.cameraIcon);
		captureButton = (ImageButton) findViewById(R.id.button_capture);
		flashButton = (ImageButton) findViewById(R.id.flashButton);
		galleryButton = (Button) findViewById(R.id.picture_gallery); // Change
																		// picture
																		// Gelery
																		// from
																		// my
																		// phone
		originalPicture = (ImageView) findViewById(R.id.originalPicture);
		newPictureLabel = (TextView) findViewById(R.id.newPicture);

		switchCameraButton
				.setBackgroundResource(R.drawable.ic_device_access_switch_camera_light);
		captureButton.setImageResource(R.drawable.ic_device_access_camera_light);
		captureButton.setBackgroundResource(R.drawable.green_button);
		// The activity's own onClick is empty, and a view keeps only one click listener. If
		// onCreate reaches the signed-in branch, a CaptureClickListener replaces this one.
		captureButton.setOnClickListener(this);
		// Change with FLASH

		flashButton
				.setImageResource(R.drawable.ic_device_access_flash_automatic);
		flashButton.setBackgroundResource(R.drawable.green_button);
		// Replaced later in onCreate by a FlashClickListener, in the same signed-in branch.
		flashButton.setOnClickListener(this);

		float densityMultiplier = getResources().getDisplayMetrics().density;
		captureButton.setEnabled(true);

		final GlobalState globalState = ((GlobalState) getApplication());

		// Display.getSize is missing on old platforms; the fallback reads only the width, which is
		// all the next step needs.
		try {
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			displayWidth = size.x;
			displayHeight = size.y;
		} catch (NoSuchMethodError e) {
			Display display = getWindowManager().getDefaultDisplay();
			displayWidth = display.getWidth(); // deprecated
			display.getHeight();
		}

		// Derives a 3:4 portrait frame from the width, e.g. 1080 px wide gives 1440 px high. This
		// matches the 4:3 camera sizes configureAndStartCamera prefers.
		displayHeight = (int) (displayWidth * 1.3333333333333333);
		preview = new CameraPreview(this, this, camera);
		previewContainer = (FrameLayout) findViewById(R.id.camera_preview);
		preview.setLayoutParams(new FrameLayout.LayoutParams(displayWidth,
				displayHeight));
		previewContainer.addView(preview);

		// Change with GALLERY
		galleryButton.setBackgroundResource(R.drawable.ic_content_picture_light);
		// Immediately replaced by the GalleryClickListener set below.
		galleryButton.setOnClickListener(this);
		galleryButton.bringToFront();

		galleryButton.setOnClickListener(new GalleryClickListener(this));

		// the gallery and camera switch buttons are shown only with gallery access
		if (SessionManager.getCurrentUser() != null
				&& SessionManager.getCurrentUser().profiles.get(0).showCamera != 1) {
			switchCameraButton.setVisibility(View.GONE );
			galleryButton.setVisibility(View.GONE);
		}

		// bringToFront moves each view to the top of its own parent's drawing order, so the
		// buttons and the original picture draw over the preview.
		originalPicture.bringToFront();
		originalPicture.setVisibility(View.GONE);
		captureButton.bringToFront();
		flashButton.bringToFront();
		switchCameraButton.bringToFront();

		// With no signed-in user, finish() is called and none of the setup below runs.
		if (SessionManager.getCurrentUser() == null) {
			finish();
		} else {
			final Date now = new Date();

			Log.d("CameraActivity", "parentPictureID:" + parentPictureId);

			boolean mExternalStorageAvailable = false;

			String state = Environment.getExternalStorageState();

			if (Environment.MEDIA_MOUNTED.equals(state)) {
				// We can read and write the media
				mExternalStorageAvailable = true;
				Log.d("CameraActivity", "SD card mounted and writable.");
			} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				// We can only read the media
				Log.d("CameraActivity", "sdcard mounted readonly");
			} else {
				// Something else is wrong. We can neither read nor write
				Log.d("CameraActivity", "sdcard state: " + state);
			}

			// finish() does not return from onCreate, so the rest of this branch still runs before
			// the activity closes.
			if (mExternalStorageAvailable == false) {
				Toast.makeText(this,
						"Please mount SD Card to take a picture",
						Toast.LENGTH_LONG).show();
				finish();
			}
			titleLabel.setText("New Picture");

			// The loader is given a placeholder and an error drawable and then the picture's URL;
			// the "new picture" label is hidden in favour of the original.
			if (picture != null) {
				CacheProvider
						.with(originalPicture)
						.placeholder(R.drawable.background_green)
						.error(R.drawable.mimi_home_logo)
						.load(ApiWorker.getPictureUrl(picture));
				originalPicture.setVisibility(View.VISIBLE);
				newPictureLabel.setVisibility(View.GONE);
				titleLabel.setText("Zalvevex Picture");
			}

			// INVISIBLE keeps the switch button's layout space. With only one camera, flash mode
			// restarts at 0, which is off.
			if (Camera.getNumberOfCameras() == 1) {
				switchCameraButton.setVisibility(View.INVISIBLE);
				flashMode = 0;
			} else {
				switchCameraButton
						.setOnClickListener(new SwitchCameraClickListener(this));
			}

			captureButton.setOnClickListener(new CaptureClickListener(this));

			flashButton.setOnClickListener(new FlashClickListener(this));

			// Type 0 (welcome) wins when welcomePending is set. Type 1 needs the profile's postNew
			// to be 1. Both need a new picture (parentPictureId 0) and exactly one unread item.
			if (globalState.welcomePending && parentPictureId == 0
					&& globalState.unreadMimis == 1) {
				showWelcomeDialog(0);
			} else if (SessionManager.getCurrentUser().profiles.get(0).postNew == 1
					&& parentPictureId == 0 && globalState.unreadMimis == 1) {
				showWelcomeDialog(1);
			}

			// Both flags are cleared whether or not a dialog was shown, so a later onCreate shows
			// none.
			globalState.welcomePending = false;
			globalState.unreadMimis = 0;
		}
	}

	/**
	 * Left empty; each button's working listener is a separate class built with this activity.
	 */
	@Override
	public void onClick(View view) {

	}

	/**
	 * Any type other than 0 gets the "What are you watching?" title. The OK button's listener is a
	 * ResetFlagClickListener bound to this activity.
	 */
	private void showWelcomeDialog(int type) {

		String message = "";

		message += "Share a selfie & what you're watching\n";

		String faceName = "";

		// "Men" only for gender 0 with showMales 1; every other combination says "Women".
		if (SessionManager.getCurrentUser().profiles.get(0).gender == 0
				&& SessionManager.getCurrentUser().profiles.get(0).showMales == 1) {
			faceName += "Men";
		} else {
			faceName += "Women";
		}

		message += faceName + " will Zalvevex your selfie\n";
		message += "Chat with your favorites.";

		String title = "";

		if (type == 0) {
			title = "Welcome";
		} else {
			title = "What are you watching?";
		}

		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(message)
				.setIcon(R.drawable.mimi_launcher_icon)
				.setPositiveButton("OK",
						new ResetFlagClickListener(this))
				.show();
	}

	/**
	 * Rotates about the origin; createBitmap fits the result to its new bounds, so turning 540x720
	 * by 90 yields 720x540. Passing true filters the resampled pixels.
	 */
	private static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix mtx = new Matrix();
		mtx.postRotate(rotation);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
	}

	/**
	 * Example: a 3000x4000 source with 540x720 requested has halves 1500x2000. Size 2 passes (1000
	 * > 720, 750 > 540), size 4 fails (500 > 720 is false), so 4 is returned and decodes to
	 * 750x1000. A source no larger than the request returns 1.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2
			// and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Re-locks the camera for this process before finishing. If no camera was ever
			// assigned, the field is still null here.
			camera.lock();
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * A fixed name, so each save overwrites the previous temp image. The Zalvevex directory is not
	 * created here.
	 */
	private static File getTempImageFile() {
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Zalvevex");
		String tempFileName = "IMG_TEMP.jpg";
		return new File(mediaStorageDir.getPath() + File.separator
				+ tempFileName);
	}

	/**
	 * Only builds the path; no file is created. Two calls within the same second return the same
	 * name.
	 */
	public static File createImageFile(int w, int h) {
		// To be safe, you should check that the SDCard is mounted
		// using Environment.getExternalStorageState() before doing this.

		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Zalvevex");
		// This location works best if you want the created images to be shared
		// between applications and persist after your app has been
		// uninstalled.

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			// Returns null when the directory is missing and cannot be made, so callers must
			// handle null.
			if (!mediaStorageDir.mkdirs()) {
				Log.d("MyCameraApp", "failed to create directory");
				return null;
			}
		}

		File mediaFile = null;

		// Create a media file name
		fileTimestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
				.format(new Date());
		mediaFile = new File(mediaStorageDir.getPath() + File.separator
				+ "IMG_" + fileTimestamp + ".jpg");
		Log.d("CameraActivity", "sdcard state: " + mediaFile);
		return mediaFile;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 100 with RESULT_OK is handled; any other code or a cancelled result is
		// ignored.
		switch (requestCode) {
		case 100:
			if (resultCode == RESULT_OK) {
				Log.d("CameraActivity", "cropImageString: " + data.getData());

				Uri bitmapUri = data.getData();
				String[] projection = { MediaStore.Images.Media.DATA };
				// Resolves the picked content URI to a file path through the MediaStore DATA
				// column. managedQuery ties the cursor's lifetime to this activity.
				Cursor cursor = managedQuery(bitmapUri, projection, null, null,
						null);
				int columnIndex = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				cropImagePath = cursor.getString(columnIndex);

				File mediaStorageDir = new File(
						Environment
								.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						"Zalvevex");
				// The directory is made here because the temp file is written into it. A failure
				// is only logged, and the later write then fails and is logged too.
				if (!mediaStorageDir.exists()) {
					if (!mediaStorageDir.mkdirs()) {
						Log.d("CameraActivity", "failed to create directory");
					}
				}
				// Set before loading so a front-camera pick is not mirrored.
				fromCrop = true;
				loadAndResizeImage(Uri.fromFile(new File(cropImagePath)), 1);
				// startSaveActivity runs loadAndResizeImage again, this time on the temp file, so
				// a picked image passes through the resize twice.
				startSaveActivity(getTempImageFile());
				// startSaveActivity has already called finish; this only affects the onPause that
				// follows.
				stayOpen = false;
			}
			break;
		}
	}

	private void loadAndResizeImage(Uri bitmapUri, int quality) {
		Bitmap image = null;
		try {
			InputStream imageStream;
			imageStream = getContentResolver().openInputStream(bitmapUri);

			BitmapFactory.Options options = new BitmapFactory.Options();
			// The bounds are read first, from a stream of their own, for the sample size.
			options.inJustDecodeBounds = true;
			InputStream boundsStream = getContentResolver().openInputStream(bitmapUri);
			BitmapFactory.decodeStream(boundsStream, null, options);
			boundsStream.close();
			// Requests at least 540x720 so the power-of-two sample keeps enough pixels for the
			// fixed output below. inScaled false stops density scaling from changing those
			// dimensions.
			options.inSampleSize = calculateInSampleSize(options, 540, 720);
			options.inScaled = false;
			options.inDither = false;
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			image = BitmapFactory.decodeStream(imageStream, null, options);
			imageStream.close();
		} catch (Exception e) {
			Log.e("CameraActivity", "Error loading/resizing profile picture", e);
		}
		// Nothing was decoded, so no temp image is written.
		if (image == null) {
			return;
		}

		// The path is used as a file path for EXIF, which fits only file URIs; both callers pass
		// Uri.fromFile.
		String filePath = bitmapUri.getPath();

		try {
			// Only the three pure-rotation orientations are handled; flipped or missing
			// orientations leave the bitmap as decoded. If the EXIF data can't be read, the image
			// continues without rotation.
			ExifInterface ei = new ExifInterface(filePath);
			String grabValue = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				image = rotateBitmap(image, 90);
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				image = rotateBitmap(image, 270);
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				image = rotateBitmap(image, 180);
			}

			Log.d("nilai exif ", grabValue);
		} catch (Exception ex) {
			Log.e("CameraActivity", "Error obtaining exif", ex);
		}

		// The output is always 540x720. Scaling uses width alone, so aspect is kept and height is
		// not matched.
		int RES_WIDTH = 540;
		int RES_HEIGHT = 720;

		// Example: 750x1000 scales by 0.72 to exactly 540x720. A 1000x750 image scales by 0.54 to
		// 540x405, leaving the lower part of the canvas unpainted. A taller image is cut off at
		// 720.
		float scale = RES_WIDTH / (float) image.getWidth();
		Bitmap resized = Bitmap.createBitmap(RES_WIDTH, RES_HEIGHT,
				Bitmap.Config.ARGB_8888);
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale, 0, 0);
		Canvas canvas = new Canvas(resized);
		canvas.setMatrix(matrix);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(image, 0, 0, paint);

		// Taken when cameraId is 1 or once noFlash is set. Otherwise the scaled bitmap is saved
		// directly.
		if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT || noFlash) {
			Matrix localMatrix = new Matrix();

			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, info);

			int w = resized.getWidth();
			int h = resized.getHeight();
			Log.d("CameraActivity", "MakeSquare = " + w);

			// Mirrors only front-camera shots, not gallery picks. Here localMatrix stays identity,
			// so the bitmap is copied unchanged.
			if (cameraId == 1 && !fromCrop) {
				// Horizontal mirror effect.
				Matrix mirrorMatrix = new Matrix();
				// A -1 x-scale flips horizontally; createBitmap shifts the mirrored bounds back to
				// the origin, so the size stays 540x720.
				mirrorMatrix.setValues(new float[] { -1, 0, 0, 0, 1, 0, 0, 0,
						1 });
				localMatrix.postConcat(mirrorMatrix);

			}

			Bitmap rotatedBitmap = Bitmap.createBitmap(resized, 0, 0,
					w, h, localMatrix, true);
			// The scaled bitmap is released once the copy exists, since only the copy is saved.
			resized.recycle();

			saveTempImage(rotatedBitmap);
		} else {
			saveTempImage(resized);
		}

	}

	/**
	 * Overwrites the temp file at JPEG quality 100. A failure to open, write or close the file is
	 * logged.
	 */
	private void saveTempImage(Bitmap rotatedBitmap) {
		try {
			FileOutputStream fOut = new FileOutputStream(getTempImageFile());
			rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.close();
		} catch (IOException e) {
			Log.e("CameraActivity", "Failed to create temp profile image", e);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// stayOpen is public, so code holding the activity can keep it alive across a pause.
		if (!stayOpen) {
			finish();
		}
	}

	/**
	 * Static bridge so listener classes outside this package can trigger the private hand-off.
	 */
	public static void startSaveActivityFor(CameraActivity activity, File photo) {
		activity.startSaveActivity(photo);
	}

	/**
	 * Writes the temp image first, then sets SaveNewPicture's static fields before starting it.
	 * The original file and the processed temp URI travel this way rather than as intent extras.
	 */
	private void startSaveActivity(File photo) {
		loadAndResizeImage(Uri.fromFile(photo), 1);
		Intent intent = new Intent(this, SaveNewPicture.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		SaveNewPicture.parentPictureId = CameraActivity.parentPictureId;
		SaveNewPicture.tempPictureFile = photo;
		SaveNewPicture.pictureUri = Uri.fromFile(getTempImageFile());

		Log.e("CameraActivity", "parentPictureID:" + parentPictureId);
		startActivity(intent);
		// Closes the camera screen so back navigation does not return to it.
		finish();
	}

	/**
	 * Ignores the flag argument: it always clears fromCrop and returns false.
	 */
	public static boolean setFromCrop(CameraActivity cameraActivity, boolean b) {
		cameraActivity.fromCrop = false;
		return false;
	}

	/**
	 * From here on, static pairs taking the activity give outside listener classes access to
	 * private fields; each setter returns the value it stored.
	 */
	public static int getCameraId(CameraActivity cameraActivity) {
		return cameraActivity.cameraId;
	}

	public static int setCameraId(CameraActivity cameraActivity, int i) {
		cameraActivity.cameraId = i;
		return i;
	}

	public static int setFlashMode(CameraActivity cameraActivity, int i) {
		cameraActivity.flashMode = i;
		return i;
	}

	public static boolean markBackCameraOpened(CameraActivity cameraActivity) {
		cameraActivity.backCameraOpened = true;
		return true;
	}

	public static ImageButton getFlashButton(CameraActivity cameraActivity) {
		return cameraActivity.flashButton;
	}

	public static int setDisplayRotation(CameraActivity cameraActivity, int i) {
		cameraActivity.displayRotation = i;
		return i;
	}

	public static Camera setCamera(CameraActivity cameraActivity, Camera camera) {
		cameraActivity.camera = camera;
		return camera;
	}

	/**
	 * There is no matching call to clear noFlash, so it stays set for the activity's lifetime.
	 */
	public static boolean setNoFlash(CameraActivity cameraActivity) {
		cameraActivity.noFlash = true;
		return true;
	}

	public static int setBackCameraId(CameraActivity cameraActivity, int i) {
		cameraActivity.backCameraId = i;
		return i;
	}

	/**
	 * Opens cameraId and attaches it to surfaceHolder, then builds a Parameters object. It fills
	 * in rotation, sizes, focus and flash, applies it with setParameters and starts the preview;
	 * no setter takes effect before that call.
	 */
	public static void configureAndStartCamera(CameraActivity cameraActivity) {
		// Camera.open throws a RuntimeException when the camera is busy or the id is invalid;
		// nothing here catches it.
		cameraActivity.camera = Camera.open(cameraActivity.cameraId); // attempt to get a Camera instance

		try {
			// An IOException is only printed, and configuration continues without a preview
			// surface.
			cameraActivity.camera.setPreviewDisplay(cameraActivity.surfaceHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}

		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraActivity.cameraId, info);

		// Converts the display's rotation constant to degrees for the orientation arithmetic
		// below.
		int rotation = cameraActivity.getWindowManager().getDefaultDisplay().getRotation();
		int degrees = 0;
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}
		Log.d("CameraActivity", "rotation = " + rotation);
		Camera.Parameters cparam = cameraActivity.camera.getParameters();

		// Front example: sensor orientation 270 at ROTATION_0 gives (0 + 270) % 360 = 270, then
		// (360 - 270) % 360 = 90. The saved picture's rotation gets the raw sensor orientation.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			cameraActivity.displayRotation = (degrees + info.orientation) % 360; // compensate
																			// the
																			// mirror
			cameraActivity.displayRotation = (360 - cameraActivity.displayRotation) % 360; // compensate
																		// the
																		// mirror
			Log.d("CameraActivity", "Front = " + info.orientation);
			cparam.setRotation(info.orientation);
		} else { // back-facing
			// Back example: sensor orientation 90 at ROTATION_0 gives 90; at ROTATION_90 it gives
			// 0. The picture rotation matches the display rotation.
			cameraActivity.displayRotation = (info.orientation - degrees + 360) % 360;
			Log.d("CameraActivity", "Rear = " + info.orientation);
			cparam.setRotation(cameraActivity.displayRotation);
		}

		// A computed 0 is replaced by 90, so the preview is never set to 0 degrees.
		if (cameraActivity.displayRotation == 0) {
			cameraActivity.camera.setDisplayOrientation(90);
		} else {
			cameraActivity.camera.setDisplayOrientation(cameraActivity.displayRotation);
		}

		int minHeight = 0;
		int minWidth = 0;
		int minCount = 0;
		int pickCount = 0;
		// Keeps the first listed size as a fallback, despite the "min" names, and takes the first
		// size that is exactly 4:3. Any exact 4:3 size, e.g. 1440x1080, compares equal because
		// both divisions round the same quotient; 1920x1080 does not.
		for (Camera.Size i : cparam.getSupportedPreviewSizes()) {
			if (minCount == 0) {
				minWidth = i.width;
				minHeight = i.height;
				minCount++;
			}
			if ((float) i.width / i.height == (float) 4 / 3) {
				if (pickCount == 0) {
					Log.d("CameraActivity", "i.height: " + i.height + " i.width" + i.width);
					cameraActivity.previewWidth = i.width;
					cameraActivity.previewHeight = i.height;
					pickCount++;
				}
			}
		}
		if (pickCount == 0) {
			cameraActivity.previewWidth = minWidth;
			cameraActivity.previewHeight = minHeight;
		}
		cparam.setPreviewSize(cameraActivity.previewWidth, cameraActivity.previewHeight);

		minCount = 0;
		pickCount = 0;
		// Same search over picture sizes, reusing the preview fields as scratch. The picture size
		// also ends up in previewWidth and previewHeight.
		for (Camera.Size i : cparam.getSupportedPictureSizes()) {
			if (minCount == 0) {
				minWidth = i.width;
				minHeight = i.height;
				minCount++;
			}
			if ((float) i.width / i.height == (float) 4 / 3) {
				if (pickCount == 0) {
					Log.d("CameraActivity", "i.height: " + i.height + " i.width" + i.width);
					cameraActivity.previewWidth = i.width;
					cameraActivity.previewHeight = i.height;
					pickCount++;
				}
			}
		}
		if (pickCount == 0) {
			cameraActivity.previewWidth = minWidth;
			cameraActivity.previewHeight = minHeight;
		}
		cparam.setPictureSize(cameraActivity.previewWidth, cameraActivity.previewHeight);
		Log.d("CameraActivity", "Display Width = " + cameraActivity.displayHeight);
		Log.d("CameraActivity", "Display Height = " + cameraActivity.displayWidth);

		if (cparam.getSupportedFocusModes().contains(
				Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			cparam.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}

		// Flash is marked unavailable only for camera 0 without noFlash. That happens when the
		// current mode is null, or the supported list is null, empty, or just "off". Every other
		// camera id keeps it available.
		cameraActivity.flashAvailable = true;
		if ((cparam.getFlashMode() == null) && (cameraActivity.cameraId == 0)
				&& !cameraActivity.noFlash) {

			cameraActivity.flashAvailable = false;
		}
		List<String> flashModes = cparam.getSupportedFlashModes();
		// Check if camera flash exists
		if (flashModes == null || flashModes.isEmpty()
				|| flashModes.size() == 1
				&& flashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF)) {
			if (cameraActivity.cameraId == 0 && !cameraActivity.noFlash) {
				cameraActivity.flashAvailable = false;
			}
		}
		// INVISIBLE hides the flash button but keeps its layout space.
		if (cameraActivity.flashAvailable == true) {
			cameraActivity.flashButton.setVisibility(View.VISIBLE);
		} else {
			cameraActivity.flashButton.setVisibility(View.INVISIBLE);
		}
		if (cameraActivity.flashAvailable == true) {
			// Applies flashMode and stores the next one: 0 applies off and stores 1, 1 applies on
			// and stores 2, 2 applies auto and stores 0. Mode 2 on a camera other than 0 falls to
			// off. Flash parameters are written only for camera 0 without noFlash.
			if (cameraActivity.flashMode == 2 && cameraActivity.cameraId == 0) {
				cameraActivity.flashButton
						.setImageResource(R.drawable.ic_device_access_flash_automatic);
				if (cameraActivity.cameraId == 0 && !cameraActivity.noFlash) {
					cparam.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
				}
				cameraActivity.flashMode = 0;
			} else if (cameraActivity.flashMode == 1) {
				cameraActivity.flashButton
						.setImageResource(R.drawable.ic_device_access_flash_on);
				if (cameraActivity.cameraId == 0 && !cameraActivity.noFlash) {
					cparam.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
				}
				cameraActivity.flashMode = 2;
			} else {
				cameraActivity.flashButton
						.setImageResource(R.drawable.ic_device_access_flash_off);
				if (cameraActivity.cameraId == 0 && !cameraActivity.noFlash) {
					cparam.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				}
				cameraActivity.flashMode = 1;
			}
		}
		// All parameter changes above take effect only here; the preview starts after they are
		// applied.
		cameraActivity.camera.setParameters(cparam);

		cameraActivity.camera.startPreview();
	}

	public static boolean setFlashAvailable(CameraActivity cameraActivity, boolean b) {
		cameraActivity.flashAvailable = b;
		return b;
	}

	public static int setPreviewWidth(CameraActivity cameraActivity, int i) {
		cameraActivity.previewWidth = i;
		return i;
	}

	public static ImageButton getCaptureButton(CameraActivity cameraActivity) {
		return cameraActivity.captureButton;
	}

	public static int setPreviewHeight(CameraActivity cameraActivity, int i) {
		cameraActivity.previewHeight = i;
		return i;
	}

	public static Vibrator getVibrator(CameraActivity cameraActivity) {
		return cameraActivity.vibrator;
	}

	public static boolean isNoFlash(CameraActivity cameraActivity) {
		return cameraActivity.noFlash;
	}

	public static int getFlashMode(CameraActivity cameraActivity) {
		return cameraActivity.flashMode;
	}

	public static ActionBar getActionBarOf(CameraActivity cameraActivity) {
		return cameraActivity.actionBar;
	}

	/**
	 * The holder stored here is the one configureAndStartCamera attaches the camera preview to.
	 */
	public static SurfaceHolder setSurfaceHolder(CameraActivity cameraActivity,
			SurfaceHolder holder) {
		cameraActivity.surfaceHolder = holder;
		return holder;
	}

	/**
	 * Returns null until a camera has been assigned.
	 */
	public static Camera getCamera(CameraActivity cameraActivity) {
		return cameraActivity.camera;
	}

	public static ImageView setThumbnail(CameraActivity cameraActivity,
			ImageView galleryView) {
		cameraActivity.thumbnail = galleryView;
		return galleryView;
	}

	public static ImageView getThumbnail(CameraActivity cameraActivity) {
		return cameraActivity.thumbnail;
	}

	public static ImageView getOriginalPicture(CameraActivity cameraActivity) {
		return cameraActivity.originalPicture;
	}

	public static FrameLayout getPreviewContainer(CameraActivity cameraActivity) {
		return cameraActivity.previewContainer;
	}

	public static Camera.ShutterCallback getShutterCallback(CameraActivity cameraActivity) {
		return cameraActivity.shutterCallback;
	}

	public static SurfaceHolder getSurfaceHolder(CameraActivity cameraActivity) {
		return cameraActivity.surfaceHolder;
	}

	/**
	 * Returns -1 until configureAndStartCamera or setDisplayRotation has run.
	 */
	public static int getDisplayRotation(CameraActivity cameraActivity) {
		return cameraActivity.displayRotation;
	}

	public static Button getSwitchCameraButton(CameraActivity cameraActivity) {
		return cameraActivity.switchCameraButton;
	}

	/**
	 * Returns -1 until setBackCameraId is called.
	 */
	public static int getBackCameraId(CameraActivity cameraActivity) {
		return cameraActivity.backCameraId;
	}

	public static boolean isBackCameraOpened(CameraActivity cameraActivity) {
		return cameraActivity.backCameraOpened;
	}

	public static int getPreviewWidth(CameraActivity cameraActivity) {
		return cameraActivity.previewWidth;
	}

	public static int getPreviewHeight(CameraActivity cameraActivity) {
		return cameraActivity.previewHeight;
	}

	public static boolean isFlashAvailable(CameraActivity cameraActivity) {
		return cameraActivity.flashAvailable;
	}

}
