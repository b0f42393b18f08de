/*
 * Tests for postcard browsing. The first test picks a category, checks the gallery size, pages
 * through cards with horizontal swipes and a gallery tap, and identifies each card by its frame's
 * corner colour; it then goes back, picks another category and opens the editor. The second test
 * feeds the swipe listener raw down/up pairs to check direction choice and the minimum distance.
 */
package com.telvorix;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import com.telvorix.activity.LibMainActivity;
import com.telvorix.fragment.PictureEditor;
import com.telvorix.listener.OnSwipeTouchListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostcardsTest {
	private LibMainActivity activity;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
	}

	@Test
	public void choosesACategoryBrowsesItsCardsAndUsesOne() throws Exception {
		activity = Robolectric.buildActivity(LibMainActivity.class).setup().get();
		activity.findViewById(R.id.tvMenuPostcards).performClick();
		assertEquals(2, StandIns.chooseCategory(activity, 0));
		ImageView card = (ImageView) activity.findViewById(R.id.ivSelectedCategoryImage);
		Gallery gallery = (Gallery) activity.findViewById(R.id.gSelectedCategory);
		assertEquals(3, gallery.getCount());
		// Starting from card 0, one left swipe gives card 1. Two more give card 2, then stay at
		// the last card. Three right swipes give cards 1, 0, 0, so paging stops at both ends.
		shows(card, 0xFFE53935);
		swipe(card, -200);
		shows(card, 0xFF8E24AA);
		swipe(card, -200);
		swipe(card, -200);
		shows(card, 0xFF1E88E5);
		swipe(card, 200);
		swipe(card, 200);
		swipe(card, 200);
		shows(card, 0xFFE53935);
		// Tapping gallery position 1 shows that card directly.
		gallery.performItemClick(null, 1, 1);
		shows(card, 0xFF8E24AA);

		activity.findViewById(R.id.btnSelectedCategoryBackToGallery).performClick();
		StandIns.chooseCategory(activity, 1);
		activity.findViewById(R.id.btnSelectedCategoryTapToUse).performClick();
		StandIns.waitFor("the editor", () -> activity.getSupportFragmentManager()
				.findFragmentById(R.id.llMain) instanceof PictureEditor);
	}

	@Test
	public void swipesByTheLongerDirectionPastASmallDistance() {
		final StringBuilder seen = new StringBuilder();
		OnSwipeTouchListener listener = new OnSwipeTouchListener() {
			public void onSwipeTop() { seen.append('T'); }
			public void onSwipeRight() { seen.append('R'); }
			public void onSwipeLeft() { seen.append('L'); }
			public void onSwipeBottom() { seen.append('B'); }
		};
		// Horizontal moves win when |dx| > |dy|: left, then right. (20,-150) is up and (120,130)
		// is down because dy is larger. (60,10) and (0,-60) are too short, so they fire nothing.
		float[][] moves = { { -150, 40 }, { 150, -90 }, { 20, -150 }, { 120, 130 }, { 60, 10 }, { 0, -60 } };
		for (float[] m : moves) {
			listener.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0));
			listener.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300 + m[0], 300 + m[1], 0));
		}
		assertEquals("LRTB", seen.toString());
	}

	private static void swipe(View view, float dx) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0));
		// A 10 px vertical drift keeps the swipe horizontal.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300 + dx, 310, 0));
	}

	/** Waits for the card whose frame has this colour. */
	private static void shows(ImageView view, int colour) throws InterruptedException {
		StandIns.waitFor("card " + Integer.toHexString(colour), () -> {
			Drawable d = view.getDrawable();
			// Pixel (0,0) lies on the frame, whose colour differs per card.
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getPixel(0, 0) == colour;
		});
	}
}
