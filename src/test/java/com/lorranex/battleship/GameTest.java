/*
 * Drives the game through Player as a person would, with taps, drags, menu and list clicks and
 * lifecycle steps. Each test checks both the model (GameView's state, boards, ships and weapons)
 * and pixels sampled from the bitmap that the surface draws on. Most attack tests begin with
 * attack(), which switches the animation option off and accepts the random fleet. The one test
 * that leaves the animation option alone waits in real time instead. Options go straight into the
 * default shared preferences through Player.option, before or during a game. Cells are numbered
 * row × 10 + column on a ten-by-ten board.
 */
package com.lorranex.battleship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** One test a job of the game, driven as a player drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

	/** The colour at the left of a rectangle's middle row: a button's face beside its word. */
	static int colorAt(Player player, Rect rect) {
		// Masking with 0xffffff drops alpha. For example, a rectangle with left 100, top 40 and
		// bottom 80 is sampled at (106, 60).
		return player.screen.getPixel(rect.left + 6, rect.centerY()) & 0xffffff;
	}

	/** Starts the game with the animation off and presses OK on the random fleet. */
	static Player attack() {
		// The option is stored before new Player so that the game is started with it.
		Player.option(Settings.OPT_ANIMATION, false);
		Player player = new Player();
		// The random fleet is accepted as it comes; the first test expects such a fleet to pass
		// checkShipDeployment.
		player.tap(player.view.controlPanel.doneRect);
		return player;
	}

	@Test
	public void startDrawsTheShipPlacingScreenUnderTheSplash() throws InterruptedException {
		Player player = new Player();
		GameView view = player.view;
		assertEquals(GameView.GameState.SHIP_DEPLOYMENT, view.gameState);
		// In portrait the panel lies below the board: its top is no higher than the view's width.
		assertTrue(view.controlPanel.rotateRect.top >= view.getWidth());
		assertEquals(0x1565c0, colorAt(player, view.controlPanel.rotateRect));
		assertEquals(0x2e7d32, colorAt(player, view.controlPanel.doneRect));
		assertTrue(view.board.checkShipDeployment());
		for (Ship ship : view.board.ships)
			assertNotEquals(0x1e5aa8, colorAt(player, ship.shipRect));
		// Two children means the game view plus the splash. After 3.6 s of real time and an idle
		// looper, the splash is expected gone.
		assertEquals(2, player.activity.gameFrame.getChildCount());
		Thread.sleep(3600);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, player.activity.gameFrame.getChildCount());
	}

	@Test
	@Config(qualifiers = "+land")
	public void landscapePutsThePanelBesideTheBoard() {
		Player player = new Player();
		// In landscape the panel lies beside the board: its left edge is at or past the view's
		// height.
		assertTrue(player.view.controlPanel.rotateRect.left >= player.view.getHeight());
		assertEquals(0x1565c0, colorAt(player, player.view.controlPanel.rotateRect));
	}

	@Test
	public void dragMovesAShipToTheNewCell() {
		Player player = new Player();
		Board board = player.view.board;
		Ship ship = board.ships[4];
		int from = ship.location;
		// lastRow is the lowest row the ship's first cell may use. For example, a vertical ship of
		// size 3 at location 75 has lastRow 7, already reached, so step is −10 and the ship should
		// end at 65.
		int lastRow = ship.orientation == Ship.Orientation.H ? 9 : 10 - ship.size;
		int step = from / 10 < lastRow ? 10 : -10;
		// x and y are (column + 0.5) and (row + 0.5) squares, a point inside the ship's first
		// cell.
		float x = (from % 10 + 0.5f) * board.squareW, y = (from / 10 + 0.5f) * board.squareH;
		// step / 10 is +1 or −1, so the drag ends one square height lower or higher.
		player.drag(x, y, x, y + step / 10 * board.squareH);
		assertEquals(from + step, ship.location);
		assertEquals((from + step) / 10 * board.squareH, ship.shipRect.top);
	}

	@Test
	public void rotateTurnsTheSelectedShipOrAsksForOne() {
		Player player = new Player();
		player.tap(player.view.controlPanel.rotateRect);
		assertEquals("first select a ship, then rotate", ShadowToast.getTextOfLatestToast());
		// the first ship lies along the bottom row; switch picks it, rotate stands it up inside the board
		Board board = player.view.board;
		Ship ship = board.ships[0];
		// Cell 90 is the start of the bottom row. The expected result, location 80 with top 8
		// squares down and bottom at the board's foot, shows ship 0 covering two rows, 8 and 9.
		RulesTest.place(ship, 90, Ship.Orientation.H);
		player.tap(player.view.controlPanel.switchRect);
		player.tap(player.view.controlPanel.rotateRect);
		assertEquals(80, ship.location);
		assertEquals(board.topH + 8 * board.squareH, ship.shipRect.top);
		assertEquals(board.topH + board.H, ship.shipRect.bottom);
		Ship.Orientation before = ship.orientation;
		// Tapping the ship selects it directly, so rotate now acts instead of showing the toast.
		player.tap(ship.shipRect);
		player.tap(player.view.controlPanel.rotateRect);
		assertNotEquals(before, ship.orientation);
	}

	@Test
	public void switchButtonMovesTheSelectionToTheNextShip() {
		Player player = new Player();
		Board board = player.view.board;
		// Switch moves the selection from index 3 to 4 and clears the old ship's flag.
		player.tap(board.ships[3].shipRect);
		assertSame(board.ships[3], board.selectedShip);
		player.tap(player.view.controlPanel.switchRect);
		assertSame(board.ships[4], board.selectedShip);
		assertTrue(board.ships[4].selected);
		assertFalse(board.ships[3].selected);
	}

	@Test
	public void doneRefusesTouchingShipsAndStartsTheAttackWithAValidFleet() {
		Player player = new Player();
		Board board = player.view.board;
		// two ships of one orientation: the smaller (lower index) fits on the larger's first cell
		Ship a = null, b = null;
		// Five ships with only two orientations mean that at least two share one, so a and b are
		// always found.
		for (int i = 0; i < 5 && b == null; i++)
			for (int j = i + 1; j < 5 && b == null; j++)
				if (board.ships[i].orientation == board.ships[j].orientation) {
					a = board.ships[i];
					b = board.ships[j];
				}
		int home = a.location;
		player.drag(a.shipRect.left + 4, a.shipRect.top + 4, b.shipRect.left + 4, b.shipRect.top + 4);
		assertEquals(b.location, a.location);
		player.tap(player.view.controlPanel.doneRect);
		assertEquals("need to fix overlapped ships", ShadowToast.getTextOfLatestToast());
		assertEquals(GameView.GameState.SHIP_DEPLOYMENT, player.view.gameState);

		// The drag ends 4 pixels inside the top-left of the home cell, found from the board's
		// offsets and home's row and column.
		player.drag(a.shipRect.left + 4, a.shipRect.top + 4, board.topW + home % 10 * board.squareW + 4,
				board.topH + home / 10 * board.squareH + 4);
		assertEquals(home, a.location);
		player.tap(player.view.controlPanel.doneRect);
		assertEquals("shoot", ShadowToast.getTextOfLatestToast());
		assertEquals(GameView.GameState.PLAYER_ATTACK, player.view.gameState);
		assertTrue(player.view.enemyBoardDisplay);
	}

	@Test
	@Config(qualifiers = "w325dp")
	public void fireHitsMissesAndSinks() {
		Player player = attack();
		Board enemy = player.view.enemyBoard;
		// 325 pixels make 32-pixel cells with a margin: a touch just inside the far corner aims there
		player.tap(enemy.topW + enemy.W - 1, enemy.topH + enemy.H - 1);
		// Row 9 and column 9 give cell 99.
		assertEquals(99, enemy.targetIndex);
		// The second shot sinks ship 0, so it covers two cells.
		List<Integer> cells = Player.cells(enemy.ships[0]);
		player.fireAt(cells.get(0));
		assertTrue(enemy.hits.contains(cells.get(0)));
		assertTrue(shadowOf(BattleShip.soundEffect.mSoundPool).wasResourcePlayed(R.raw.cannon));
		assertTrue(shadowOf(BattleShip.soundEffect.mSoundPool).wasResourcePlayed(R.raw.expload));

		player.fireAt(cells.get(1));
		assertTrue(enemy.ships[0].cheackSank());
		// around() includes the ship's own cells, so the sunk cells are expected among the misses
		// as well as the hits.
		assertTrue(enemy.misses.containsAll(around(enemy.ships[0])));
		Vibrator vibrator = (Vibrator) player.activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(1000, shadowOf(vibrator).getMilliseconds());

		int water = 0;
		// Finds the lowest cell index that is neither already a miss nor under a ship.
		while (enemy.misses.contains(water) || !isWater(enemy, water))
			water++;
		player.fireAt(water);
		assertTrue(enemy.misses.contains(water));
		assertFalse(enemy.hits.contains(water));
	}

	/** The cells of a ship and of the one-cell border around it, cut at the board's edges. */
	static Set<Integer> around(Ship ship) {
		// Each ship cell adds its 3 × 3 neighbourhood, cut at the edges. For example, cell 9 (row
		// 0, column 9) adds 8, 9, 18 and 19.
		Set<Integer> cells = new HashSet<Integer>();
		for (int cell : Player.cells(ship))
			for (int row = cell / 10 - 1; row <= cell / 10 + 1; row++)
				for (int col = cell % 10 - 1; col <= cell % 10 + 1; col++)
					if (row >= 0 && row < 10 && col >= 0 && col < 10)
						cells.add(row * 10 + col);
		return cells;
	}

	static boolean isWater(Board board, int cell) {
		for (Ship ship : board.ships)
			if (Player.cells(ship).contains(cell))
				return false;
		return true;
	}

	@Test
	public void fullBombsFireAnAreaAndTheSteelPlateHidesThemWhenTheOptionIsOff() {
		Player player = attack();
		Weapon bomb2 = player.view.board.weapons[1];
		// Four shots, all at cell 99, are what this test needs for weapons[1] to report on().
		for (int turn = 0; turn < 4; turn++)
			player.fireAt(99);
		assertTrue(bomb2.on());

		// With weapons off, tapping the charged bomb leaves weapons[0] chosen and the sampled
		// panel pixel shows the plate's colour.
		Player.option(Settings.OPT_WEAPONS, false);
		player.tap(bomb2.controlRect);
		assertSame(player.view.board.weapons[0], player.view.playerWeapon);
		assertEquals(0x8a8d91, colorAt(player, player.view.controlPanel.steelPanelRect));

		Player.option(Settings.OPT_WEAPONS, true);
		player.tap(bomb2.controlRect);
		assertSame(bomb2, player.view.playerWeapon);
		// At cell 0 the area is cut to 0, 1, 10 and 11. Afterwards the choice falls back to
		// weapons[0] and bomb2 is spent.
		player.fireAt(0);
		Board enemy = player.view.enemyBoard;
		for (int cell : new int[] { 0, 1, 10, 11 })
			assertTrue(enemy.hits.contains(cell) || enemy.misses.contains(cell));
		assertSame(player.view.board.weapons[0], player.view.playerWeapon);
		assertFalse(bomb2.on());
	}

	@Test
	public void theComputerAnswersEachShotWhileTheBoardsSlideOver() throws InterruptedException {
		// The animation option is not set here, so the computer's turn runs while the test sleeps
		// in real time.
		Player player = new Player();
		player.tap(player.view.controlPanel.doneRect);
		player.fireAt(55);
		assertTrue(player.view.running);
		Thread.sleep(2000);
		assertFalse(player.view.enemyBoardDisplay);
		// Polls up to 10 s for the turn to end, then gives 500 ms more for the boards to slide
		// back.
		for (int i = 0; i < 100 && player.view.running; i++)
			Thread.sleep(100);
		Thread.sleep(500);
		assertFalse(player.view.running);
		assertTrue(player.view.enemyBoardDisplay);
		// The computer has marked at least one cell on the player's board.
		assertFalse(player.view.board.hits.isEmpty() && player.view.board.misses.isEmpty());
		assertEquals(GameView.GameState.PLAYER_ATTACK, player.view.gameState);

		// the player leaves during the next turn and the surface goes: the turn still ends
		player.fireAt(56);
		// Taking the surface away mid-turn makes the holder give no canvas. The turn is still
		// expected to end with both flags clear, and recreating the surface brings back the enemy
		// board.
		BitmapSurface.destroy(player.view);
		for (int i = 0; i < 100 && player.view.running; i++)
			Thread.sleep(100);
		assertFalse(player.view.running || player.view.animationRunning);
		BitmapSurface.create(player.view);
		assertTrue(player.view.enemyBoardDisplay);
	}

	@Test
	public void sinkingAllSixteenSquaresWinsThenTheBoardsSwapAndANewGameStarts() {
		Player.option(Settings.OPT_WEAPONS, false);
		Player player = attack();
		// Every cell of every enemy ship is fired at once; the test's name counts 16 cells in all.
		for (Ship ship : player.view.enemyBoard.ships)
			for (int cell : Player.cells(ship))
				player.fireAt(cell);
		assertEquals(GameView.GameState.PLAYER_WIN, player.view.gameState);
		boolean green = false;
		// Scans the row 120 pixels above the middle for a pixel of exactly 0x00ff00.
		for (int x = 0; x < player.view.getWidth(); x++)
			green |= (player.screen.getPixel(x, player.view.getHeight() / 2 - 120) & 0xffffff) == 0x00ff00;
		assertTrue(green);

		// The board button first shows the player's own board, then play-again returns to ship
		// placement.
		player.tap(player.view.controlPanel.boardRect);
		assertFalse(player.view.enemyBoardDisplay);
		player.tap(player.view.controlPanel.playAgainRect);
		assertEquals(GameView.GameState.SHIP_DEPLOYMENT, player.view.gameState);
	}

	@Test
	public void touchingTheSmallBoardSwapsTheBoards() {
		Player player = attack();
		player.tap(player.view.controlPanel.boardRect);
		assertFalse(player.view.enemyBoardDisplay);
		// A non-black pixel at (3, 3) after each swap shows that the surface was redrawn.
		assertNotEquals(0, player.screen.getPixel(3, 3) & 0xffffff);
		player.tap(player.view.controlPanel.boardRect);
		assertTrue(player.view.enemyBoardDisplay);
		assertNotEquals(0, player.screen.getPixel(3, 3) & 0xffffff);
	}

	@Test
	public void menuStartsANewGameOrOpensTheSettings() {
		Player player = attack();
		// Charging and choosing bomb2 before the new game tests the reset. Afterwards there is a
		// new Board, the enemy marks are empty, and one shot adds exactly one mark, so a
		// single-cell weapon is back.
		for (int turn = 0; turn < 4; turn++)
			player.fireAt(99);
		player.tap(player.view.board.weapons[1].controlRect);
		Board old = player.view.board;
		shadowOf(player.activity).clickMenuItem(R.id.newgame_menu);
		assertEquals(GameView.GameState.SHIP_DEPLOYMENT, player.view.gameState);
		assertNotSame(old, player.view.board);
		assertTrue(player.view.enemyBoard.hits.isEmpty() && player.view.enemyBoard.misses.isEmpty());
		assertFalse(player.view.enemyBoardDisplay);
		player.tap(player.view.controlPanel.doneRect);
		player.fireAt(0);
		assertEquals(1, player.view.enemyBoard.hits.size() + player.view.enemyBoard.misses.size());

		// The settings item only starts an intent, read here from the shadow without building
		// Settings.
		shadowOf(player.activity).clickMenuItem(R.id.settings);
		assertEquals(Settings.class.getName(),
				shadowOf(player.activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsScreenSetsTheOptionsThatTheGameReads() {
		// With fresh preferences, weapons default to on and difficulty to EASY. Row 3 toggles
		// weapons; row 4 opens a dialog whose row 2 sets EXPERT.
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		assertTrue(Settings.getWeapons(settings));
		assertEquals(Settings.Difficulty.EASY, Settings.getDifficulty(settings));
		ListView list = settings.getListView();
		assertEquals(5, list.getAdapter().getCount());
		Player.click(list, 3);
		assertFalse(Settings.getWeapons(settings));
		Player.click(list, 4);
		Player.click(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 2);
		assertEquals(Settings.Difficulty.EXPERT, Settings.getDifficulty(settings));
	}

	@Test
	public void leavingSavesTheGameAndComingBackRestoresIt() {
		Player player = attack();
		// Two hits on ship 4, then a swap to the player's own board, so the saved state includes
		// which board is shown.
		player.fireAt(Player.cells(player.view.enemyBoard.ships[4]).get(0));
		player.fireAt(Player.cells(player.view.enemyBoard.ships[4]).get(1));
		player.tap(player.view.controlPanel.boardRect);
		String before = state(player.view);
		// The full teardown is the save; a new Player built over the same storage is expected to
		// show the same game.
		player.controller.pause().stop().destroy();

		Player back = new Player();
		assertEquals(GameView.GameState.PLAYER_ATTACK, back.view.gameState);
		assertFalse(back.view.enemyBoardDisplay);
		assertEquals(before, state(back.view));
	}

	/** What a player sees of a game: ships, hits, misses and weapons of both boards. */
	static String state(GameView view) {
		// TreeSet sorts hits and misses, so two equal games give equal strings whatever the sets'
		// iteration order.
		StringBuilder s = new StringBuilder();
		for (Board board : new Board[] { view.board, view.enemyBoard }) {
			for (Ship ship : board.ships)
				s.append(Player.cells(ship)).append(ship.hits);
			s.append(new TreeSet<Integer>(board.hits)).append(new TreeSet<Integer>(board.misses));
			for (Weapon w : board.weapons)
				s.append(w.fillCapacity).append(w.on());
		}
		return s.toString();
	}

	@Test
	public void soundsAndVibrationFollowTheSettings() {
		// Vibration is off before the game starts, so the sink vibrates for 0 ms while sounds
		// still play.
		Player.option(Settings.OPT_VIBRATE, false);
		Player player = attack();
		player.fireAt(Player.cells(player.view.enemyBoard.ships[0]).get(0));
		player.fireAt(Player.cells(player.view.enemyBoard.ships[0]).get(1));
		assertTrue(player.view.enemyBoard.ships[0].cheackSank());
		Vibrator vibrator = (Vibrator) player.activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(0, shadowOf(vibrator).getMilliseconds());
		assertTrue(shadowOf(BattleShip.soundEffect.mSoundPool).wasResourcePlayed(R.raw.click));

		Player.option(Settings.OPT_SOUNDS, false);
		// Sounds are switched off mid-game and the record is cleared, so a missing cannon sound
		// shows the option is read at the next shot.
		shadowOf(BattleShip.soundEffect.mSoundPool).clearPlayed();
		player.fireAt(0);
		assertFalse(shadowOf(BattleShip.soundEffect.mSoundPool).wasResourcePlayed(R.raw.cannon));
	}

	@Test
	public void recordsAreListedLowestCountFirstAndDeleted() {
		// Records are expected lowest count first, so "quick" at 25 precedes "slow" at 40;
		// deleteRecords leaves none.
		RecordStore records = new RecordStore(RuntimeEnvironment.getApplication());
		records.insertNewRecord("slow", 40);
		records.insertNewRecord("quick", 25);
		Cursor cursor = records.getRecords();
		assertEquals(2, cursor.getCount());
		cursor.moveToFirst();
		assertEquals("quick", cursor.getString(cursor.getColumnIndexOrThrow("name")));
		assertEquals(25, cursor.getInt(cursor.getColumnIndexOrThrow("marbles")));
		cursor.close();
		records.deleteRecords();
		cursor = records.getRecords();
		assertEquals(0, cursor.getCount());
		cursor.close();
	}
}
