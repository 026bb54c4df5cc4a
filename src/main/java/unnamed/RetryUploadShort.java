/*
 * Started by DelayedRetryShort through the picture screen's handler, this runs a fresh
 * UploadPictureTask for the same picture. From Honeycomb on it uses the thread-pool executor, so
 * it need not wait behind other AsyncTasks.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Build;

final class RetryUploadShort implements Runnable {

	private DelayedRetryShort retryTask;

	RetryUploadShort(DelayedRetryShort delayedRetryShort) {
		this.retryTask = delayedRetryShort;
	}

	@Override
	public final void run() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new UploadPictureTask(retryTask.task.picture).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		} else {
			new UploadPictureTask(retryTask.task.picture).execute(new Void[0]);
		}
	}
}
