package com.telvorix.utility;

import android.content.Context;
import android.net.Uri;

/** Finds the file behind a picked picture. */
public class ImageUtil {
	public String getPath(Uri uri, Context context) {
		return uri.getPath();
	}
}
