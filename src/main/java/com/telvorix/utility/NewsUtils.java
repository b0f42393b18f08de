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
	public static void getNewsData(final Handler handler, final int what,
			final HashMap<String, String> news, Context context, boolean unused) {
		if (!Utils.isOnline(context)) {
			handler.sendEmptyMessage(100);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject data = new JSONParser().getJSONFromUrlByGet(Constants.NEWS_URL)
							.getJSONObject("Data");
					news.put("logo", data.getString("logo"));
					news.put("Description", data.getString("Description"));
					handler.sendEmptyMessage(what);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(100);
				}
			}
		}).start();
	}
}
