/*
 * Checks that opening a postcard from the first category raises its usage counter on the Parse
 * server by one each time. The test opens the card twice, going back in between.
 */
package com.telvorix;


import com.telvorix.activity.LibMainActivity;
import com.telvorix.constants.Constants;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UsageCountersTest {
	@Before
	public void setUp() throws Exception {
		StandIns.start();
	}

	@Test
	public void openingTheFirstPostcardCountsIt() throws Exception {
		// The baseline is read first because the server process and its counts outlive single
		// tests.
		long before = count();
		LibMainActivity activity = Robolectric.buildActivity(LibMainActivity.class).setup().get();
		activity.findViewById(R.id.tvMenuPostcards).performClick();
		StandIns.chooseCategory(activity, 0);
		// On each round, i is added to the baseline: a baseline of 5 expects 6, then 7. After
		// going back, the card button must reappear before it is clicked again.
		for (int i = 1; i <= 2; i++) {
			StandIns.waitFor("the card", () -> activity.findViewById(R.id.btnSelectedCategoryTapToUse) != null);
			activity.findViewById(R.id.btnSelectedCategoryTapToUse).performClick();
			long expected = before + i;
			StandIns.waitFor("count " + expected, () -> count() == expected);
			activity.findViewById(R.id.btnPictureEditorBack).performClick();
		}
	}

	/** Postcards.Top_Postard_1 on the Parse stand-in. */
	private static long count() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(Constants.PARSE_URL + "Postcards/"
					+ Constants.PARSE_ROW_ID).openConnection();
			conn.setRequestProperty("X-Parse-Application-Id", Constants.PARSE_APPLICATION_ID);
			conn.setRequestProperty("X-Parse-REST-API-Key", Constants.PARSE_REST_KEY);
			// A 404 means no increment has created the row yet, so the count is zero. optLong also
			// gives 0 when the row lacks the column.
			if (conn.getResponseCode() == 404)
				return 0;
			return new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next())
					.optLong("Top_Postard_1");
		} catch (Exception e) {
			// Rethrows as an unchecked error so that the BooleanSupplier lambdas can call count().
			throw new AssertionError(e);
		}
	}
}
