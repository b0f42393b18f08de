/*
 * Both setImage forms pass the URL and options to the given ImageLoader; the second also resizes
 * the view once the picture has loaded.
 */
package com.telvorix.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** Shows pictures from the server in views. */
public class ProjectUtils {
	public static void setImage(String url, ImageLoader imageLoader, ImageView imageView,
			DisplayImageOptions options, Context context, String prefix) {
		imageLoader.displayImage(url, imageView, options);
	}

	/** The view takes the width; its height follows the picture's shape. */
	public static void setImage(String url, ImageLoader imageLoader, ImageView imageView,
			DisplayImageOptions options, Context context, String prefix, final int width) {
		imageLoader.displayImage(url, imageView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				ViewGroup.LayoutParams params = view.getLayoutParams();
				params.width = width;
				// The height keeps the picture's proportions: a width of 600 and an 800 by 400
				// picture give 300. Integer division rounds down.
				params.height = width * loadedImage.getHeight() / loadedImage.getWidth();
				view.setLayoutParams(params);
			}
		});
	}
}
