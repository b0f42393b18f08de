/*
 * Hosts a WebView that loads the form address passed in and checks the address of every finished
 * page for a redirect query parameter. The first page whose address has one ends the activity,
 * handing that value back to the caller in the result Intent.
 */
package com.telvorix.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the clinic form at extra "form_url", titled with extra "type". Once a sent form leads to
 * a page whose address carries a redirect, finishes with RESULT_OK and that value as extra
 * "redirect". Back leaves without a result.
 */
public class Form extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("type"));
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// An address without a redirect parameter gives null here, and the page stays
				// shown; for example, an address ending ?redirect=done gives done.
				String redirect = Uri.parse(url).getQueryParameter("redirect");
				if (redirect != null) {
					setResult(RESULT_OK, new Intent().putExtra("redirect", redirect));
					finish();
				}
			}
		});
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("form_url"));
	}
}
