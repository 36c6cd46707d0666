/*
 * Decides once, in the constructor, whether a fling between two motion events is a horizontal
 * swipe. It keeps only the x travel and that verdict for isLeftSwipe and isRightSwipe.
 */
package com.sellarel.widget;

import android.view.MotionEvent;

/**
 * Reads a fling as a horizontal swipe: it must travel far and fast enough along x, and not stray
 * too far along y.
 */
public class SwipeDetector {

	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	private final float mDeltaX;
	private final boolean mIsSwipe;

	public SwipeDetector(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		mDeltaX = e2.getX() - e1.getX();
		// Example: x going from 300 to 20 with y fixed gives mDeltaX -280, which is a swipe if
		// velocityX is at least 200 either way; velocityY is never read.
		mIsSwipe = Math.abs(e2.getY() - e1.getY()) <= SWIPE_MAX_OFF_PATH
				&& Math.abs(mDeltaX) >= SWIPE_MIN_DISTANCE
				&& Math.abs(velocityX) >= SWIPE_THRESHOLD_VELOCITY;
	}

	/*
	 * finger moved to the right
	 */
	public boolean isRightSwipe() {
		return mIsSwipe && mDeltaX > 0;
	}

	/*
	 * finger moved to the left
	 */
	public boolean isLeftSwipe() {
		return mIsSwipe && mDeltaX < 0;
	}
}
