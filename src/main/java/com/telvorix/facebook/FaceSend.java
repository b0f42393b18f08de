/*
 * Saves a bitmap as a PNG in a folder named after COMPANY_NAME on external storage. It then starts
 * an ACTION_SEND Intent that carries the file as its stream and is limited to the Facebook app's
 * package.
 */
package com.telvorix.facebook;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.telvorix.constants.Constants;

import java.io.File;
import java.io.FileOutputStream;

/** Hands a picture to the Facebook app. */
public class FaceSend {
	private Context context;

	public FaceSend(Context context) {
		this.context = context;
	}

	/** Writes the picture as a PNG file and sends it to the Facebook app; a toast when it is missing. */
	public void sendImage(Bitmap bitmap) {
		try {
			File file = new File(Environment.getExternalStorageDirectory(), Constants.COMPANY_NAME + "/facebook.png");
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.close();
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/png");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			// setPackage limits the send to that one app, so if the app is not installed,
			// startActivity throws and the catch shows the toast; a failure while writing the file
			// ends there too.
			intent.setPackage("com.facebook.katana");
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, "Please install Facebook app", Toast.LENGTH_SHORT).show();
		}
	}
}
