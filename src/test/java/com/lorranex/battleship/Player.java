/*
 * Drives BattleShip as a player does: starts it through Robolectric's activity lifecycle, gives its
 * GameView a bitmap surface, and sends touches to the view.
 */
package com.lorranex.battleship;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class Player {
	public final ActivityController<BattleShip> controller;
	public final BattleShip activity;
	public final GameView view;
	public final Bitmap screen;

	public Player() {
		controller = Robolectric.buildActivity(BattleShip.class).setup();
		activity = controller.get();
		view = activity.gameView;
		screen = BitmapSurface.create(view);
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void tap(Rect rect) {
		tap(rect.exactCenterX(), rect.exactCenterY());
	}

	/** Down at the first point, a few moves, up at the second. */
	public void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 4; i++)
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	/** Touches the middle of a board cell. */
	public void tapCell(Board board, int index) {
		tap(board.topW + (index % 10 + 0.5f) * board.squareW, board.topH + (index / 10 + 0.5f) * board.squareH);
	}

	/** Aims at an enemy cell and presses fire. */
	public void fireAt(int index) {
		tapCell(view.enemyBoard, index);
		tap(view.controlPanel.fireRect);
	}

	/** Picks row N of a list screen. */
	public static void click(ListView list, int row) {
		list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The board cells that a ship covers. */
	public static List<Integer> cells(Ship ship) {
		List<Integer> cells = new ArrayList<Integer>();
		for (int i = 0; i < ship.size; i++)
			cells.add(ship.location + (ship.orientation == Ship.Orientation.H ? i : 10 * i));
		return cells;
	}

	/** Sets an option as the Settings screen stores it. */
	public static void option(String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(key, value).commit();
	}
}
