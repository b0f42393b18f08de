/*
 * Static helpers that the screens call directly. They read the display width, check for an active
 * connection, show alerts and short toasts, and URL-encode or decode text as UTF-8, falling back
 * to the input unchanged. updateParseColumn sends a fire-and-forget REST PUT on its own thread
 * that asks the backend to add one to a counter column. startBroadcast pairs ACTION_MENU with
 * EXTRA_MENU, so any receiver must read the message with that same key.
 */
package com.telvorix.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.telvorix.constants.Constants;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Helpers shared by every screen.
 */
public class Utils {
	/** The broadcast that carries the side menu's commands ("get menu", "close menu"). */
	public static final String ACTION_MENU = "com.telvorix.MENU";
	/**
	 * Key under which startBroadcast stores the message string; receivers must use this exact key
	 * to read it back.
	 */
	public static final String EXTRA_MENU = "menu";

	/** Returns the display's width in pixels. */
	public static int getDeviceWidth(Context context) {
		// The metrics are filled from the default display at call time, so the width follows the
		// current rotation and changes when the device turns.
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	/** Adds one to the column of the clinic's row in the class, on the Parse backend. */
	public static void updateParseColumn(final String className, final String column) {
		// Network I/O runs on a new thread because Android forbids it on the main thread. The
		// caller returns at once and never sees a result or an error.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Always targets the same row. For example, className "Visits" gives PARSE_URL
					// + "Visits/" + PARSE_ROW_ID.
					HttpURLConnection conn = (HttpURLConnection) new URL(Constants.PARSE_URL
							+ className + "/" + Constants.PARSE_ROW_ID).openConnection();
					conn.setRequestMethod("PUT");
					conn.setDoOutput(true);
					conn.setRequestProperty("X-Parse-Application-Id", Constants.PARSE_APPLICATION_ID);
					conn.setRequestProperty("X-Parse-REST-API-Key", Constants.PARSE_REST_KEY);
					conn.setRequestProperty("Content-Type", "application/json");
					OutputStream out = conn.getOutputStream();
					// The Increment operation makes the server add 1 to the stored value instead
					// of overwriting it. column is placed into the JSON as is, so it must be a
					// plain name with no quotes or backslashes.
					out.write(("{\"" + column + "\":{\"__op\":\"Increment\",\"amount\":1}}")
							.getBytes("UTF-8"));
					out.close();
					// A non-200 reply is only printed; there is no retry.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
						System.out.println("updateParseColumn " + column + ": " + conn.getResponseCode());
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * The null listener still lets the OK button dismiss the dialog. The context must be able to
	 * show a dialog, which in practice means an Activity.
	 */
	public static void showAlert(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("OK", null).show();
	}

	/** Sends the message to LibMainActivity's menu receiver. */
	public static void startBroadcast(Context context, String message) {
		// A local broadcast stays inside the app process and reaches only receivers registered
		// with LocalBroadcastManager for ACTION_MENU.
		LocalBroadcastManager.getInstance(context).sendBroadcast(
				new Intent(ACTION_MENU).putExtra(EXTRA_MENU, message));
	}

	public static boolean isOnline(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, for example in airplane
		// mode, so the null check makes that case return false.
		return info != null && info.isConnected();
	}

	public static String encodeString(String text) {
		try {
			// Form-style encoding: "Åsa Berg & Co" becomes "%C3%85sa+Berg+%26+Co", with spaces as
			// "+" and Å as its two UTF-8 bytes.
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this fallback returns the text unencoded only in
			// theory.
			return text;
		}
	}

	public static String decodeString(String text) {
		try {
			// Reverses encodeString ("+" becomes a space, "%26" becomes "&"). A malformed escape
			// such as a lone "%" throws IllegalArgumentException, which this catch does not
			// handle.
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	public static void showToast(Context context, String message) {
		// Uses the short duration; the context may be any Context.
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
