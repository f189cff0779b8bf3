/*
 * Runs a two-board battleship game on a SurfaceView. The player deploys ships, then trades shots
 * with a computer opponent, and the boards plus a control panel are painted onto the surface.
 * Touches go to whichever board fills the main area, then to the control panel. A player shot that
 * lands enters shoot, which runs the computer's turn through androplay, either inline or from a
 * worker thread that also slides the boards. The running and animationRunning flags are shared
 * between the UI and those threads and gate touches and redraws. Cells are indexed 0..99, with
 * neighbours at plus or minus 1 and 10.
 */
package com.lorranex.battleship;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import java.util.Random;
import java.util.Vector;

public class GameView extends SurfaceView implements SurfaceHolder.Callback,
        View.OnClickListener, View.OnTouchListener {
	public enum GameState {
		SHIP_DEPLOYMENT, COMPUTER_ATTACK, PLAYER_ATTACK, ANDROID_WIN, PLAYER_WIN
	}

	public enum GameOrientation {
		V, H
	}

	/**
	 * Set in surfaceChanged to H when the view is wider than tall and to V otherwise, so a square
	 * view counts as V.
	 */
	GameOrientation gameOrientation = GameOrientation.V;

	public GameState gameState = GameState.SHIP_DEPLOYMENT;
	protected Board board;
	protected Board enemyBoard;
	protected ControlPanel controlPanel;
	Context context;
	/**
	 * True while the computer's turn is in progress, and onTouch drops all input until it is
	 * cleared. It is volatile because worker threads write it.
	 */
	volatile boolean running = false;
	/**
	 * When true, the enemy board fills the main area and the player's board is the one returned by
	 * getControlDisplayBoard.
	 */
	boolean enemyBoardDisplay = false;
	private SurfaceHolder surfaceHolder;
	Paint black = new Paint();

	Weapon playerWeapon, androidWeapon;
	/**
	 * While set, draw does nothing and touches are dropped, so only the sliding thread paints the
	 * surface.
	 */
	volatile boolean animationRunning = false;
	/**
	 * Number of frames in a board slide, and each frame moves size / frames pixels; for example,
	 * 1000 / 20 = 50.
	 */
	int frames = 20;

	/**
	 * Scratch grid for findBestIndexForShip, indexed so that mat[a][b] scores cell b * 10 + a.
	 */
	int mat[][] = new int[10][10];
	Random rand = new Random();

	public GameView(Context context) {
		super(context);
		this.context = context;
		surfaceHolder = getHolder();
		// Surface callbacks lay out and paint once the surface exists, since draw cannot lock a
		// canvas before then.
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
		board = new Board(this, Board.BoardType.PLAYER);
		enemyBoard = new Board(this, Board.BoardType.ANDROID);
		controlPanel = new ControlPanel(this);
		// Each side starts with the first weapon of its own board, and the player's weapon is
		// fired at enemyBoard while the computer's is fired at board.
		playerWeapon = board.weapons[0];
		androidWeapon = enemyBoard.weapons[0];
		black.setColor(Color.BLACK);
		setOnTouchListener(this);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {
		if (this.getWidth() > this.getHeight()) {
			gameOrientation = GameOrientation.H;
		} else {
			gameOrientation = GameOrientation.V;
		}
		setOrientation();
		draw();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		setOrientation();
		draw();
	}

	void setOrientation() {
		switch (gameOrientation) {
		case V:
			// In portrait, both boards share one square of side width at the top, since only one
			// is shown at a time, and the panel gets the rest below; for example, 480x800 gives a
			// panel at y 480 with height 320.
			board.setOrientation(0, 0, this.getWidth(), this.getWidth());
			enemyBoard.setOrientation(0, 0, this.getWidth(), this.getWidth());
			controlPanel.setOrientation(ControlPanel.Orientation.H, 0,
					this.getWidth(), this.getWidth(), this.getHeight()
							- this.getWidth());
			break;

		case H:
			// In landscape, the boards take a square of side height on the left and the panel
			// takes width minus height on the right.
			board.setOrientation(0, 0, this.getHeight(), this.getHeight());
			enemyBoard
					.setOrientation(0, 0, this.getHeight(), this.getHeight());
			controlPanel.setOrientation(ControlPanel.Orientation.V,
					this.getHeight(), 0, this.getWidth() - this.getHeight(),
					this.getHeight());
			break;

		default:
			break;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	public void androplay() {
		// After the computer fires, the weapon it used is emptied and fillCapacity is called on
		// all its weapons before checking whether the player's fleet is finished.
		androidPlay();
		androidWeapon.fillCapacity = 0;
		for (Weapon w : enemyBoard.weapons) {
			w.fillCapacity();
		}
		if (board.checkFinishGame()) {
			gameState = GameState.ANDROID_WIN;
		} else {
			gameState = GameState.PLAYER_ATTACK;
		}
		draw();
	}

	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), black);
		if (enemyBoardDisplay) {
			enemyBoard.draw(canvas);
		} else {
			board.draw(canvas);
		}
		controlPanel.draw(canvas);
	}

	/**
	 * Skipped during a slide. It is synchronized because the UI thread and the turn thread both
	 * call it, and it returns without painting when no canvas can be locked.
	 */
	protected void draw() {
		if (animationRunning == false) {
			synchronized (this) {
				Canvas canvas = surfaceHolder.lockCanvas(null);
				if (canvas == null)
					return;
				onDraw(canvas);
				if (gameState == GameState.ANDROID_WIN) {
					Paint p = new Paint();
					p.setColor(Color.RED);
					p.setTextSize(60);
					p.setTextAlign(Align.CENTER);
					canvas.drawText(
							getContext().getString(R.string.droid_win),
							getWidth() / 2, getHeight() / 2 - 100, p);
				} else if (gameState == GameState.PLAYER_WIN) {
					Paint p = new Paint();
					p.setColor(Color.GREEN);
					p.setTextSize(60);
					p.setTextAlign(Align.CENTER);
					canvas.drawText(getContext().getString(R.string.you_win),
							getWidth() / 2, getHeight() / 2 - 100, p);
				}
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches are ignored during a slide or while the computer plays, and returning true
		// consumes every event either way.
		if (animationRunning == false) {
			if (running == false) {
				if (enemyBoardDisplay) {
					enemyBoard.onTouch(event);
				} else {
					board.onTouch(event);
				}
				if (controlPanel.onTouch(event)) {
					draw();
				}
			}
		}
		return true;
	}

	public void rotateShip() {
		board.rotateShip();
	}

	public void switchShip() {
		board.switchShip();
	}

	public boolean completeDeployment() {
		// Returns false and stays in deployment while ships overlap; otherwise it clears
		// selections, starts the attack phase and shows the enemy board.
		if (!board.checkShipDeployment()) {
			Toast.makeText(getContext(), R.string.need_to_fix_overlapped_ships,
					Toast.LENGTH_SHORT).show();
			BattleShip.soundEffect.playSound(SoundEffect.CLICK_SOUND);
			return false;

		} else {
			board.clearSelections();
			gameState = GameState.PLAYER_ATTACK;
			enemyBoardDisplay = true;
			setOrientation();
			Toast.makeText(getContext(), R.string.shoot, Toast.LENGTH_SHORT)
					.show();

			return true;
		}
	}

	/**
	 * Returns false when enemyBoard rejects the shot, so the turn does not pass. After an accepted
	 * shot, either the player wins or the computer replies.
	 */
	public boolean shoot() {
		synchronized (this) {
			if (enemyBoard.shoot(playerWeapon)) {
				playerWeapon.fillCapacity = 0;
				for (Weapon w : board.weapons) {
					w.fillCapacity();
				}
				if (enemyBoard.checkFinishGame()) {
					gameState = GameState.PLAYER_WIN;
					return true;
				} else {
					// Blocks touches until the computer's reply, and in the animated case both
					// slides, are finished.
					running = true;
					if (Settings.getAnimation(context)) {
						// On this thread the steps are: pause, slide to the player's board, poll
						// until that slide ends, let the computer fire, pause, then slide back.
						// The polling makes the computer's shot start only once the player's board
						// is in view, so androplay's draw is not skipped.
						new Thread() {
							public void run() {
								try {
									sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								animateSwitchingBoards();

								do {
									try {
										sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								} while (animationRunning);

								androplay();
								try {
									sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								animateSwitchingBoards();
								running = false;
							};
						}.start();

					} else {
						// Without animation, the computer fires at once and the main area keeps
						// showing the enemy board.
						androplay();
						running = false;
						draw();
					}

					return true;
				}
			} else {
				return false;
			}
		}

	}

	public Board getControlDisplayBoard() {
		if (enemyBoardDisplay) {
			return board;
		} else {
			return enemyBoard;
		}
	}

	/**
	 * With animation enabled, a thread draws frames of the large player board sliding over the
	 * enemy board while the two panel copies slide too, then toggles enemyBoardDisplay. Without
	 * animation, the swap is immediate.
	 */
	public void animateSwitchingBoards() {
		if (Settings.getAnimation(context)) {
			Thread t = new Thread() {
				@Override
				public void run() {
					animationRunning = true;
					int bSize = 0;
					switch (gameOrientation) {
					case V:
						bSize = GameView.this.getWidth();
						break;
					case H:
						bSize = GameView.this.getHeight();
						break;
					default:
						break;
					}
					int dif = bSize / frames;

					// This default direction is used while the enemy board is showing: the player
					// board starts one board width to the left and slides right into place, and
					// the enemy's panel copy starts just right of the panel square and slides left
					// onto it.
					int sOffset = -bSize;

					int controlBoardX = controlPanel.boardRect.left;
					int controlBoardY = controlPanel.boardRect.top;
					int controlBoardSize = controlPanel.boardRect.width();
					int controlBoardDiff = controlBoardSize / frames;
					int eOffset = controlBoardX + controlBoardSize;

					// While the player board is showing, the signs are reversed: it starts at 0
					// and slides left out of view, and the enemy's panel copy moves right off the
					// panel square.
					if (enemyBoardDisplay == false) {
						sOffset = 0;
						dif = -dif;
						eOffset = controlBoardX;
						controlBoardDiff = -controlBoardDiff;
					}
					for (int i = 0; i < frames; i++) {
						Canvas canvas = surfaceHolder.lockCanvas(null);
						// A frame with no canvas is dropped without advancing the offsets, and the
						// final layout is set after the loop anyway.
						if (canvas == null)
							continue;

						if (enemyBoardDisplay) {
							enemyBoard.setOrientation(0, 0, bSize, bSize);
							board.setOrientation(sOffset, 0, bSize, bSize);
							enemyBoard.draw(canvas);
							board.draw(canvas);
							// Each board is repositioned twice per frame, once at full size and
							// once at the panel square, so the same object paints both copies.
							board.setOrientation(controlBoardX, controlBoardY,
									controlBoardSize, controlBoardSize);
							enemyBoard.setOrientation(eOffset, controlBoardY,
									controlBoardSize, controlBoardSize);
							board.draw(canvas);
							enemyBoard.draw(canvas);
						} else {
							enemyBoard.setOrientation(0, 0, bSize, bSize);
							board.setOrientation(sOffset, 0, bSize, bSize);
							enemyBoard.draw(canvas);
							board.draw(canvas);
							board.setOrientation(controlBoardX, controlBoardY,
									controlBoardSize, controlBoardSize);
							enemyBoard.setOrientation(eOffset, controlBoardY,
									controlBoardSize, controlBoardSize);
							board.draw(canvas);
							enemyBoard.draw(canvas);
						}
						surfaceHolder.unlockCanvasAndPost(canvas);
						sOffset = sOffset + dif;
						eOffset = eOffset - controlBoardDiff;
					}
					// Both boards go back to full-size layout before the toggle, and the panel
					// then recomputes its own board placement.
					board.setOrientation(0, 0, bSize, bSize);
					enemyBoard.setOrientation(0, 0, bSize, bSize);
					enemyBoardDisplay = !enemyBoardDisplay;
					controlPanel.setBoardOrientation();
					animationRunning = false;
					draw();
				}

			};
			// Also set before start, so a caller polling animationRunning sees it at once.
			animationRunning = true;
			t.start();
		} else {
			enemyBoardDisplay = !enemyBoardDisplay;
			setOrientation();
		}
	}

	public void switchBoards() {
		animateSwitchingBoards();

	}

	private void androidPlay() {
		switch (Settings.getDifficulty(getContext())) {
		case EASY:
			androidPlayEazy();
			break;
		case MEDIUM:
			androidPlayMedum();
			break;
		case EXPERT:
			androidPlayExpert();
			break;
		}

	}

	private void androidPlayExpert() {
		// With weapons enabled, the last enemy weapon whose on() returns true is chosen; otherwise
		// androidWeapon is kept.
		if (Settings.getWeapons(getContext())) {
			for (Weapon w : enemyBoard.weapons) {
				if (w.on()) {
					androidWeapon = w;
				}
			}
		}

		// The order is: extend a line of two hits, then a neighbour of any hit, then the likeliest
		// cell, and finally the medium strategy if that cell is rejected.
		if (!fireAfterSequence()) {
			if (!fireAfterHit()) {
				int targetInx = findBestIndexForShip();
				if (targetInx > -1) {
					if (androidShot(targetInx)) {
						return;
					}
				}
				androidPlayMedum();
			}
		}
	}

	private boolean fireAfterHit() {
		// Tries right, left, below and above each hit, and stops at the first accepted shot.
		for (int i : board.hits) {
			if (androidShot(i + 1)) {
				return true;
			} else if (androidShot(i - 1)) {
				return true;
			} else if (androidShot(i + 10)) {
				return true;
			} else if (androidShot(i - 10)) {
				return true;
			}
		}
		return false;

	}

	/**
	 * Scores each cell by how many placements of the unsunk ships could cover it, counting only
	 * runs free of hits and misses, and returns a random cell among the top scores.
	 */
	int findBestIndexForShip() {

		// clear matrix
		for (int j = 0; j < 10; j++) {
			for (int i = 0; i < 10; i++) {
				mat[i][j] = 0;
			}
		}

		// for each ship size
		for (int ii = 4; ii > -1; ii--) {

			// only if ship wasn't sunk
			if (!board.ships[ii].cheackSank()) {

				// calculate index size
				int size = ii + 1;
				// Ship slots 0 and 1 are both scored as length 2.
				if (size < 2)
					size = 2;

				// match every line
				for (int j = 0; j < 11 - size; j++) {
					for (int i = 0; i < 10; i++) {
						boolean flag = true;
						for (int y = 0; y < size; y++) {
							if (flag
									&& !(board.hits.contains(j + y + i * 10))
									&& !(board.misses
											.contains(j + y + i * 10))) {
								flag = true;
							} else {
								flag = false;
							}

						}
						if (flag) {
							for (int y = 0; y < size; y++) {
								mat[j + y][i] = mat[j + y][i] + 1;
							}
						}

					}
				}

				// match every column
				for (int j = 0; j < 10; j++) {
					for (int i = 0; i < 11 - size; i++) {
						boolean flag = true;
						for (int y = 0; y < size; y++) {
							if (flag
									&& !(board.hits.contains(i * 10 + j + y
											* 10))
									&& !(board.misses.contains(i * 10 + j + y
											* 10))) {
								flag = true;
							} else {
								flag = false;
							}

						}
						if (flag) {
							for (int y = 0; y < size; y++) {
								mat[j][i + y] = mat[j][i + y] + 1;
							}
						}

					}
				}

			}
		}

		// find best match
		int val = 0;
		Vector<Integer> targetList = new Vector<Integer>();
		for (int j = 0; j < 10; j++) {
			for (int i = 0; i < 10; i++) {
				// Keeps every cell tied for the top score. Because val starts at 0, an all-zero
				// grid ties all 100 cells, including ones already shot, and androidShot then
				// rejects those.
				if (mat[j][i] > val) {
					targetList.clear();
					targetList.add(i * 10 + j);
					val = mat[j][i];
				} else if (mat[j][i] == val) {
					targetList.add(i * 10 + j);
				}
			}
		}

		// return best indexes
		if (targetList.size() > 0) {
			return targetList.elementAt(rand.nextInt(targetList.size()));
		} else {
			return -1;
		}
	}

	/**
	 * Where two hits are adjacent, it fires two steps along the same line. For example, hits 34
	 * and 35 give a shot at 36, or at 33 if 36 is rejected.
	 */
	boolean fireAfterSequence() {
		for (int i : board.hits) {
			if (board.hits.contains(i + 1)) {

				if (androidShot(i + 2)) {
					return true;
				}
			}
			if (board.hits.contains(i - 1)) {

				if (androidShot(i - 2)) {
					return true;
				}
			}
			if (board.hits.contains(i + 10)) {

				if (androidShot(i + 20)) {
					return true;
				}
			}
			if (board.hits.contains(i - 10)) {

				if (androidShot(i - 20)) {
					return true;
				}
			}

		}
		return false;

	}

	private void androidPlayMedum() {
		if (Settings.getWeapons(getContext())) {
			for (Weapon w : enemyBoard.weapons) {
				if (w.on()) {
					androidWeapon = w;
				}
			}
		}

		if (fireAfterSequence()) {
			return;
		}
		for (int i : board.hits) {
			if (androidShot(i + 1)) {
				return;

			} else if (androidShot(i - 1)) {
				return;
			} else if (androidShot(i + 10)) {
				return;
			} else if (androidShot(i - 10)) {
				return;
			}
		}

		// shot random
		int targetIndx = rand.nextInt(100);
		while (!androidShot(targetIndx)) {

			targetIndx = rand.nextInt(100);
		}

		return;

	}

	/**
	 * Rejects indices outside 0..99, cells already shot, and cells whose four neighbours at plus
	 * or minus 1 and 10 are all misses. Otherwise it aims androidWeapon using the player board's
	 * geometry and returns board.shoot's result.
	 */
	private boolean androidShot(int targetIndx) {
		if (!board.misses.contains(targetIndx) && !board.hits.contains(targetIndx)
				&& targetIndx >= 0 && targetIndx <= 99) {
			if (board.misses.contains(targetIndx + 1) && board.misses.contains(targetIndx - 1) && board.misses.contains(targetIndx + 10) && board.misses.contains(targetIndx - 10)) {
				return false;
			} else {
				androidWeapon.setTarget(targetIndx, board.topW, board.topH,
						board.squareW, board.squareH);
				return board.shoot(androidWeapon);
			}
		} else {
			return false;
		}
	}

	private void androidPlayEazy() {
		if (Settings.getWeapons(getContext())) {
			for (Weapon w : enemyBoard.weapons) {
				if (w.on()) {
					androidWeapon = w;
				}
			}
		}

		// Picks any unshot cell at random, with no neighbour filter, and ignores the shot's
		// result.
		int targetIndx = rand.nextInt(100);
		while (board.misses.contains(targetIndx)
				|| board.hits.contains(targetIndx)) {
			targetIndx = rand.nextInt(100);
		}
		androidWeapon.setTarget(targetIndx, board.topW, board.topH,
				board.squareW, board.squareH);
		if (board.shoot(androidWeapon)) {

		}
	}

	/**
	 * Fresh boards, first weapons, layout and panel reset restart play at deployment with the
	 * player's board in view.
	 */
	public void newGame() {
		running = false;
		board = new Board(this, Board.BoardType.PLAYER);
		enemyBoard = new Board(this, Board.BoardType.ANDROID);
		playerWeapon = board.weapons[0];
		androidWeapon = enemyBoard.weapons[0];
		enemyBoardDisplay = false;
		setOrientation();
		gameState = GameState.SHIP_DEPLOYMENT;
		controlPanel.reset();
		draw();

	}

	public void saveState(SharedPreferences.Editor edit) {
		switch (gameState) {
		case SHIP_DEPLOYMENT:
			// Each state is stored under "gameState" by its enum name, and resumeState maps the
			// same strings back.
			edit.putString("gameState", "SHIP_DEPLOYMENT");
			break;
		case COMPUTER_ATTACK:
			edit.putString("gameState", "COMPUTER_ATTACK");
			break;
		case PLAYER_ATTACK:
			edit.putString("gameState", "PLAYER_ATTACK");
			break;
		case ANDROID_WIN:
			edit.putString("gameState", "ANDROID_WIN");
			break;
		case PLAYER_WIN:
			edit.putString("gameState", "PLAYER_WIN");
			break;
		default:
			break;
		}
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		edit.putBoolean("enemyBoardDisplay", enemyBoardDisplay);
		playerWeapon.saveState(edit);
		androidWeapon.saveState(edit);
		board.saveState(edit);
		controlPanel.saveState(edit);
		enemyBoard.saveState(edit);
	}

	public void resumeState(SharedPreferences prefs) {

		// Defaults to SHIP_DEPLOYMENT when nothing was saved, and an unrecognised string leaves
		// gameState unchanged.
		String gameStateName = prefs.getString("gameState", "SHIP_DEPLOYMENT");
		if (gameStateName.equals("SHIP_DEPLOYMENT")) {
			gameState = GameState.SHIP_DEPLOYMENT;
		} else if (gameStateName.equals("COMPUTER_ATTACK")) {
			gameState = GameState.COMPUTER_ATTACK;
		} else if (gameStateName.equals("PLAYER_ATTACK")) {
			gameState = GameState.PLAYER_ATTACK;
		} else if (gameStateName.equals("ANDROID_WIN")) {
			gameState = GameState.ANDROID_WIN;
		} else if (gameStateName.equals("PLAYER_WIN")) {
			gameState = GameState.PLAYER_WIN;
		}
		enemyBoardDisplay = prefs.getBoolean("enemyBoardDisplay", false);

		board.resumeState(prefs);
		controlPanel.resumeState(prefs);
		enemyBoard.resumeState(prefs);
		// Lays out the restored boards for the current orientation without repainting.
		setOrientation();

	}
}
