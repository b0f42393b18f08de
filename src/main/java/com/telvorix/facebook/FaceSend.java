package com.telvorix.facebook;

import android.content.Context;
import android.graphics.Bitmap;

/** Hands a picture to the Facebook app. */
public class FaceSend {
	public FaceSend(Context context) {
	}

	public void sendImage(Bitmap bitmap) {
	}
}
