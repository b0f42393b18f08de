/*
 * Tests of the settings form opened from the header's settings icon. open() taps the icon and
 * waits for the tagged fields, and submit() taps the last child of the field list. The first test
 * saves details, including non-ASCII text and "&", then reopens the form to see them again. The
 * second test clears a prefilled field and checks that nothing is sent.
 */
package com.telvorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telvorix.activity.LibMainActivity;
import com.telvorix.constants.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private LibMainActivity activity;
	/**
	 * Filled by open() once the fields are built; field() and submit() read it.
	 */
	private LinearLayout fields;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		activity = Robolectric.buildActivity(LibMainActivity.class).setup().get();
	}

	@Test
	public void sendsDetailsAndShowsThemAgain() throws Exception {
		open();
		// zip and zip_code share a row that is nested inside the field list.
		assertSame(field("zip").getParent(), field("zip_code").getParent());
		assertNotSame(fields, field("zip").getParent());
		// The "Å" and "&" check that text survives the round trip unchanged.
		field("name").setText("Åsa Berg & Co");
		field("emailaddress").setText("asa@example.org");
		field("city").setText("Kansas City");
		field("zip").setText("12345");
		field("zip_code").setText("6789");
		submit();
		StandIns.waitFor("the answer", () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && "Your details are saved".equals(String.valueOf(shadowOf(d).getMessage()));
		});
		assertEquals("Success", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		activity.findViewById(R.id.tvMenuNews).performClick();
		StandIns.waitFor("the icon", () -> LibMainActivity.ivHeaderSettings.getVisibility() == View.VISIBLE);
		open();
		assertEquals("Åsa Berg & Co", field("name").getText().toString());
		assertEquals("Kansas City", field("city").getText().toString());
		assertEquals("12345", field("zip").getText().toString());
		// zip_code comes back empty after saving, while zip keeps its value.
		assertEquals("", field("zip_code").getText().toString());
	}

	@Test
	public void emptyFieldsAreNotSent() throws Exception {
		// A different device id gives a prefilled form, with "Saint Louis" as the city.
		Constants.DEVICE_ID = "new-device";
		open();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals("Saint Louis", field("city").getText().toString());
		field("city").setText("");
		submit();
		StandIns.waitFor("the toast", () -> "Please fill the information".equals(ShadowToast.getTextOfLatestToast()));
		// No new dialog appears, so the empty field stopped the submission.
		assertSame(loading, ShadowDialog.getLatestDialog());
	}

	private void open() throws Exception {
		LibMainActivity.ivHeaderSettings.performClick();
		StandIns.waitFor("the fields", () -> (fields = activity.findViewById(R.id.llSettingMain)) != null
				&& fields.findViewWithTag("emailaddress") != null);
		// The settings icon stays hidden while the form is open.
		assertEquals(View.GONE, LibMainActivity.ivHeaderSettings.getVisibility());
	}

	private EditText field(String name) {
		return (EditText) fields.findViewWithTag(name);
	}

	private void submit() {
		// The submit control is the last child of the field list.
		fields.getChildAt(fields.getChildCount() - 1).performClick();
	}
}
