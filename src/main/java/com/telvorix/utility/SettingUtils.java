package com.telvorix.utility;

import android.content.Context;
import android.os.Handler;

import com.telvorix.constants.Constants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/** Loads this device's settings fields. */
public class SettingUtils {
	private static final String[] KEYS = { "type", "Label", "Filed_name", "Value" };

	/**
	 * Fills fields with one map per field (type, Label, Filed_name, Value) from the clinic server
	 * on a worker thread, then sends what; 100 when there is no network or no readable answer.
	 */
	public static void getData(Context context, final Handler handler, final int what,
			final ArrayList<HashMap<String, String>> fields, boolean unused) {
		if (!Utils.isOnline(context)) {
			handler.sendEmptyMessage(100);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONArray data = new JSONParser().getJSONFromUrlByGet(Constants.GET_DETAIL_URL
							+ "?deviceid=" + Utils.encodeString(Constants.DEVICE_ID)
							+ "&username=" + Utils.encodeString(Constants.USER_NAME))
							.getJSONArray("Data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject field = data.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						for (String key : KEYS)
							map.put(key, field.getString(key));
						fields.add(map);
					}
					handler.sendEmptyMessage(what);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(100);
				}
			}
		}).start();
	}
}
