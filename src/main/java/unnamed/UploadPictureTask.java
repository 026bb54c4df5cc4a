/*
 * Uploads the picture from a SaveNewPicture screen as a multipart POST and acts on the "success"
 * field of the JSON reply. doInBackground returns that field, or null when the body is empty or
 * yields no JsonObject. An exception cancels the task, so onCancelled runs instead of
 * onPostExecute. Both callbacks share the screen's attempt count and schedule retries through
 * DelayedRetryLong or DelayedRetryShort.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.zalvevex.android.R;
import com.zalvevex.android.app.SaveNewPicture;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class UploadPictureTask extends AsyncTask {

	public UploadPictureTask(SaveNewPicture picture) {
		this.picture = picture;
	}

	final SaveNewPicture picture;

	@Override
	protected final Object doInBackground(Object[] params) {
		return uploadPicture();
	}

	private String uploadPicture() {
		ApiWorker apiClient = new ApiWorker(SessionManager.getSessionId(SaveNewPicture.getAppContext()));
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
		Date now = calendar.getTime();

		@SuppressWarnings("SimpleDateFormat")
		SimpleDateFormat readableFormat = new SimpleDateFormat("Z");
		// The pattern "Z" gives only the default time zone's offset, such as "+0100".
		String localTimeZone = readableFormat.format(now);
		String status;

		try {
			File tempFile = SaveNewPicture.getTempPictureFile(picture);
			// Reads the class-wide parent id rather than one held by this instance.
			int pictureId = SaveNewPicture.parentPictureId;
			String userCaption = SaveNewPicture.getCaptionField(picture).getText().toString();
			Map params = new HashMap<>();
			params.put("MM_insert", "newpicture");
			// Every "&" in the caption is sent as "&amp;".
			params.put("caption", userCaption.replace("&", "&amp;"));
			params.put("local_time", localTimeZone);
			params.put("parent_picture_id", String.valueOf(pictureId));
			Map files = new HashMap<>();
			files.put("uploadedfile", tempFile);
			// The temp file is sent as the "uploadedfile" part, along with the session cookie.
			HttpClientResponse response = new HttpClient(apiClient.cookie).postMultipart("https://www.picture-app.example/json/addpicture.php", params, files);
			JsonObject result;

			// A missing or blank body skips parsing and leaves both result and status null.
			if (response != null && StringUtils.isNotBlank(response.body)) {
				result = (JsonObject) NetworkUtils.parse(response.body);
				status = (String) result.get("success");
			} else {
				status = null;
				result = null;
			}
			if (result == null) {
				Log.e("ApiWorker", "No response or cannot parse JSON Create Account");
				status = null;
			}

		} catch (Exception e) {
			status = null;
			cancel(true);
		}

		return status;
	}

	@Override
	protected final void onPostExecute(Object result) {
		String status = (String) result;
		// The gallery choice is saved first. When it is off, the temp file is deleted whatever the
		// status.
		SharedPreferences prefs = picture.getSharedPreferences("save_picture", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("save_picture", SaveNewPicture.isSaveToGallery(picture));
		editor.commit();
		if (!SaveNewPicture.isSaveToGallery(picture)) {
			SaveNewPicture.tempPictureFile.delete();
		}

		// A null status restarts login. Otherwise, "0" ends with postingState 4. "100", or any
		// status other than "0" once an attempt has been counted, ends with postingState 5. A
		// status other than "0", "1" or "100" on the first attempt changes nothing.
		if (status == null) {
			SessionManager.startLogin(SaveNewPicture.appContext, picture, true);
		} else if (status.equals("0")) {
			SaveNewPicture.clearFinishedUpload(picture, false);
			SaveNewPicture.getGlobalState(picture).postingState = 4;
			SaveNewPicture.deleteTempPicture(picture);
		} else if (SaveNewPicture.getUploadAttempts(picture) == 0 && status.equals("1")) {
			SaveNewPicture.incrementUploadAttempts(picture);
			SaveNewPicture.showToastFor(picture, picture.getString(R.string.meme_upload_failed_tryagain));
			SaveNewPicture.getGlobalState(picture).postingState = 3;
			// The handler binds to the UI thread that runs onPostExecute, so the retry posted from
			// the new thread runs on the UI thread.
			SaveNewPicture.setHandler(picture, new Handler());
			(new Thread(new DelayedRetryLong(this))).start();
		} else if (SaveNewPicture.getUploadAttempts(picture) > 0 || status.equals("100")) {
			SaveNewPicture.clearFinishedUpload(picture, false);
			SaveNewPicture.showToastFor(picture, picture.getString(R.string.meme_upload_failed));
			SaveNewPicture.getGlobalState(picture).postingState = 5;
			SaveNewPicture.deleteTempPicture(picture);
		}
	}

	@Override
	protected final void onCancelled() {
		// Attempts 0 through 9 retry after 10 seconds. At 10 the upload is given up with
		// postingState 5.
		if (SaveNewPicture.getUploadAttempts(picture) < 10) {
			SaveNewPicture.incrementUploadAttempts(picture);
			SaveNewPicture.showShortToastFor(picture, picture.getString(R.string.timeout_upload));
			SaveNewPicture.getGlobalState(picture).postingState = 3;
			SaveNewPicture.setHandler(picture, new Handler());
			(new Thread(new DelayedRetryShort(this))).start();
		} else {
			SaveNewPicture.clearFinishedUpload(picture, false);
			SaveNewPicture.showToastFor(picture, picture.getString(R.string.meme_upload_failed));
			SaveNewPicture.getGlobalState(picture).postingState = 5;
			SaveNewPicture.deleteTempPicture(picture);
		}

	}
}
