/*
 * Hands every touch on a view to a GestureDetector; the owner activity argument is not stored.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zalvevex.android.app.PictureViewActivity;

public final class GestureTouchListener implements View.OnTouchListener {

	private GestureDetector detector;

	public GestureTouchListener(PictureViewActivity owner,
			GestureDetector detector) {
		this.detector = detector;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		detector.onTouchEvent(event);
		// Returning true consumes the touch, so the view gets the rest of the gesture.
		return true;
	}

}
