/*
 * Drives BattleShip as a player does: starts it through Robolectric's activity lifecycle, gives its
 * GameView a bitmap surface, and sends touches to the view.
 */
package com.lorranex.battleship;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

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
}
