/*
 * The start: runs the game in its host here, Robolectric, and lets a person drive it from standard
 * input, one command a line (see README.md). It does the host's part only: the activity lifecycle,
 * a surface for the game's SurfaceView, touches, the options menu, list rows, the back key and
 * passing time. After each command it writes what the screen shows to a PNG file and prints each
 * new toast and each activity started.
 *
 *   mvn -q test-compile exec:java [-Dexec.args="land --png FILE"]
 */
package com.lorranex.battleship.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.lorranex.battleship.BitmapSurface;
import com.lorranex.battleship.Player;
import com.lorranex.battleship.Settings;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Robolectric's runner, the BitmapSurface shadow and native graphics all apply to play(), which is
 * the whole interactive session; main() only starts it through JUnit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/**
	 * A trailing "--png" with no file name after it is skipped, and the default screen.png stays;
	 * any other unknown word is ignored.
	 */
	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		String png = "screen.png";
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("land"))
				System.setProperty("battleship.land", "true");
			else if (args[i].equals("--png") && i + 1 < args.length)
				png = args[++i];
		}
		// Robolectric loads this class again in its own class loader: the options go as properties.
		System.setProperty("battleship.png", png);
		// Each failure's stack trace goes to standard error; the exit status is 0 only when the
		// run succeeded.
		Result result = new JUnitCore().run(Start.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * The session's state is shared by play, command, back and report. game is replaced on
	 * restart. settings is non-null only while the settings activity is in front. toasts holds how
	 * many toasts were already printed. closed is set once back has shut the game down.
	 */
	Player game;
	ActivityController<Settings> settings;
	int toasts;
	boolean closed;

	@Test
	public void play() throws IOException {
		// The qualifier must be set before Player builds the activity, or the portrait resources
		// are used.
		if (Boolean.getBoolean("battleship.land"))
			RuntimeEnvironment.setQualifiers("+land");
		game = new Player();
		String png = System.getProperty("battleship.png");
		System.out.println("screen: " + png);
		// The starting screen is written before any command is read.
		report(png);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while (!closed && (line = in.readLine()) != null) {
			// An empty line splits into one empty word, which matches no command and prints
			// "unknown command".
			String[] w = line.trim().split("\\s+");
			if (w[0].equals("quit"))
				break;
			// Missing or malformed numbers throw ArrayIndexOutOfBoundsException or
			// NumberFormatException. Both are RuntimeExceptions, so the message is printed and the
			// session goes on.
			try {
				if (!command(w))
					System.out.println("unknown command: " + line);
			} catch (RuntimeException e) {
				System.out.println("cannot do '" + line + "': " + e);
			}
			// After back closes the game its activity is destroyed, so no screen is written.
			if (!closed)
				report(png);
		}
	}

	/**
	 * Returns false only for an unknown first word; a known command returns true even when it
	 * prints its own problem.
	 */
	boolean command(String[] w) {
		switch (w[0]) {
		case "tap":
			game.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
			return true;
		case "drag":
			game.drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4]));
			return true;
		case "menu":
			// The menu is built fresh by the activity's own onCreateOptionsMenu, and the item is
			// looked up by resource name in the game's package. For example, "menu settings" finds
			// R.id.settings; a name with no matching item prints a message instead of selecting
			// anything.
			Menu menu = new RoboMenu(game.activity);
			game.activity.onCreateOptionsMenu(menu);
			MenuItem item = menu.findItem(game.activity.getResources().getIdentifier(w[1], "id",
					game.activity.getPackageName()));
			if (item == null)
				System.out.println("no menu item " + w[1]);
			else
				game.activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
			return true;
		case "click":
			// A showing AlertDialog, such as the difficulty choice, takes the click on its own
			// list. Otherwise the row goes to the list of the front activity.
			Dialog dialog = openDialog();
			ListView list = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView()
					: front().findViewById(android.R.id.list);
			Player.click(list, Integer.parseInt(w[1]));
			return true;
		case "back":
			back();
			return true;
		case "restart":
			// The old activity goes through pause, stop and destroy as when leaving, before a new
			// one is built.
			game.controller.pause().stop().destroy();
			game = new Player();
			return true;
		case "wait":
			// Runs the main looper about every 50 ms of wall time until the given milliseconds
			// pass. Math.max keeps the sleep from going negative if the clock passes end between
			// the check and the subtraction. The last idle runs what came due during the final
			// sleep.
			long end = System.currentTimeMillis() + Long.parseLong(w[1]);
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				sleep(Math.min(50, Math.max(0, end - System.currentTimeMillis())));
			}
			shadowOf(Looper.getMainLooper()).idle();
			return true;
		default:
			return false;
		}
	}

	/**
	 * Back acts on the front-most thing first: an open dialog, then the settings screen, and only
	 * then the game itself.
	 */
	void back() {
		Dialog dialog = openDialog();
		if (dialog != null) {
			dialog.dismiss();
		} else if (settings != null) {
			// The order follows a device: settings pauses, the game restarts and resumes, then
			// settings stops and is destroyed. The surface that report took away when settings
			// opened is given back last.
			settings.pause();
			game.controller.restart().resume();
			settings.stop().destroy();
			settings = null;
			BitmapSurface.create(game.view);
		} else {
			// A full key press, down then up, reaches the game before its lifecycle is ended.
			game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			game.controller.pause().stop().destroy();
			closed = true;
			System.out.println("the game is closed");
		}
	}

	Dialog openDialog() {
		// Only the latest dialog counts, and only while it shows, so a dismissed one lets back
		// fall through to the screens.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	Activity front() {
		return settings != null ? settings.get() : game.activity;
	}

	/** Starts each activity that the game asked for, prints it and the new toasts, and writes the PNG. */
	void report(String png) throws IOException {
		// Idling first lets work posted by the last command run before started activities and
		// toasts are read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started;
		// Each started intent is consumed once. Only Settings is actually built; other activities
		// are just printed.
		while ((started = shadowOf(game.activity).getNextStartedActivity()) != null) {
			System.out.println("started: " + started.getComponent().getShortClassName());
			if (started.getComponent().getClassName().equals(Settings.class.getName())) {
				// The game pauses, settings is set up, the game stops and its surface goes. The
				// holder then gives no canvas, so the game cannot draw while hidden.
				game.controller.pause();
				settings = Robolectric.buildActivity(Settings.class, started).setup();
				game.controller.stop();
				BitmapSurface.destroy(game.view);
			}
		}
		// If several toasts came during one command, only the latest text is printed.
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		Bitmap shot;
		if (settings == null) {
			// The copy keeps the overlay drawing off the game's own bitmap; children after the
			// first in the frame are drawn over it.
			shot = game.screen.copy(Bitmap.Config.ARGB_8888, true);
			ViewGroup frame = (ViewGroup) game.view.getParent();
			for (int i = 1; i < frame.getChildCount(); i++) // the splash, while it shows
				frame.getChildAt(i).draw(new Canvas(shot));
		} else {
			View window = settings.get().getWindow().getDecorView();
			window.jumpDrawablesToCurrentState(); // a check box shows its new state, not its animation
			// A showing dialog is drawn over the settings screen, from the bitmap's top-left
			// corner.
			shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(shot));
			Dialog dialog = openDialog();
			if (dialog != null)
				dialog.getWindow().getDecorView().draw(new Canvas(shot));
		}
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * The interrupt flag is restored instead of being lost.
	 */
	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
