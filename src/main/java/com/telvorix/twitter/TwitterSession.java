/*
 * Keeps the sign-in in a private preferences file named twitter, under three keys. getAccessToken
 * rebuilds an AccessToken from the stored token and secret, and resetAccessToken empties the file.
 * commit writes synchronously, so it finishes on TwitterApp's worker thread before the result is
 * reported.
 */
package com.telvorix.twitter;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.auth.AccessToken;

/** Keeps the Twitter access token, its secret and the screen name in SharedPreferences. */
public class TwitterSession {
	private static final String TOKEN = "access_token", SECRET = "access_token_secret", NAME = "user_name";
	private SharedPreferences prefs;

	public TwitterSession(Context context) {
		prefs = context.getSharedPreferences("twitter", Context.MODE_PRIVATE);
	}

	public void storeAccessToken(AccessToken token, String username) {
		prefs.edit().putString(TOKEN, token.getToken()).putString(SECRET, token.getTokenSecret())
				.putString(NAME, username).commit();
	}

	public void resetAccessToken() {
		// clear removes every key in this file, the name included, so getUsername then returns "".
		prefs.edit().clear().commit();
	}

	public String getUsername() {
		return prefs.getString(NAME, "");
	}

	/** The kept token, or null when none is kept. */
	public AccessToken getAccessToken() {
		String token = prefs.getString(TOKEN, null), secret = prefs.getString(SECRET, null);
		return token == null || secret == null ? null : new AccessToken(token, secret);
	}
}
