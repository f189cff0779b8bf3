/*
 * Checks the game's rules by calling the model directly, without touches: the Board, Ship and
 * Weapon objects of a Player's view, and GameView.androplay for the computer's turn. shoot aims a
 * weapon with the board's geometry and fires it on that board. place sets a ship's cell and
 * orientation, then has the ship refit to its board. difficulty stores the option string.
 * computerTurn reports the cells that one computer turn newly marked.
 */
package com.lorranex.battleship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** The rules that the jobs rest on: ships on the board, shots, bombs, weapons, the end, the computer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {

	static void shoot(Board board, Weapon weapon, int cell) {
		// setTarget needs the board's offsets and square sizes to turn the cell into a target area
		// before shoot applies it.
		weapon.setTarget(cell, board.topW, board.topH, board.squareW, board.squareH);
		board.shoot(weapon);
	}

	static void place(Ship ship, int location, Ship.Orientation orientation) {
		// setOrientation with the board's bounds is what pulls a ship that sticks out back onto
		// the board.
		ship.setPosition(location, orientation);
		ship.setOrientation(ship.parent.topW, ship.parent.topH, ship.parent.W, ship.parent.H);
	}

	static void difficulty(String value) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(Settings.OPT_DIFFICULTY, value).commit();
	}

	/** The cells that a computer's turn shot at. */
	static Set<Integer> computerTurn(GameView view) {
		// The computer's shots are the difference between the marks before and after androplay. A
		// TreeSet keeps the result sorted for comparison.
		Set<Integer> before = new HashSet<Integer>(view.board.hits);
		before.addAll(view.board.misses);
		view.androplay();
		Set<Integer> after = new TreeSet<Integer>(view.board.hits);
		after.addAll(view.board.misses);
		after.removeAll(before);
		return after;
	}

	@Test
	public void shipsStayOnTheBoard() {
		Ship ship = new Player().view.board.ships[3];
		// Ship 3 covers four cells. At 38 (column 8) horizontally it is pulled back to column 6,
		// giving 36. At 85 vertically it goes up to row 6, giving 65. Rotating at 83 stands it up,
		// also from row 6, giving 63.
		place(ship, 38, Ship.Orientation.H);
		assertEquals(36, ship.location);
		place(ship, 85, Ship.Orientation.V);
		assertEquals(65, ship.location);
		place(ship, 83, Ship.Orientation.H);
		ship.rotate();
		assertEquals(63, ship.location);

		place(ship, 6, Ship.Orientation.H);
		int x = 6 * ship.parent.squareW + 5;
		long now = SystemClock.uptimeMillis();
		// Grabbed at column 6 of row 0: two squares to the right would overrun the edge, so
		// moveIndex stays 6; two squares to the left gives 4.
		ship.selectShip(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
		ship.move(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + 2 * ship.parent.squareW, 5, 0));
		assertEquals(6, ship.moveIndex);
		ship.move(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x - 2 * ship.parent.squareW, 5, 0));
		assertEquals(4, ship.moveIndex);
	}

	@Test
	public void shipsThatTouchOverlapAndAGapDoesNot() {
		Board board = new Player().view.board;
		Ship a = board.ships[0], b = board.ships[1];
		// Ship 0 covers 0 and 1. b at 2 touches it side-on, and b at 12 touches it corner-on, so
		// both overlap. b at 3 or at 20 leaves a gap, so neither does.
		place(a, 0, Ship.Orientation.H);
		place(b, 2, Ship.Orientation.H);
		assertTrue(a.overlap(b));
		place(b, 12, Ship.Orientation.V);
		assertTrue(a.overlap(b));
		place(b, 3, Ship.Orientation.H);
		assertFalse(a.overlap(b));
		place(b, 20, Ship.Orientation.H);
		assertFalse(a.overlap(b));
	}

	@Test
	public void sinkingMarksTheBorderCutAtTheEdgesAsMisses() {
		Board board = new Player().view.board;
		// All ships are moved to the bottom-right corner, then ship 0 stands at 0, covering 0 and
		// 10. The first hit marks no misses; the sinking marks the border, cut at the top and left
		// edges.
		for (Ship ship : board.ships)
			place(ship, 99, Ship.Orientation.H);
		place(board.ships[0], 0, Ship.Orientation.V);
		shoot(board, board.weapons[0], 0);
		assertTrue(board.misses.isEmpty());
		shoot(board, board.weapons[0], 10);
		assertEquals(new TreeSet<Integer>(Arrays.asList(0, 1, 10, 11, 20, 21)), new TreeSet<Integer>(board.misses));
	}

	static List<Integer> area(Weapon weapon, int cell) {
		// Offsets of 0 and squares of 10 keep the geometry simple. Entries of −1 lie off the board
		// and are dropped.
		weapon.setTarget(cell, 0, 0, 10, 10);
		List<Integer> cells = new ArrayList<Integer>();
		for (int i : weapon.getTargetIndexes())
			if (i > -1)
				cells.add(i);
		Collections.sort(cells);
		return cells;
	}

	@Test
	public void bombsAreCutAtTheBoardsEdges() {
		Weapon[] w = new Player().view.board.weapons;
		// The expected areas are: weapons[1] covers the cell and the one below; weapons[2] covers
		// the 3 × 3 square around the cell; weapons[3] covers rows and columns from one before to
		// two after the cell. Every area is cut at the edges; for example, weapons[3] at 9 keeps
		// rows 0–2 and columns 8–9.
		assertEquals(Arrays.asList(45), area(w[0], 45));
		assertEquals(Arrays.asList(9, 19), area(w[1], 9));
		assertEquals(Arrays.asList(99), area(w[1], 99));
		assertEquals(Arrays.asList(0, 1, 10, 11), area(w[2], 0));
		assertEquals(Arrays.asList(88, 89, 98, 99), area(w[2], 99));
		assertEquals(Arrays.asList(34, 35, 36, 44, 45, 46, 54, 55, 56), area(w[2], 45));
		assertEquals(Arrays.asList(0, 1, 2, 10, 11, 12, 20, 21, 22), area(w[3], 0));
		assertEquals(Arrays.asList(77, 78, 79, 87, 88, 89, 97, 98, 99), area(w[3], 88));
		assertEquals(Arrays.asList(8, 9, 18, 19, 28, 29), area(w[3], 9));
		assertEquals(Arrays.asList(34, 35, 36, 37, 44, 45, 46, 47, 54, 55, 56, 57, 64, 65, 66, 67), area(w[3], 45));
	}

	@Test
	public void aWeaponGoesDeadWhenItsShipSinks() {
		Board board = new Player().view.board;
		Weapon bomb2 = board.weapons[1];
		// The charge is filled by hand. Sinking ship 1 leaves bomb2 on, but sinking ship 2 turns
		// it off. Afterwards fillCapacity() leaves 0, and the control cannot be selected.
		bomb2.fillCapacity = bomb2.capacity;
		for (int cell : Player.cells(board.ships[1]))
			shoot(board, board.weapons[0], cell);
		assertTrue(bomb2.on());
		for (int cell : Player.cells(board.ships[2]))
			shoot(board, board.weapons[0], cell);
		assertFalse(bomb2.on());
		bomb2.fillCapacity();
		assertEquals(0, bomb2.fillCapacity);
		assertFalse(bomb2.checkSelection(bomb2.controlRect.centerX(), bomb2.controlRect.centerY()));
	}

	@Test
	public void theComputerWinsWhenAllSixteenSquaresAreHit() {
		GameView view = new Player().view;
		List<Integer> last = null;
		// Every cell but the first one of ship 4 is hit, which makes 15; the last shot makes 16
		// before androplay checks for the end.
		for (Ship ship : view.board.ships) {
			last = Player.cells(ship);
			for (int cell : last)
				if (ship != view.board.ships[4] || cell != last.get(0))
					shoot(view.board, view.board.weapons[0], cell);
		}
		assertEquals(15, view.board.hits.size());
		assertFalse(view.board.checkFinishGame());
		shoot(view.board, view.board.weapons[0], last.get(0));
		view.androplay();
		assertEquals(GameView.GameState.ANDROID_WIN, view.gameState);
	}

	@Test
	public void difficultyMapsTheStoredValue() {
		// With nothing stored the difficulty is EASY.
		assertEquals(Settings.Difficulty.EASY, Settings.getDifficulty(RuntimeEnvironment.getApplication()));
		difficulty("2");
		assertEquals(Settings.Difficulty.MEDIUM, Settings.getDifficulty(RuntimeEnvironment.getApplication()));
		difficulty("3");
		assertEquals(Settings.Difficulty.EXPERT, Settings.getDifficulty(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void mediumFollowsAHitAndExpertFollowsALine() {
		GameView view = new Player().view;
		// The difficulty is stored after the game was built, so it is read by the computer's turn.
		// After a hit on ship 4's third cell, medium is expected to shoot the index one higher.
		difficulty("2");
		List<Integer> cells = Player.cells(view.board.ships[4]);
		shoot(view.board, view.enemyBoard.weapons[0], cells.get(2));
		assertEquals(new TreeSet<Integer>(Arrays.asList(cells.get(2) + 1)), computerTurn(view));

		view = new Player().view;
		difficulty("3");
		cells = Player.cells(view.board.ships[4]);
		// Two hits in a line on cells 1 and 2 are expected to make expert shoot at either end,
		// cell 0 or cell 3.
		shoot(view.board, view.enemyBoard.weapons[0], cells.get(1));
		shoot(view.board, view.enemyBoard.weapons[0], cells.get(2));
		Set<Integer> shot = computerTurn(view);
		assertTrue(shot.equals(new TreeSet<Integer>(Arrays.asList(cells.get(0))))
				|| shot.equals(new TreeSet<Integer>(Arrays.asList(cells.get(3)))));
	}

	@Test
	public void expertAimsAtTheLikeliestFreeCellWithItsChargedWeapon() {
		GameView view = new Player().view;
		difficulty("3");
		// On an untouched board, expert's first shot falls among the four middle cells.
		assertTrue(Arrays.asList(44, 45, 54, 55).containsAll(computerTurn(view)));

		Weapon bomb4 = view.enemyBoard.weapons[3];
		// A full bomb4 is expected to be chosen, to mark at least four cells, and to be left with
		// a charge of 1.
		bomb4.fillCapacity = bomb4.capacity;
		assertTrue(computerTurn(view).size() >= 4);
		assertSame(bomb4, view.androidWeapon);
		assertEquals(1, bomb4.fillCapacity);
	}
}
