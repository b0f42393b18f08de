/*
 * ImageView with an int overload of setLayoutParams that reuses its current params, sets width and
 * height to size pixels and reapplies them.
 */
package com.telvorix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/** An ImageView that can be made a square of a given size. */
public class MyImageView extends ImageView {
	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLayoutParams(int size) {
		// Layout params must already exist, for example from inflation; otherwise this call
		// returns null.
		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = size;
		params.height = size;
		setLayoutParams(params);
	}
}
