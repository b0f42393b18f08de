/*
 * Backs a Gallery with the list passed in. Each view is a square ImageView, a quarter of the given
 * width on a side, loaded from the entry's "Icon". setPosition only records the marked index and
 * doesn't redraw, so the new opacity appears as views are next fetched.
 */
package com.telvorix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/** The social screen's gallery of profile icons; the marked one is opaque, the others dimmed. */
public class SocialAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> list;
	private int size;
	/**
	 * The marked index; it is 0 until setPosition is called.
	 */
	private int position;

	public SocialAdapter(Context context, ArrayList<HashMap<String, String>> list, int width) {
		this.context = context;
		this.list = list;
		// Four icons per width: a width of 720 px gives 180 px sides.
		size = width / 4;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		iv.setLayoutParams(new Gallery.LayoutParams(size, size));
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setAlpha(position == this.position ? 1f : 0.4f);
		// padding entries have no "Icon": the loader then shows nothing
		ImageLoader.getInstance().displayImage(list.get(position).get("Icon"), iv);
		return iv;
	}
}
