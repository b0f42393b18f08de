/*
 * Loads a logo and an HTML description through NewsUtils.getNewsData behind a progress dialog,
 * then shows them once the handler gets message 0. The shared LibMainActivity.isNewsClicked flag
 * decides whether loading also sends a "get menu" broadcast. Home sets that flag before it opens
 * this fragment.
 */
package com.telvorix.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvorix.R;
import com.telvorix.activity.LibMainActivity;
import com.telvorix.constants.FileConstants;
import com.telvorix.utility.NewsUtils;
import com.telvorix.utility.ProjectUtils;
import com.telvorix.utility.Utils;

import java.util.HashMap;

public class News extends Fragment {
	private View v;
	private LinearLayout mainLayout;
	private WebView wv;
	private ImageView imgHome;
	private String str_logo = "", str_Description = "";
	private HashMap<String, String> newsHashmap;
	private ProgressDialog pd;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.news, container, false);
		mainLayout = (LinearLayout) v.findViewById(R.id.mainlayout);
		wv = (WebView) v.findViewById(R.id.webView1);
		imgHome = (ImageView) v.findViewById(R.id.imgMainHome);
		imageLoader = ImageLoader.getInstance();
		// A built-in loading drawable is shown while each image downloads; images are cached in
		// memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						R.drawable.loading).cacheInMemory(true)
				.cacheOnDisc(true).build();
		pd = ProgressDialog.show(getActivity(), "Please wait", "Loading..");
		newsHashmap = new HashMap<String, String>();
		// The loader fills newsHashmap and then posts to the handler: 0 means ready and 100 means
		// no network.
		NewsUtils.getNewsData(handler, 0, newsHashmap, getActivity(), false);
		return v;
	}

	/**
	 * Handler to get data..
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A reply that arrives after the screen has been left is dropped.
			if (getActivity() == null)
				return;
			if (msg.what == 0) {
				// The "logo" and "Description" values are read only after message 0. Reading them
				// earlier would see an empty map.
				str_logo = newsHashmap.get("logo");
				str_Description = newsHashmap.get("Description");
				pd.dismiss();
				pd = null;
				setData();
			} else if (msg.what == 100) {
				pd.dismiss();
				Utils.showAlert(getActivity(), "Alert",
						"Internet is not available");
			}
		};
	};
	
	/**
	 * Sets data in widget....
	 */
	private void setData() {
		// The logo is sized to the full screen width, for example 1080 on a 1080-pixel device.
		ProjectUtils.setImage(str_logo, imageLoader, imgHome,
				options, getActivity(), FileConstants.PREFIX_NEWS,
				Utils.getDeviceWidth(getActivity()));
		// As on the home screen, fromHtml followed by toString turns escaped markup into real HTML
		// before the WebView renders it.
		wv.loadData(Html.fromHtml(str_Description).toString(), "text/html",
				null);
		// The broadcast goes out only when News was not opened through a Home form redirect.
		if (!LibMainActivity.isNewsClicked) {
			Utils.startBroadcast(getActivity(), "get menu");	
		}
	}
}
