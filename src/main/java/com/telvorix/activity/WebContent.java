/*
 * Uses a WebView as its whole content and loads the address from the "path" extra; setting any
 * WebViewClient is what keeps navigation inside the view.
 */
package com.telvorix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows the page of extra "path"; links open inside it. */
public class WebContent extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("path"));
	}
}
