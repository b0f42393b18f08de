package com.telvorix.listener;

import android.view.MotionEvent;
import android.view.View;

/** Tells swipes apart by their direction. */
public class OnSwipeTouchListener implements View.OnTouchListener {
	public boolean onTouch(View v, MotionEvent event) {
		return false;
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
