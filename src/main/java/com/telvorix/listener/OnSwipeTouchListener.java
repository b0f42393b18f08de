/*
 * Records the press point on ACTION_DOWN and compares it with the release point on ACTION_UP.
 * Subclasses override the four empty callbacks to act on a swipe. Every event is consumed, so the
 * view gets no clicks or long presses through its own touch handling.
 */
package com.telvorix.listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * Tells swipes apart by their direction: from press to release, a move longer across than up or
 * down is a swipe right or left, otherwise top or bottom; one under DISTANCE pixels is none.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
	static final int DISTANCE = 100;
	private float downX, downY;

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - downX, dy = event.getY() - downY;
			// A move of 150 right and 40 down is sideways, so it calls onSwipeRight; a move of 60
			// right and 30 up calls nothing, being under DISTANCE. Equal distances count as
			// vertical.
			if (Math.abs(dx) > Math.abs(dy)) {
				if (dx > DISTANCE)
					onSwipeRight();
				else if (dx < -DISTANCE)
					onSwipeLeft();
			} else if (dy > DISTANCE)
				onSwipeBottom();
			else if (dy < -DISTANCE)
				onSwipeTop();
		}
		return true;
	}

	public void onSwipeTop() {
	}

	public void onSwipeRight() {
	}

	public void onSwipeLeft() {
	}

	public void onSwipeBottom() {
	}
}
