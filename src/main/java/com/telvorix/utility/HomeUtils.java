package com.telvorix.utility;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

/** Loads the home screen's data. */
public class HomeUtils {
	public static void getData(Context context, Handler handler, int what,
			ArrayList<HashMap<String, String>> bottom, ArrayList<HashMap<String, String>> right,
			HashMap<String, String> other, boolean unused) {
	}
}
