package com.lorranex.battleship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

	/** The colour at the left of a rectangle's middle row: a button's face beside its word. */
	static int colorAt(Player player, Rect rect) {
		return player.screen.getPixel(rect.left + 6, rect.centerY()) & 0xffffff;
	}

	@Test
	public void startDrawsTheShipPlacingScreen() {
		Player player = new Player();
		GameView view = player.view;
		assertEquals(GameView.GameState.SHIP_DEPLOYMENT, view.gameState);
		assertEquals(0x1565c0, colorAt(player, view.controlPanel.rotateRect));
		assertEquals(0x2e7d32, colorAt(player, view.controlPanel.doneRect));
		assertTrue(view.board.checkShipDeployment());
		for (Ship ship : view.board.ships)
			assertNotEquals(0x1e5aa8, colorAt(player, ship.shipRect));
	}

	@Test
	public void switchButtonMovesTheSelectionToTheNextShip() {
		Player player = new Player();
		Board board = player.view.board;
		player.tap(board.ships[3].shipRect);
		assertSame(board.ships[3], board.selectedShip);
		player.tap(player.view.controlPanel.switchRect);
		assertSame(board.ships[4], board.selectedShip);
		assertTrue(board.ships[4].selected);
		assertFalse(board.ships[3].selected);
	}
}
