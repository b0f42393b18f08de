package com.telvorix.twitter;

import android.content.Context;

/** Signs the user in to Twitter. */
public class TwitterApp {
	public interface TwDialogListener {
		void onComplete(String value);

		void onError(String value);
	}

	public TwitterApp(Context context, String consumerKey, String secretKey) {
	}

	public void setListener(TwDialogListener listener) {
	}

	public String getUsername() {
		return "";
	}

	public boolean hasAccessToken() {
		return false;
	}

	public void resetAccessToken() {
	}

	public void authorize() {
	}
}
