/*
 * Tests of the News screen. They check the description shown at start and again after choosing
 * News from the menu, that removing the fragment before its reply is handled does not fail, and
 * that starting with no active network shows an alert.
 */
package com.telvorix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.telvorix.activity.LibMainActivity;
import com.telvorix.fragment.News;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	@Before
	public void setUp() throws Exception {
		StandIns.start();
	}

	private static String description(LibMainActivity activity) {
		WebView wv = activity.findViewById(R.id.webView1);
		// Null until the WebView has been given data.
		return shadowOf(wv).getLastLoadData() == null ? null : shadowOf(wv).getLastLoadData().data;
	}

	@Test
	public void showsNewsAtStartAndFromTheMenu() throws Exception {
		LibMainActivity activity = Robolectric.buildActivity(LibMainActivity.class).setup().get();
		View menu = activity.findViewById(R.id.llMenu);
		StandIns.waitFor("the menu", () -> menu.getVisibility() == View.VISIBLE);
		// The served text contains line breaks, so they are stripped before comparing.
		assertEquals("Clinic newsVaccination week starts on Monday: every dog and cat vaccine at half price.",
				description(activity).trim().replace("\n", ""));
		StandIns.waitFor("the logo", () -> ((ImageView) activity.findViewById(R.id.imgMainHome)).getDrawable() != null);

		activity.findViewById(R.id.tvMenuNews).performClick();
		assertEquals(View.GONE, menu.getVisibility());
		StandIns.waitFor("News again", () -> description(activity) != null);
		// Runs pending main-thread work to prove the menu stays closed afterwards.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, menu.getVisibility());
	}

	@Test
	public void leavingBeforeTheReplyIsHandled() throws Exception {
		// This test has no assertions; it passes if no exception is thrown.
		FragmentManager fragments = Robolectric.buildActivity(LibMainActivity.class).setup().get()
				.getSupportFragmentManager();
		News news = new News();
		fragments.beginTransaction().replace(R.id.llMain, news).commit();
		fragments.executePendingTransactions();
		fragments.beginTransaction().remove(news).commit();
		fragments.executePendingTransactions();
		// Lets the background reply for the removed fragment arrive, then idle() runs its handling
		// on the main thread.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void alertsWithoutNetwork() {
		// With no active network, Utils.isOnline returns false during start-up.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(LibMainActivity.class).setup();
		assertEquals("Internet is not available",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
