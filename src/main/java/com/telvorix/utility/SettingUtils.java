package com.telvorix.utility;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

/** Loads this device's settings fields. */
public class SettingUtils {
	public static void getData(Context context, Handler handler, int what,
			ArrayList<HashMap<String, String>> fields, boolean unused) {
	}
}
