/*
 * Robolectric tests of the Home screen. setUp starts StandIns, builds LibMainActivity, waits for
 * the side menu, opens Home from it and waits until the right-hand column has rows. Each test then
 * taps views and reads the activity starts that the shadow recorded, the dialogs or the loaded web
 * data. The form test also hands the form's result back so the main activity can switch to News.
 */
package com.telvorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.activity.Form;
import com.telvorix.activity.LibMainActivity;
import com.telvorix.activity.WebContent;
import com.telvorix.constants.Constants;
import com.telvorix.fragment.News;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Created in setUp; the other helpers read its views and shadow.
	 */
	private LibMainActivity activity;
	private ShadowActivity shadow;
	/**
	 * Container of the right-hand icon rows; it is assigned inside the waitFor condition because
	 * it exists only once Home's layout is attached.
	 */
	private LinearLayout right;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		activity = Robolectric.buildActivity(LibMainActivity.class).setup().get();
		shadow = shadowOf(activity);
		// The menu opens by itself once the start screen has loaded; Home is clicked only after
		// that.
		StandIns.waitFor("News", () -> find(R.id.llMenu).getVisibility() == View.VISIBLE);
		find(R.id.tvMenuHome).performClick();
		StandIns.waitFor("Home's data", () -> (right = find(R.id.llHomeRight)) != null
				&& right.getChildCount() > 0);
	}

	/**
	 * Each row holds two icons. Icon i is in row i/2, with even i as ivHomeRight1 and odd i as
	 * ivHomeRight2; for example, i = 5 is the second icon of row 2.
	 */
	private View rightIcon(int i) {
		return right.getChildAt(i / 2).findViewById(i % 2 == 0 ? R.id.ivHomeRight1 : R.id.ivHomeRight2);
	}

	private Intent click(View v) {
		v.performClick();
		// Returns the next recorded activity start, or null if the click started none.
		return shadow.getNextStartedActivity();
	}

	private <T extends View> T find(int id) {
		return activity.findViewById(id);
	}

	private static WebView page(Activity a) {
		// Assumes the activity's content view has the WebView as its first child.
		return (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void showsClinicDetailsAndActsOnTaps() throws Exception {
		StandIns.waitFor("pictures", () -> ((ImageView) find(R.id.ivHomeLogo)).getDrawable() != null
				&& ((ImageView) find(R.id.ivHomePicture)).getDrawable() != null);
		TextView title = find(R.id.tvHomeTitle);
		assertEquals("Telvorix Veterinary Clinic", title.getText().toString());
		assertEquals(View.VISIBLE, title.getVisibility());
		assertTrue(shadowOf((WebView) find(R.id.wvHomeDescription)).getLastLoadData().data
				.startsWith("Caring for dogs"));
		// Three rows give six icon slots; the sixth (index 5) is hidden, so five are in use.
		assertEquals(3, right.getChildCount());
		assertEquals(View.INVISIBLE, rightIcon(5).getVisibility());
		assertEquals("OUR TEAM", ((TextView) find(R.id.tvHomeBottom)).getText().toString());

		Intent map = click(find(R.id.ivHomeMap));
		assertEquals(WebContent.class.getName(), map.getComponent().getClassName());
		// Starts WebContent from the captured intent to check that it loads the map page.
		WebView page = page(Robolectric.buildActivity(WebContent.class, map).setup().get());
		assertEquals(Constants.SERVER_URL + "home_map.html", shadowOf(page).getLastLoadedUrl());
		assertEquals(Constants.SERVER_URL + "home_team.html", click(find(R.id.tvHomeBottom)).getStringExtra("path"));
		Intent call = click(find(R.id.ivHomePhone));
		// Joins action and data into one string so a failure shows both.
		assertEquals(Intent.ACTION_CALL + " tel:+15550100", call.getAction() + " " + call.getData());
		// The email tap starts a chooser; the actual send intent is wrapped in EXTRA_INTENT.
		Intent send = click(find(R.id.ivHomeEmail)).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("info@telvorix.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	/** Each right icon holds the next one's field too; the earlier field wins. */
	@Test
	public void rightIconDoesFirstThingItsMapHolds() {
		assertEquals(Constants.SERVER_URL + "home_about.html", click(rightIcon(0)).getStringExtra("path"));
		Intent send = click(rightIcon(1)).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("care@telvorix.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Appointment", click(rightIcon(2)).getStringExtra("type"));
		WebView page = null;
		// Icons 3 and 4 open a dialog whose WebView is loaded with HTML data; the loop keeps the
		// last page for the link check.
		for (int i = 3; i < 5; i++) {
			rightIcon(i).performClick();
			page = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
			assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.startsWith(i == 3 ? "<h3>Opening" : "<h3>Emergency"));
		}
		// Calls the dialog page's client directly, as a tapped phone link would, and expects a
		// dial activity to start.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:+15550199");
		assertEquals(Intent.ACTION_DIAL, shadow.getNextStartedActivity().getAction());
	}

	@Test
	public void sentFormWithNewsRedirectShowsNews() throws Exception {
		rightIcon(2).performClick();
		// Peek leaves the request queued; the same intent is needed later for receiveResult.
		Intent request = shadow.peekNextStartedActivityForResult().intent;
		String url = request.getStringExtra("form_url");
		// The form URL gets deviceid and devicetype query parameters appended.
		assertEquals(Constants.FORM_APPOINTMENT_URL + "&deviceid=test-device&devicetype=ANDROID", url);
		Activity form = Robolectric.buildActivity(Form.class, request).setup().get();
		WebView page = page(form);
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		// The WebView's part: send the served form to its action and land where the stand-in sends it.
		String html = new Scanner(new URL(url).openStream()).useDelimiter("\\A").next();
		// The regex keeps only the single-quoted action attribute, resolved against the form's
		// URL.
		HttpURLConnection post = (HttpURLConnection) new URL(new URL(url),
				html.replaceAll("(?s).*action='([^']*)'.*", "$1")).openConnection();
		post.setDoOutput(true);
		post.getOutputStream().write("Pet+name=Rex".getBytes());
		// Opening the input stream sends the POST and follows redirects, so post.getURL() is the
		// final landing address.
		post.getInputStream().close();
		shadowOf(page).getWebViewClient().onPageFinished(page, post.getURL().toString());
		assertTrue(form.isFinishing());
		// Hands the form's result code and intent back to the main activity, as the system would
		// on finish.
		shadow.receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		StandIns.waitFor("News", () -> activity.getSupportFragmentManager().findFragmentById(R.id.llMain) instanceof News
				&& shadowOf((WebView) find(R.id.webView1)).getLastLoadData() != null);
		assertTrue(LibMainActivity.isNewsClicked);
		// Runs the posted main-thread work, after which the menu must be closed.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, find(R.id.llMenu).getVisibility());
	}
}
