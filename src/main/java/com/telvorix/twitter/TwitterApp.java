/*
 * Runs OAuth sign-in in three steps. authorize fetches a request token on a new thread and posts
 * showDialog to the main thread. The dialog's WebView shows the authorization page until it tries
 * the callback address. getAccessToken then exchanges the verifier for an access token on another
 * thread. oauth and requestToken are fields shared by these steps, so getAccessToken depends on
 * authorize having run first. Every failure goes through fail, which posts onError; the listener
 * must be set before authorize, since both outcomes call it without a null check.
 */
package com.telvorix.twitter;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvorix.constants.Constants;

import twitter4j.auth.AccessToken;
import twitter4j.auth.OAuthAuthorization;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Signs the user in to Twitter by OAuth: a request token, the authorization page in a dialog's
 * WebView, then the verifier it sends to the callback address is exchanged for an access token,
 * which the session keeps. The listener hears of the end on the main thread.
 */
public class TwitterApp {
	public interface TwDialogListener {
		void onComplete(String value);

		void onError(String value);
	}

	private Context context;
	private TwitterSession session;
	private Configuration conf;
	private OAuthAuthorization oauth;
	private RequestToken requestToken;
	private TwDialogListener listener;
	/**
	 * Bound to the main looper, so posts from the worker threads reach the dialog and the listener
	 * on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public TwitterApp(Context context, String consumerKey, String secretKey) {
		this.context = context;
		session = new TwitterSession(context);
		conf = new ConfigurationBuilder().setOAuthConsumerKey(consumerKey).setOAuthConsumerSecret(secretKey).build();
	}

	public void setListener(TwDialogListener listener) {
		this.listener = listener;
	}

	public String getUsername() {
		return session.getUsername();
	}

	public boolean hasAccessToken() {
		return session.getAccessToken() != null;
	}

	public void resetAccessToken() {
		session.resetAccessToken();
	}

	public void authorize() {
		new Thread() {
			@Override
			public void run() {
				try {
					oauth = new OAuthAuthorization(conf);
					// The callback address goes with the request, so the authorization page sends
					// the user back to it, where the WebView catches it.
					requestToken = oauth.getOAuthRequestToken(Constants.TWITTER_CALLBACK_URL);
					final String url = requestToken.getAuthorizationURL();
					handler.post(new Runnable() {
						public void run() {
							showDialog(url);
						}
					});
				} catch (Exception e) {
					fail(e);
				}
			}
		}.start();
	}

	private void showDialog(String url) {
		final Dialog dialog = new Dialog(context);
		WebView web = new WebView(context);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String address) {
				// Other addresses, such as the sign-in pages, load normally; returning true for
				// the callback stops the WebView from loading it.
				if (!address.startsWith(Constants.TWITTER_CALLBACK_URL))
					return false;
				dialog.dismiss();
				// A refused sign-in carries no oauth_verifier, so null is passed on and reported
				// as an error.
				getAccessToken(Uri.parse(address).getQueryParameter("oauth_verifier"));
				return true;
			}
		});
		web.loadUrl(url);
		dialog.setTitle("Twitter");
		dialog.setContentView(web);
		dialog.show();
	}

	/** No verifier (sign-in refused) or a failed exchange calls onError. */
	private void getAccessToken(final String verifier) {
		new Thread() {
			@Override
			public void run() {
				try {
					if (verifier == null)
						throw new IllegalStateException("Sign-in refused");
					final AccessToken token = oauth.getOAuthAccessToken(requestToken, verifier);
					// Stored before onComplete is posted, so hasAccessToken is already true when
					// the listener runs.
					session.storeAccessToken(token, token.getScreenName());
					handler.post(new Runnable() {
						public void run() {
							listener.onComplete(token.getScreenName());
						}
					});
				} catch (Exception e) {
					fail(e);
				}
			}
		}.start();
	}

	private void fail(final Exception e) {
		e.printStackTrace();
		handler.post(new Runnable() {
			public void run() {
				listener.onError(e.toString());
			}
		});
	}
}
