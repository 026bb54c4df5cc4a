/*
 * Posts a RetryUploadShort to the picture screen's handler, so a new upload starts 10000 ms (ten
 * seconds) later. Any exception drops the retry without a trace.
 */
package unnamed;

import android.os.Handler;

import com.zalvevex.android.app.SaveNewPicture;

final class DelayedRetryShort implements Runnable {
	final UploadPictureTask task;

	DelayedRetryShort(UploadPictureTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		try {
			Handler handler = SaveNewPicture.getHandler(task.picture);
			handler.postDelayed(new RetryUploadShort(this), 10000L);
		} catch (Exception e) {
			
		}

	}
}
