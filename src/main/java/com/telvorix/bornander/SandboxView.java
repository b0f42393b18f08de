package com.telvorix.bornander;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

/** The editor's drawing area: the user's photo under the card's frame. */
public class SandboxView extends View {
	private Bitmap first;

	public SandboxView(Context context, Bitmap first, Bitmap second, int width, int height,
			LinearLayout header, LinearLayout footer) {
		super(context);
		this.first = first;
	}

	public Bitmap getBitmap() {
		return first;
	}

	public void setFrameBitmap(Bitmap bitmap) {
	}

	public void setBackBitmap(Bitmap bitmap) {
	}
}
