package com.telvorix.utility;

import android.content.Context;
import android.os.Handler;

import com.telvorix.constants.Constants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/** Loads the home screen's data. */
public class HomeUtils {
	private static final String[] OTHER = { "google_map_url", "Email", "PhoneIcon", "email_icon",
			"PhoneNumber", "google_map_icon", "Description", "TopTitle", "Pic", "HeadreLogo" };
	private static final String[] RIGHT = { "icon", "web_link", "email_link", "form",
			"buisness_hour_page", "emergency_page" };
	private static final String[] BOTTOM = { "background", "icon", "label", "web_link" };

	/**
	 * Fills other with the clinic's details, right with one map per right icon and bottom with
	 * one per bottom link (a missing key becomes "") from the clinic server on a worker thread,
	 * then sends what; 100 when there is no network or no readable answer.
	 */
	public static void getData(Context context, final Handler handler, final int what,
			final ArrayList<HashMap<String, String>> bottom,
			final ArrayList<HashMap<String, String>> right,
			final HashMap<String, String> other, boolean unused) {
		if (!Utils.isOnline(context)) {
			handler.sendEmptyMessage(100);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject data = new JSONParser().getJSONFromUrlByGet(Constants.HOME_URL)
							.getJSONObject("Data");
					put(other, data, OTHER);
					add(right, data.getJSONArray("Right"), RIGHT);
					add(bottom, data.getJSONArray("Bottom"), BOTTOM);
					handler.sendEmptyMessage(what);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(100);
				}
			}
		}).start();
	}

	private static void add(ArrayList<HashMap<String, String>> list, JSONArray array, String[] keys) {
		for (int i = 0; i < array.length(); i++)
			list.add(put(new HashMap<String, String>(), array.optJSONObject(i), keys));
	}

	private static HashMap<String, String> put(HashMap<String, String> map, JSONObject json, String[] keys) {
		for (String key : keys)
			map.put(key, json.optString(key));
		return map;
	}
}
