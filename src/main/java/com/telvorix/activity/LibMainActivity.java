/*
 * Builds the main screen. It sets up the shared image loader, stores this device's ANDROID_ID in
 * Constants.DEVICE_ID, and sends clicks on the header button, the settings icon and the four menu
 * entries to onClick. Every screen change goes through show, which swaps the fragment inside
 * llMain. Other code opens or closes the side menu by sending a local broadcast with
 * Utils.ACTION_MENU, which menuReceiver handles; onCreate registers it and onDestroy removes it.
 * isNewsClicked and ivHeaderSettings are static, so other code can reach them without a reference
 * to the activity.
 */
package com.telvorix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telvorix.R;
import com.telvorix.constants.Constants;
import com.telvorix.fragment.ChooseCategory;
import com.telvorix.fragment.Home;
import com.telvorix.fragment.News;
import com.telvorix.fragment.Settings;
import com.telvorix.fragment.SocialNetwork;
import com.telvorix.utility.Utils;

/**
 * The program's start: a header with the menu button and the settings icon, the side menu and
 * llMain, the container every screen is placed in. News is the first screen.
 */
public class LibMainActivity extends FragmentActivity implements View.OnClickListener {
	/** False while News is the start screen, which then opens the menu; true once chosen. */
	public static boolean isNewsClicked;
	/**
	 * Static, so it points at the settings icon of whichever instance of this activity last ran
	 * onCreate.
	 */
	public static ImageView ivHeaderSettings;
	private LinearLayout llMenu;

	/**
	 * Only the exact texts "get menu" and "close menu" act; any other text, or a missing extra,
	 * leaves the menu as it is.
	 */
	private final BroadcastReceiver menuReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String menu = intent.getStringExtra(Utils.EXTRA_MENU);
			if ("get menu".equals(menu))
				llMenu.setVisibility(View.VISIBLE);
			else if ("close menu".equals(menu))
				llMenu.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Initialises only on the first creation; later creations, for example after rotation,
		// keep the existing configuration.
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		Constants.DEVICE_ID = Secure.getString(getContentResolver(), Secure.ANDROID_ID);

		llMenu = (LinearLayout) findViewById(R.id.llMenu);
		ivHeaderSettings = (ImageView) findViewById(R.id.ivHeaderSettings);
		ivHeaderSettings.setOnClickListener(this);
		findViewById(R.id.btnMenu).setOnClickListener(this);
		findViewById(R.id.tvMenuHome).setOnClickListener(this);
		findViewById(R.id.tvMenuNews).setOnClickListener(this);
		findViewById(R.id.tvMenuSocial).setOnClickListener(this);
		findViewById(R.id.tvMenuPostcards).setOnClickListener(this);
		// Registered after llMenu has been found, because onReceive dereferences it.
		LocalBroadcastManager.getInstance(this).registerReceiver(menuReceiver, new IntentFilter(Utils.ACTION_MENU));

		// Reset on every creation, so the News screen shown at start counts as not chosen from the
		// menu.
		isNewsClicked = false;
		show(new News());
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(menuReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnMenu) {
			// Toggles the menu and returns early, so the hide step at the end doesn't undo the
			// toggle.
			llMenu.setVisibility(llMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			return;
		}
		// Also returns before the hide step, so the menu keeps its state when settings opens.
		if (id == R.id.ivHeaderSettings) {
			show(new Settings());
			return;
		}
		if (id == R.id.tvMenuHome)
			show(new Home());
		else if (id == R.id.tvMenuNews) {
			isNewsClicked = true;
			show(new News());
		} else if (id == R.id.tvMenuSocial)
			show(new SocialNetwork());
		else if (id == R.id.tvMenuPostcards)
			show(new ChooseCategory());
		// Reached only by the four menu entries: once the screen has switched, the menu closes.
		llMenu.setVisibility(View.GONE);
	}

	private void show(Fragment fragment) {
		// replace drops whatever fragment was in llMain, and nothing goes on the back stack, so
		// Back leaves the activity instead of returning to the previous screen.
		getSupportFragmentManager().beginTransaction().replace(R.id.llMain, fragment).commit();
	}
}
