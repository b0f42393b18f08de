/*
 * Tests the social screen. It waits for five gallery profiles and the first page, checks that the
 * selected item is opaque, loads another profile on tap and fades the old selection. Tapping the
 * last item moves the selection to its neighbour. Finally it opens the menu and closes it by
 * tapping the web area.
 */
package com.telvorix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;

import com.telvorix.activity.LibMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocialNetworkTest {
	@Before
	public void setUp() throws Exception {
		StandIns.start();
	}

	@Test
	public void showsProfilesLoadsTheChosenPageAndClosesTheMenu() throws Exception {
		LibMainActivity activity = Robolectric.buildActivity(LibMainActivity.class).setup().get();
		activity.findViewById(R.id.tvMenuSocial).performClick();
		StandIns.waitFor("the gallery", () -> activity.findViewById(R.id.gSocial) != null
				&& ((Gallery) activity.findViewById(R.id.gSocial)).getCount() == 5);
		Gallery gallery = (Gallery) activity.findViewById(R.id.gSocial);
		ViewGroup web = (ViewGroup) activity.findViewById(R.id.llSocialWeb);
		// The WebView sits two levels inside llSocialWeb.
		WebView webView = (WebView) ((ViewGroup) web.getChildAt(0)).getChildAt(0);
		StandIns.waitFor("the first page", () -> "https://www.facebook.com/telvorix"
				.equals(shadowOf(webView).getLastLoadedUrl()) && gallery.getSelectedView() != null);
		// Position 1 starts selected and fully opaque.
		assertEquals(1, gallery.getSelectedItemPosition());
		assertEquals(1f, gallery.getSelectedView().getAlpha(), 0);

		gallery.performItemClick(null, 3, 3);
		assertEquals("https://www.instagram.com/telvorix", shadowOf(webView).getLastLoadedUrl());
		// The tapped item becomes opaque and the previous one fades.
		StandIns.waitFor("the mark", () -> alpha(gallery, 3) == 1f && alpha(gallery, 1) < 1f);
		gallery.performItemClick(null, 4, 4);
		// Tapping the last item leaves the selection on position 3.
		StandIns.waitFor("the neighbour", () -> gallery.getSelectedItemPosition() == 3);

		View menu = activity.findViewById(R.id.llMenu);
		activity.findViewById(R.id.btnMenu).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		web.performClick();
		StandIns.waitFor("the menu to close", () -> menu.getVisibility() == View.GONE);
	}

	private static float alpha(Gallery gallery, int position) {
		// Gallery children are numbered from the first visible position, so the adapter position
		// is converted to a child index.
		return gallery.getChildAt(position - gallery.getFirstVisiblePosition()).getAlpha();
	}
}
