/*
 * Builds the fields address from GET_DETAIL_URL, with DEVICE_ID and USER_NAME as query values,
 * then lets JSONParser.load fill fields from the answer's Data array.
 */
package com.telvorix.utility;

import android.content.Context;
import android.os.Handler;

import com.telvorix.constants.Constants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/** Loads this device's settings fields. */
public class SettingUtils {
	/**
	 * Fills fields with one map per field (type, Label, Filed_name, Value) from the clinic server
	 * on a worker thread, then sends what; 100 when there is no network or no readable answer.
	 */
	public static void getData(Context context, Handler handler, int what,
			final ArrayList<HashMap<String, String>> fields, boolean unused) {
		JSONParser.load(context, handler, what, Constants.GET_DETAIL_URL + "?deviceid="
				+ Utils.encodeString(Constants.DEVICE_ID) + "&username="
				+ Utils.encodeString(Constants.USER_NAME), new JSONParser.Reader() {
			@Override
			public void read(JSONObject json) throws Exception {
				// add appends, so a list reused across calls collects the fields from every
				// answer.
				JSONParser.add(fields, json.getJSONArray("Data"), "type", "Label", "Filed_name", "Value");
			}
		});
	}
}
