/*
 * Gives JSONParser.load a reader for NEWS_URL that copies two fields of the answer's Data object
 * into news. The caller reads the map once its handler receives what; a missing Data object ends
 * in 100 with news unchanged.
 */
package com.telvorix.utility;

import android.content.Context;
import android.os.Handler;

import com.telvorix.constants.Constants;

import java.util.HashMap;

import org.json.JSONObject;

/** Loads the news screen's data. */
public class NewsUtils {
	/**
	 * Fills news with "logo" and "Description" from the clinic server on a worker thread, then
	 * sends what; 100 when there is no network or no readable answer.
	 */
	public static void getNewsData(Handler handler, int what, final HashMap<String, String> news,
			Context context, boolean unused) {
		JSONParser.load(context, handler, what, Constants.NEWS_URL, new JSONParser.Reader() {
			@Override
			public void read(JSONObject json) throws Exception {
				JSONParser.put(news, json.getJSONObject("Data"), "logo", "Description");
			}
		});
	}
}
