/*
 * Opens the app's first screen outside the plain test run. After starting StandIns and
 * LibMainActivity, it waits until the menu is visible and the logo has a drawable. It then walks
 * the whole window tree, printing visible text, web data and pictures with indentation, and draws
 * the window into target/screen.png. The NATIVE graphics mode makes drawing produce real pixels.
 */
package com.telvorix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.activity.LibMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a phone would (mvn -B test -Dtest=LaunchApp): the stand-ins, then
 * LibMainActivity; once the first screen has loaded it prints what the screen shows and writes
 * target/screen.png. Not part of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
	@Test
	public void launch() throws Exception {
		StandIns.start();
		LibMainActivity activity = Robolectric.buildActivity(LibMainActivity.class).setup().get();
		View menu = activity.findViewById(R.id.llMenu);
		ImageView logo = activity.findViewById(R.id.imgMainHome);
		// Both conditions must hold; the logo image can arrive after the menu opens.
		StandIns.waitFor("the first screen", () -> menu.getVisibility() == View.VISIBLE && logo.getDrawable() != null);
		View window = activity.getWindow().getDecorView();
		print(window, "");
		// Size comes from the decor view after layout, so the picture covers the whole window at
		// full opacity.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the window: target/screen.png");
	}

	private static void print(View view, String indent) {
		// A view that is not visible is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Views without an id (NO_ID is -1) print with an empty name instead of failing the
		// resource lookup.
		String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		if (view instanceof TextView)
			System.out.println(indent + name + ": " + ((TextView) view).getText());
		else if (view instanceof WebView && Shadows.shadowOf((WebView) view).getLastLoadData() != null)
			System.out.println(indent + name + " (web): " + Shadows.shadowOf((WebView) view).getLastLoadData().data);
		else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
			System.out.println(indent + name + " (picture) " + view.getWidth() + "x" + view.getHeight());
		// Recurses into children two spaces deeper, so indentation shows nesting depth.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
