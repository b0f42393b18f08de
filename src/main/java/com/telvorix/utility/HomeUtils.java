/*
 * Gives JSONParser.load a reader for HOME_URL that copies named fields of the answer's Data object
 * into the caller's map and lists; the caller reads them once its handler receives what.
 */
package com.telvorix.utility;

import android.content.Context;
import android.os.Handler;

import com.telvorix.constants.Constants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/** Loads the home screen's data. */
public class HomeUtils {
	/**
	 * Fills other with the clinic's details, right with one map per right icon and bottom with
	 * one per bottom link (a missing key becomes "") from the clinic server on a worker thread,
	 * then sends what; 100 when there is no network or no readable answer.
	 */
	public static void getData(Context context, Handler handler, int what,
			final ArrayList<HashMap<String, String>> bottom,
			final ArrayList<HashMap<String, String>> right,
			final HashMap<String, String> other, boolean unused) {
		JSONParser.load(context, handler, what, Constants.HOME_URL, new JSONParser.Reader() {
			@Override
			public void read(JSONObject json) throws Exception {
				// Data's fields go into other, and its Right and Bottom arrays become one map per
				// element. A missing Data, Right or Bottom throws, which load turns into 100, but
				// whatever was already added stays in the collections.
				JSONObject data = json.getJSONObject("Data");
				JSONParser.put(other, data, "google_map_url", "Email", "PhoneIcon", "email_icon",
						"PhoneNumber", "google_map_icon", "Description", "TopTitle", "Pic", "HeadreLogo");
				JSONParser.add(right, data.getJSONArray("Right"), "icon", "web_link", "email_link",
						"form", "buisness_hour_page", "emergency_page");
				JSONParser.add(bottom, data.getJSONArray("Bottom"), "background", "icon", "label",
						"web_link");
			}
		});
	}
}
