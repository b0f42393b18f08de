/*
 * Builds a WebView with JavaScript on and a plain WebViewClient, already placed full-size inside a
 * FrameLayout it owns; screens add getLayout(), never the WebView itself.
 */
package com.telvorix.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/** A WebView for full web pages, JavaScript on, links kept inside; getLayout() is the view to add. */
public class HTML5WebView extends WebView {
	private FrameLayout layout;

	public HTML5WebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient());
		layout = new FrameLayout(context);
		// This gives the WebView a parent, so adding it to another layout would throw
		// IllegalStateException.
		layout.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public View getLayout() {
		return layout;
	}
}
