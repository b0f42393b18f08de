/*
 * Starts the local HTTP servers from the stubs folder as separate java processes and helps tests
 * drive LibMainActivity under Robolectric. start must run before the activity sends its first
 * request, because it also gives the device its ANDROID_ID. chooseCategory and waitFor then poll
 * the UI: each round idles the main looper so that posted work and response callbacks run, and
 * sleeps so that the servers can answer.
 */
package com.telvorix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import com.telvorix.activity.LibMainActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/** Starts the stand-ins in stubs/ as a phone's network would find them, and waits on the app. */
public final class StandIns {
	/**
	 * Each entry is a source file under stubs/ and the port that server binds. Readiness is judged
	 * only by connecting to that port, so the two must match.
	 */
	private static final String[][] SERVERS = { { "ClinicServer", "8765" }, { "ParseServer", "8766" },
			{ "TwitterServer", "8767" } };

	/** Starts every stand-in that is not listening yet, and gives this device an ANDROID_ID. */
	public static void start() throws Exception {
		for (String[] server : SERVERS) {
			int port = Integer.parseInt(server[1]);
			// An open port is reused, so an earlier test in the same JVM does not start a second
			// copy that would fail to bind. A missing source file is skipped silently and never
			// checked.
			if (listening(port) || !new File("stubs/" + server[0] + ".java").exists())
				continue;
			final Process process = new ProcessBuilder("java", "stubs/" + server[0] + ".java")
					.inheritIO().start();
			// Kills the child server when the test JVM exits, so no server outlives the run.
			Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
			// Polls for up to 300 × 100 ms, which is 30 seconds.
			for (int i = 0; i < 300 && !listening(port); i++)
				Thread.sleep(100);
			assertTrue(server[0] + " did not start", listening(port));
		}
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "test-device");
	}

	/**
	 * Gives true only when a TCP connect succeeds. A refused connection or any other error gives
	 * false.
	 */
	private static boolean listening(int port) {
		try (Socket socket = new Socket("127.0.0.1", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Once the postcard categories are listed, chooses the one at position and waits for its
	 * cards; returns how many categories were listed.
	 */
	public static int chooseCategory(LibMainActivity activity, int position) throws InterruptedException {
		// The instanceof pattern also covers a view that is still null. Checking count > position
		// ensures the row about to be clicked exists.
		waitFor("the categories", () -> activity.findViewById(R.id.lvChooseCategory) instanceof ListView l
				&& l.getCount() > position);
		ListView list = activity.findViewById(R.id.lvChooseCategory);
		// Passes no row view, and position again as the item id.
		list.performItemClick(null, position, position);
		waitFor("the cards", () -> activity.findViewById(R.id.btnSelectedCategoryTapToUse) != null);
		return list.getCount();
	}

	/** Runs the main looper until the condition holds, failing after 20 seconds. */
	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// Waits 1000 rounds × 20 ms, which is about 20 seconds plus the time spent idling.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting for " + what);
	}
}
