package com.telvorix.widget;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

/** A WebView for full web pages; getLayout() is the view to add. */
public class HTML5WebView extends WebView {
	public HTML5WebView(Context context) {
		super(context);
	}

	public View getLayout() {
		return this;
	}
}
