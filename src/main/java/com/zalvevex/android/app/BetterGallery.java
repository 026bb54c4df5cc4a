package com.zalvevex.android.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery that lets child views receive taps but takes over a gesture once it has moved more than
 * 10 px from the down point.
 */
public class BetterGallery extends Gallery {

	public BetterGallery(Context context) {
		super(context);
	}

	public BetterGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BetterGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private boolean mScrolling;
	private boolean mTouching;
	private float mDownX;
	private float mDownY;

	/**
	 * Returns true only once a drag has started, so onInterceptTouchEvent steals the gesture only
	 * after the threshold. ACTION_UP or ACTION_CANCEL clears both flags for the next gesture.
	 */
	private boolean handleTouch(MotionEvent event) {
		float diffX;
		float diffY;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouching = true;
			mDownX = event.getX();
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mTouching) {
				mTouching = false;
				if (mScrolling)
					mScrolling = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouching && !mScrolling) {
				diffX = event.getX() - mDownX;
				diffY = event.getY() - mDownY;
				// Threshold is per axis in event pixels. Example: down at (100,50), move to
				// (111,52) gives diffX 11, so scrolling starts.
				if (Math.abs(diffX) > 10 || Math.abs(diffY) > 10) {
					// replay a down event at the original touch point so the gallery starts scrolling
					MotionEvent newDownEvent = MotionEvent.obtain(event);
					newDownEvent.setAction(MotionEvent.ACTION_DOWN);
					// Subtracting the diff puts the replayed down back at mDownX, mDownY.
					newDownEvent.setLocation(event.getX() - diffX, event.getY()
							- diffY);
					super.onTouchEvent(newDownEvent);
					newDownEvent.recycle();
					mScrolling = true;
				}
			}
			break;
		}
		return mScrolling;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return handleTouch(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		handleTouch(event);
		return super.onTouchEvent(event);
	}

}
