/*
 * Places a photo under a frame. setBackBitmap positions the photo with matrix, touches then move
 * and scale it through that same matrix, and setFrameBitmap redraws the frame into second. onDraw
 * paints the photo first and the frame over it, and getBitmap runs onDraw onto first to export the
 * combined picture. The frame is always drawn into the rectangle from 0,0 to width,height.
 */
package com.telvorix.bornander;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The editor's drawing area: the user's photo, which one finger drags and two fingers scale about
 * their midpoint, under the card's frame fitted to width by height. second holds the fitted
 * frame; getBitmap() draws photo and frame into first.
 */
public class SandboxView extends View {
	private Bitmap first, second, photo;
	private int width, height;
	private final Matrix matrix = new Matrix();
	private float lastX, lastY, lastSpan;
	private int lastCount;

	public SandboxView(Context context, Bitmap first, Bitmap second, int width, int height,
			LinearLayout header, LinearLayout footer) {
		super(context);
		this.first = first;
		this.second = second;
		this.width = width;
		this.height = height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view always takes the size given to the constructor, whatever its parent offers.
		setMeasuredDimension(width, height);
	}

	public void setFrameBitmap(Bitmap bitmap) {
		// Cleared first, so a null frame leaves second fully transparent.
		second.eraseColor(Color.TRANSPARENT);
		if (bitmap != null)
			new Canvas(second).drawBitmap(bitmap, null, new Rect(0, 0, width, height), null);
		invalidate();
	}

	/** The photo starts fitted inside the area, centred. */
	public void setBackBitmap(Bitmap bitmap) {
		photo = bitmap;
		matrix.reset();
		if (bitmap != null) {
			// The smaller ratio fits the whole photo: a 2000 by 1000 photo in a 500 by 500 area
			// gets s = 0.25, so it becomes 500 by 250 and is moved 125 down to centre it.
			float s = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
			matrix.setScale(s, s);
			matrix.postTranslate((width - s * bitmap.getWidth()) / 2, (height - s * bitmap.getHeight()) / 2);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (photo != null)
			canvas.drawBitmap(photo, matrix, null);
		canvas.drawBitmap(second, 0, 0, null);
	}

	public Bitmap getBitmap() {
		first.eraseColor(Color.TRANSPARENT);
		// Reuses onDraw so the export matches the screen, drawn onto first after its earlier
		// content is erased.
		onDraw(new Canvas(first));
		return first;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Pointers beyond the second are ignored; with two fingers, the gesture point is their
		// midpoint and span is the distance between them.
		int n = Math.min(e.getPointerCount(), 2), action = e.getActionMasked();
		float x = e.getX(0), y = e.getY(0), span = 0;
		if (n == 2) {
			float dx = e.getX(1) - x, dy = e.getY(1) - y;
			span = (float) Math.sqrt(dx * dx + dy * dy);
			x += dx / 2;
			y += dy / 2;
		}
		// Acts only on a move with as many fingers as the previous event, so a finger arriving or
		// leaving never causes a jump or a scale step.
		if (action == MotionEvent.ACTION_MOVE && n == lastCount) {
			// One finger pans by the change since the previous event. Two fingers scale by the
			// ratio of the spans about the midpoint: fingers going from 100 to 150 px apart scale
			// by 1.5. A previous span of 0 is skipped so the division never runs on zero.
			if (n == 1)
				matrix.postTranslate(x - lastX, y - lastY);
			else if (lastSpan > 0)
				matrix.postScale(span / lastSpan, span / lastSpan, x, y);
			invalidate();
		}
		lastX = x;
		lastY = y;
		lastSpan = span;
		// a finger lifted: the next move only sets where the remaining fingers are
		lastCount = action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_DOWN
				|| action == MotionEvent.ACTION_POINTER_DOWN ? n : 0;
		return true;
	}
}
