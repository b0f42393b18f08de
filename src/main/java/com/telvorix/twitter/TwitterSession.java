package com.telvorix.twitter;

import android.content.Context;

import twitter4j.auth.AccessToken;

/** Keeps the Twitter access token. */
public class TwitterSession {
	public TwitterSession(Context context) {
	}

	public AccessToken getAccessToken() {
		return null;
	}
}
