/*
 * Asks the content resolver for the Uri's DATA column and closes the cursor on every path. A null
 * cursor or an empty result falls back to uri.getPath().
 */
package com.telvorix.utility;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** Finds the file behind a picked picture. */
public class ImageUtil {
	/** The media store's DATA column for the Uri, or the Uri's own path when it has no row. */
	public String getPath(Uri uri, Context context) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null)
			try {
				if (cursor.moveToFirst())
					return cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
			} finally {
				cursor.close();
			}
		return uri.getPath();
	}
}
