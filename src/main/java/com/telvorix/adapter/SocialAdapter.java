package com.telvorix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/** The social screen's gallery of profile icons. */
public class SocialAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> list;

	public SocialAdapter(Context context, ArrayList<HashMap<String, String>> list, int width) {
		this.context = context;
		this.list = list;
	}

	public void setPosition(int position) {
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
		return new View(context);
	}
}
