/*
 * Checks LibMainActivity's start-up and menu navigation. It steps the controller by hand, so the
 * menu can be seen closed before start. It then confirms that News is the first fragment, waits
 * for the menu to open, switches to Home and checks that the menu closes.
 */
package com.telvorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.telvorix.activity.LibMainActivity;
import com.telvorix.fragment.Home;
import com.telvorix.fragment.News;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LibMainActivityTest {
	@Before
	public void setUp() throws Exception {
		StandIns.start();
	}

	@Test
	public void startsOnNewsOpensMenuAndSwitchesScreens() throws Exception {
		// Only onCreate has run here, so the menu is still gone.
		ActivityController<LibMainActivity> controller = Robolectric.buildActivity(LibMainActivity.class).create();
		LibMainActivity activity = controller.get();
		View menu = activity.findViewById(R.id.llMenu);
		assertEquals(View.GONE, menu.getVisibility());
		controller.start().resume().visible();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.llMain) instanceof News);
		StandIns.waitFor("the menu to open", () -> menu.getVisibility() == View.VISIBLE);

		activity.findViewById(R.id.tvMenuHome).performClick();
		StandIns.waitFor("Home", () -> activity.getSupportFragmentManager()
				.findFragmentById(R.id.llMain) instanceof Home);
		// Choosing a screen from the menu also hides the menu.
		assertEquals(View.GONE, menu.getVisibility());
	}
}
