/*
 * Runs on its own thread and posts a RetryUploadLong to the picture screen's handler, so a new
 * upload starts 60000 ms (one minute) later.
 */
package unnamed;

import android.os.Handler;

import com.zalvevex.android.app.SaveNewPicture;

final class DelayedRetryLong implements Runnable {

	final UploadPictureTask task;

	DelayedRetryLong(UploadPictureTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		try {
			Handler handler = SaveNewPicture.getHandler(task.picture);
			handler.postDelayed(new RetryUploadLong(this), 60000L);
		} catch (Exception e) {
			
		}
		
	}
}
