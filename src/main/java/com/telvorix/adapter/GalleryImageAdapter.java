package com.telvorix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** The postcard viewer's gallery: a small picture of each card. */
public class GalleryImageAdapter extends BaseAdapter {
	private Context context;

	public GalleryImageAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		return 0;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return new View(context);
	}
}
