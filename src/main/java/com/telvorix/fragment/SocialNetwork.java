package com.telvorix.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvorix.R;
import com.telvorix.adapter.SocialAdapter;
import com.telvorix.constants.Constants;
import com.telvorix.utility.JSONParser;
import com.telvorix.utility.Utils;
import com.telvorix.widget.HTML5WebView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Social network fragment, this class is responsible to show web view from selected profile
 *
 */
public class SocialNetwork extends Fragment implements View.OnClickListener {

	/**
	 * JSON keys read from the SOCIAL_URL response; TAG_ICON and TAG_URL are also the map keys in
	 * socialList.
	 */
	public static final String TAG_DATA = "Data";
	public static final String TAG_ICON = "Icon";
	public static final String TAG_URL = "URL";

	private View v;
	private HTML5WebView mWebView;
	private LinearLayout llSocialWeb;
	private Gallery gSocial;

	private ArrayList<HashMap<String, String>> socialList;
	private SocialAdapter socialAdapter;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	/** Returns the screen width in pixels. */
	@SuppressWarnings("deprecation")
	private int getWindowWidth() {
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		return metrics.widthPixels;
	}

	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.social, container, false);

		getWidgetReferences();
		bindEventHandlers();
		// llSocialWeb must already be set by getWidgetReferences before the web view's layout is
		// added.
		mWebView = new HTML5WebView(getActivity());
		llSocialWeb.addView(mWebView.getLayout());

		gSocial = (Gallery) v.findViewById(R.id.gSocial);
		socialList = new ArrayList<HashMap<String, String>>();

		// get social data from url
		if (Utils.isOnline(getActivity()))
			getData();
		
		imageLoader = ImageLoader.getInstance();
		
		/*
		 * Display options with memory and disc caching
		 */
		options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();

		return v;
	}

	/**
	 * This method is used to set social menu in a gallery view from social data fetch from url
	 */
	private void setSocialMenu() {
		if (socialList.size() > 0)
			mWebView.loadUrl(socialList.get(1).get(TAG_URL));

		// Screen width is passed so the adapter can size items against it.
		socialAdapter = new SocialAdapter(getActivity(), socialList, getWindowWidth());
		gSocial.setAdapter(socialAdapter);

		// set first icon as selected
		gSocial.setSelection(1);

		// Selection 1 is the first real entry, since index 0 is padding.
		gSocial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				onItemSelectedOrCliked(position);
			}
		});

		gSocial.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				onItemSelectedOrCliked(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void onItemSelectedOrCliked(int position) {
		// Indexes 0 and size-1 are empty padding maps. Selecting one moves selection to its
		// neighbour, and onItemSelected runs again with a real entry.
		if (position == 0)
			gSocial.setSelection(position + 1);
		else if (position == (socialList.size() - 1))
			gSocial.setSelection(position - 1);
		else {
			// Loads the page, highlights the entry in the adapter and counts a page view.
			mWebView.loadUrl(socialList.get(position).get(TAG_URL));

			socialAdapter.setPosition(position);
			socialAdapter.notifyDataSetChanged();

			// update parse column based on social selected
			updateParseColumn(socialList.get(position).get(TAG_URL));
		}
	}

	/** update parse column based on social selected 
	 * 
	 * @param url
	 */
	private void updateParseColumn(String url) {
		// Substring checks run in order and the first match wins. A URL matching none records
		// nothing.
		if (url.contains("facebook"))
			Utils.updateParseColumn("Pageviews", "Facebook");
		else if (url.contains("pinterest"))
			Utils.updateParseColumn("Pageviews", "Pinterest");
		else if (url.contains("twitter"))
			Utils.updateParseColumn("Pageviews", "Twitter");
		else if (url.contains("google"))
			Utils.updateParseColumn("Pageviews", "Google_Plus");
		else if (url.contains("instagram"))
			Utils.updateParseColumn("Pageviews", "Instagram");
	}

	/**
	 * get social data from url
	 */
	private void getData() {

		// Final so the worker thread can dismiss it.
		final ProgressDialog pd = ProgressDialog.show(getActivity(), "Please wait", "Loading..");
		new Thread(new Runnable() {
			/** {@inheritDoc} */
			@Override
			public void run() {
				JSONParser jParser = new JSONParser();
				// get json from url
				JSONObject json = jParser.getJSONFromUrlByGet(Constants.SOCIAL_URL);
				// if json is null that means Internet is not available so show
				// alert of Internet is not available
				if (json != null) {
					try {
						// An empty map is added before and after the entries as gallery padding,
						// so real entries sit at 1..size-2. Three profiles give size 5 and indices
						// 1 to 3.
						JSONArray Data = json.getJSONArray(TAG_DATA);
						// to set empty space at beginning of gallery
						socialList.add(new HashMap<String, String>());

						// looping through all Data
						for (int i = 0; i < Data.length(); i++) {
							HashMap<String, String> tempHashMap = new HashMap<String, String>();

							JSONObject Data_obj = Data.getJSONObject(i);

							// Storing each json item in variable
							String str_URL = Data_obj.getString(TAG_URL);
							String str_Icon = Data_obj.getString(TAG_ICON);

							tempHashMap.put(TAG_ICON, str_Icon);
							tempHashMap.put(TAG_URL, str_URL);

							socialList.add(tempHashMap);
						}

						// to set empty space at ending of gallery
						socialList.add(new HashMap<String, String>());

					} catch (JSONException e) {
						// After a parse error, message 0 still follows; the handler ignores it
						// unless more than two entries were added. The end padding is added so that
						// the last profile read stays reachable.
						socialList.add(new HashMap<String, String>());
						handler.sendEmptyMessage(100);
						e.printStackTrace();
					}

					handler.sendEmptyMessage(0);
				} else
					handler.sendEmptyMessage(100);

				pd.dismiss();
			}
		}).start();
	}

	/**
	 * Handler to handle different messages
	 */
	private Handler handler = new Handler() {
		/** {@inheritDoc} */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply that arrives after the screen has been left is dropped.
			if (getActivity() == null)
				return;
			if (msg.what == 0) {
				// More than 2 means at least one real profile besides the two padding maps.
				if (socialList.size() > 2)
					setSocialMenu();
			} else if (msg.what == 100)
				Utils.showAlert(getActivity(), "Alert", "Internet is not available");
		}
	};

	/**
	 * Get references to all the widget that are present.
	 * 
	 */
	private void getWidgetReferences() {
		llSocialWeb = (LinearLayout) v.findViewById(R.id.llSocialWeb);
	}

	/**
	 * Bind all the event handlers.
	 * 
	 */
	private void bindEventHandlers() {
		llSocialWeb.setOnClickListener(this);
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(View v) {
		// Any click routed here broadcasts "close menu".
		Utils.startBroadcast(getActivity(), "close menu");
	}

}
