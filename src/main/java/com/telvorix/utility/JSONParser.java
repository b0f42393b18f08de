/*
 * Gives three ways to reach the server. load runs a GET on a worker thread and reports through a
 * Handler; add and put copy named string fields out of JSON; the instance methods send a GET or
 * POST and parse the reply. request is the only code that does HTTP: it sets timeouts, writes a
 * body only for POST, reads the whole reply into memory and parses it, turning any exception into
 * a printed trace and null. A null reply makes the shown readers throw on their first call, which
 * load catches, so callers only ever see what or 100.
 */
package com.telvorix.utility;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a JSON object from a URL: null when the server can't be reached or answers no JSON.
 */
public class JSONParser {
	/** What a screen takes from the server's answer; an answer it can't use throws. */
	public interface Reader {
		void read(JSONObject json) throws Exception;
	}

	/**
	 * Sends 100 to the handler when there is no network; otherwise reads url on a worker thread,
	 * hands the answer to reader and sends what, or 100 when there is no answer it can use.
	 */
	public static void load(Context context, final Handler handler, final int what,
			final String url, final Reader reader) {
		// Offline, 100 is queued on the caller's thread before load returns, and no thread is
		// started.
		if (!Utils.isOnline(context)) {
			handler.sendEmptyMessage(100);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					reader.read(new JSONParser().getJSONFromUrlByGet(url));
					// Sent only after reader has filled the caller's collections, so the handler
					// sees them complete.
					handler.sendEmptyMessage(what);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(100);
				}
			}
		}).start();
	}

	/** Adds to list one map per object of array, with the keys given ("" for a missing one). */
	public static void add(ArrayList<HashMap<String, String>> list, JSONArray array, String... keys) {
		// Appends: entries already in list stay, so reloading into the same list adds after them.
		for (int i = 0; i < array.length(); i++)
			list.add(put(new HashMap<String, String>(), array.optJSONObject(i), keys));
	}

	/** Puts the keys given of json into map ("" for a missing one). */
	public static HashMap<String, String> put(HashMap<String, String> map, JSONObject json, String... keys) {
		for (String key : keys)
			map.put(key, json.optString(key));
		return map;
	}

	public JSONObject getJSONFromUrlByGet(String url) {
		return request(url, null);
	}

	/** POSTs the pairs form-encoded. */
	public JSONObject getJSONFromUrlByPost(String url, List<NameValuePair> params) {
		StringBuilder body = new StringBuilder();
		try {
			for (NameValuePair pair : params) {
				// The separator goes before every pair but the first: name=a and id=7 give
				// name=a&id=7, with each part URL-encoded, so "a b" becomes a+b.
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			return null;
		}
		return request(url, body.toString());
	}

	private JSONObject request(String url, String body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// 10 s to connect and 20 s per read; a timeout throws and ends as null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// getInputStream throws for an error status such as 404, so those replies end as null
			// as well.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] data = new byte[8192];
			for (int n; (n = in.read(data)) != -1;)
				buffer.write(data, 0, n);
			in.close();
			// The whole body must be one JSON object; an array or an empty body throws here.
			return new JSONObject(buffer.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
