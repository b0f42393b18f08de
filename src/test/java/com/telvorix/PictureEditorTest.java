/*
 * Tests for the postcard picture editor. openEditor picks the first category and taps "use", then
 * waits for the PictureEditor fragment with its loading dialog closed. The tests apply a chosen
 * photo and check the saved image's frame and centre pixels, check the share intent, sign in
 * through an OAuth-style page, and move and scale a picture in SandboxView with synthetic touches.
 * option() drives the share-and-save dialog and idles the main looper so posted work runs.
 */
package com.telvorix;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;

import com.telvorix.activity.LibMainActivity;
import com.telvorix.bornander.SandboxView;
import com.telvorix.fragment.ChooseCategory;
import com.telvorix.fragment.PictureEditor;

import java.io.*;
import java.net.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureEditorTest {
	/**
	 * Set by openEditor or directly; the helper methods read it.
	 */
	private LibMainActivity activity;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
	}

	@Test
	public void framePhotoSaveAndFacebook() throws Exception {
		PictureEditor editor = openEditor();
		// A 40x40 solid blue PNG in the cache directory serves as the chosen photo.
		File photo = new File(activity.getCacheDir(), "photo.png");
		Bitmap blue = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		blue.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
		activity.findViewById(R.id.btnPictureEditorChoosePhoto).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPhLibrary).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		// Delivers the chooser's result directly, with a file Uri as the picked image.
		editor.onActivityResult(PictureEditor.SELECT_FILE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		option(R.id.txtSaveToPhone);
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.startsWith("File Saved to "));
		// Skips the 14 characters of "File Saved to " to get the file path.
		Bitmap saved = BitmapFactory.decodeFile(toast.substring(14));
		// The corner shows the frame colour and the centre shows the photo, so the photo sits
		// under the frame.
		assertEquals(0xffe53935, saved.getPixel(3, 3));
		assertEquals(Color.BLUE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));

		option(R.id.txtFacebook);
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.facebook.katana", share.getPackage());
		assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
	}

	@Test
	public void oneFingerDragsTwoFingersScale() {
		// A 200x200 view; the last two arguments are null.
		SandboxView view = new SandboxView(RuntimeEnvironment.getApplication(), bitmap(200, 200),
				bitmap(200, 200), 200, 200, null, null);
		Bitmap red = bitmap(10, 20);
		red.eraseColor(Color.RED);
		// A 10x20 bitmap scaled to a height of 200 gets a scale of 10, so it is 100 wide and
		// centred with a 50 px margin.
		view.setBackBitmap(red); // fitted: x 50..150, y 0..200
		view.onTouchEvent(ev(ACTION_DOWN, 100, 100));
		// Dragging 30 px right moves the picture to x 80..180, so x 75 is empty and x 175 is red.
		view.onTouchEvent(ev(ACTION_MOVE, 130, 100));
		view.onTouchEvent(ev(ACTION_UP, 130, 100));
		assertEquals(0, view.getBitmap().getPixel(75, 100));
		assertEquals(Color.RED, view.getBitmap().getPixel(175, 100));
		view.onTouchEvent(ev(ACTION_DOWN, 130, 50));
		// The pointer index shifted into the action bits marks this as the second finger going
		// down.
		view.onTouchEvent(ev(ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 130, 50, 130, 150));
		// The finger gap shrinks from 100 to 50, halving the size about the midpoint. Widths go
		// from 80..180 to 105..155 and heights from 0..200 to 50..150.
		view.onTouchEvent(ev(ACTION_MOVE, 130, 75, 130, 125)); // half about (130, 100): x 105..155, y 50..150
		Bitmap out = view.getBitmap();
		assertEquals(0, out.getPixel(100, 100));
		assertEquals(Color.RED, out.getPixel(110, 100));
		assertEquals(0, out.getPixel(130, 45));
		assertEquals(Color.RED, out.getPixel(130, 55));
	}

	@Test
	public void signsInToTwitterAndSends() throws Exception {
		openEditor();
		// The first sign-in is refused, the second approved; each should end in its own toast.
		signIn("&deny=1");
		StandIns.waitFor("a refusal", () -> ShadowToast.showedToast("Twitter connection failed"));
		signIn("");
		StandIns.waitFor("the picture sent", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Image sent"));
		assertTrue(ShadowToast.showedToast("Connected to Twitter as pet_owner"));
		String toast = ShadowToast.getTextOfLatestToast();
		// The success toast ends with an image address that must serve a decodable picture.
		assertNotNull(BitmapFactory.decodeStream(new URL(toast.substring(toast.indexOf("http://"))).openStream()));

		option(R.id.txtTwitter);
		// The second send has no sign-in step; it waits only for a toast that differs from the
		// first.
		StandIns.waitFor("a second send", () -> !toast.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Image sent"));
	}

	@Test
	public void failedFrameDownloadAlerts() throws Exception {
		activity = Robolectric.buildActivity(LibMainActivity.class).setup().get();
		activity.findViewById(R.id.tvMenuPostcards).performClick();
		StandIns.chooseCategory(activity, 0);
		// Makes the first card's download fail so the alert path runs.
		ChooseCategory.selectedCategoryList.get(0).put("ImagePath", "http://127.0.0.1:8765/missing.png");
		activity.findViewById(R.id.btnSelectedCategoryTapToUse).performClick();
		StandIns.waitFor("the alert", () -> "Please check your internet connection."
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}

	/** The browser's part: approve, or refuse with "&deny=1". */
	private void signIn(String answer) throws Exception {
		option(R.id.txtTwitter);
		StandIns.waitFor("the authorization page", () -> web() != null);
		WebView web = web();
		String page = shadowOf(web).getLastLoadedUrl();
		assertTrue(page, page.startsWith("http://127.0.0.1:8767/oauth/authorize?oauth_token="));
		HttpURLConnection browser = (HttpURLConnection) new URL(page + answer).openConnection();
		// Without following redirects, the Location header holds the callback address, which is
		// passed to the page's WebViewClient as a link tap would be.
		browser.setInstanceFollowRedirects(false);
		web.getWebViewClient().shouldOverrideUrlLoading(web, browser.getHeaderField("Location"));
	}

	private PictureEditor openEditor() throws Exception {
		activity = Robolectric.buildActivity(LibMainActivity.class).setup().get();
		activity.findViewById(R.id.tvMenuPostcards).performClick();
		StandIns.chooseCategory(activity, 0);
		activity.findViewById(R.id.btnSelectedCategoryTapToUse).performClick();
		// Waits for the editor fragment and for the latest dialog to be dismissed.
		StandIns.waitFor("the frame", () -> editor() != null && !ShadowDialog.getLatestDialog().isShowing());
		return editor();
	}

	private PictureEditor editor() {
		Object f = activity.getSupportFragmentManager().findFragmentById(R.id.llMain);
		return f instanceof PictureEditor ? (PictureEditor) f : null;
	}

	private void option(int id) {
		activity.findViewById(R.id.btnPictureEditorShareAndSave).performClick();
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static WebView web() {
		// Null when the latest dialog's content is not a WebView.
		Object v = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		return v instanceof WebView ? (WebView) v : null;
	}

	private static Bitmap bitmap(int w, int h) {
		return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Takes x,y pairs, one per pointer; pointer ids are 0, 1 and so on in order.
	 */
	private static MotionEvent ev(int action, float... xy) {
		int n = xy.length / 2;
		PointerProperties[] p = new PointerProperties[n];
		PointerCoords[] c = new PointerCoords[n];
		for (int i = 0; i < n; i++) {
			(p[i] = new PointerProperties()).id = i;
			(c[i] = new PointerCoords()).x = xy[2 * i];
			c[i].y = xy[2 * i + 1];
		}
		// Times, meta state, button state, device, edge flags, source and flags are all 0; x and y
		// precision are 1.
		return MotionEvent.obtain(0, 0, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
