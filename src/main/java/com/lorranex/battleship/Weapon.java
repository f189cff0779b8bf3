package com.lorranex.battleship;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/*
 * the index calculations in this file assume a board of 10 x 10 cells
 */
public class Weapon {

	enum WeaponType {
		BOMB1, BOMB2, BOMB3, BOMB4
	}

	protected static Drawable bomb;
	protected static Drawable bombb;
	protected static Drawable bombbb;
	protected static Drawable bombbbb;
	Drawable bombImage;
	static Paint red;
	static Paint green;
	static Paint black;
	static Paint magenta;
	static Paint magental;

	WeaponType type;
	Rect controlRect;
	Drawable fillBar;
	Rect fillBarRect;
	int fillBarTopW;
	int fillBarTopH;
	int fillBarW;
	int fillBarH;
	int size;

	// the rectangle covering all the cells that the weapon attacks
	Rect targetRect = new Rect();

	// represents the weapon ready capacity
	int wId;
	int capacity;
	int fillCapacity = 1;

	boolean selected = false;

	/*
	 * the indexes of the cells of the target board that are under attack by this weapon
	 * for BOMB1 there is only 1 index, for BOMB2 there is 4, BOMB3 there is 9, BOMB4 there is 16
	 * the exact indexes that are used depends on the location of targetIndex
	 * the content of the array is -1 if the cell is not relevant
	 */
	int[] targetIndexes;

	private boolean disabled = false; 
	GameView parent;

	Weapon(GameView parent, WeaponType type, int wId) {
		this.wId = wId;
		this.parent = parent;
		this.type = type;

		fillBar = parent.getResources().getDrawable(R.drawable.fillbar3);

		if (bomb == null) {
			bomb = parent.getResources().getDrawable(R.drawable.bomb);
			bombb = parent.getResources().getDrawable(R.drawable.bombb);
			bombbb = parent.getResources().getDrawable(R.drawable.bombbb);
			bombbbb = parent.getResources().getDrawable(R.drawable.bombbbb);

			red = new Paint();
			red.setColor(Color.RED);
			green = new Paint();
			green.setColor(Color.GREEN);
			black = new Paint();
			black.setColor(Color.BLACK);
			black.setAlpha(80);
			magenta = new Paint();
			magenta.setColor(Color.MAGENTA);
			magenta.setAlpha(100);
			magental = new Paint();
			magental.setColor(Color.MAGENTA);
			magental.setAlpha(200);
		}

		switch (type) {
		case BOMB1:
			bombImage = bomb;
			capacity = 1;
			selected = true;
			targetIndexes = new int[1];
			break;
		case BOMB2:
			bombImage = bombb;
			capacity = 5;
			targetIndexes = new int[4];
			break;
		case BOMB3:
			bombImage = bombbb;
			capacity = 10;
			targetIndexes = new int[9];
			break;
		case BOMB4:
			bombImage = bombbbb;
			capacity = 15;
			targetIndexes = new int[16];
			break;
		}
	}

	public void setRect(Rect rect) {

		controlRect = rect;

		fillBarTopW = rect.left;
		fillBarTopH = rect.bottom - (rect.bottom - rect.top) / 7;
		fillBarW = rect.right - rect.left;
		fillBarH = rect.bottom - fillBarTopH - 3;

		controlRect.set(rect.left + 1, rect.top + 1, rect.right - 1, fillBarTopH);
		bombImage.setBounds(controlRect);

		fillBarRect = new Rect(fillBarTopW, fillBarTopH, fillBarTopW + fillBarW, fillBarTopH + fillBarH);
		fillBar.setBounds(fillBarRect);
	}

	public void draw(Canvas canvas) {
		if (selected) {
			canvas.drawRect(controlRect, magental);
		}

		bombImage.draw(canvas);

		if (fillCapacity < capacity) {
			canvas.drawRect(fillBarTopW, fillBarTopH, fillBarTopW + (fillBarW * fillCapacity / capacity), fillBarTopH
					+ fillBarH, green);
		} else {
			canvas.drawRect(fillBarRect, red);
		}

		fillBar.draw(canvas);
	}

	// return true if the click region of this weapon contains point (x, y)
	// and this weapon is ready for full capacity
	public boolean checkSelection(int x, int y) {

		if (!disabled && controlRect.contains(x, y) && capacity == fillCapacity) {
			selected = true;
			return true;
		}

		selected = false;
		return false;
	}

	public void setTarget(int targetIndex, int boardTopW, int boardTopH, int squareW, int squareH) {

		// board coordinate of the selected targetIndex 
		int tw = boardTopW + targetIndex % 10 * squareW;
		int th = boardTopH + targetIndex / 10 * squareH;

		targetIndexes[0] = targetIndex;

		switch (type) {
		case BOMB1:
			targetRect.set(tw, th, tw + squareW, th + squareH);
			break;
		case BOMB2:
			targetRect.set(tw, th, tw + squareW + squareW, th + squareH + squareH);
			break;
		case BOMB3:
			targetRect.set(tw - squareW, th - squareH, tw + squareW + squareW, th + squareH + squareH);
			break;
		case BOMB4:
			targetRect.set(tw - squareW, th - squareH, tw + squareW + squareW + squareW, th + squareH + squareH
					+ squareH);
			break;
		}
	}

	public void drawTarget(Canvas canvas) {
		canvas.drawRect(targetRect, magenta);
	}

	public Rect getTargetRect() {
		return targetRect;
	}

	public int[] getTargetIndexes() {

		switch (type) {
		case BOMB2:
			break;
		case BOMB3:
		case BOMB4:
			// cells above and left of the target, radius 1
			targetIndexes[4] = targetIndexes[0] - 10 + 1;
			targetIndexes[5] = targetIndexes[4] - 1;
			targetIndexes[6] = targetIndexes[5] - 1;
			targetIndexes[7] = targetIndexes[6] + 10;
			targetIndexes[8] = targetIndexes[7] + 10;
			if (targetIndexes[0] < 10) {
				targetIndexes[4] = -1;
				targetIndexes[5] = -1;
				targetIndexes[6] = -1;
			}
			if (targetIndexes[0] % 10 == 0) {
				targetIndexes[6] = -1;
				targetIndexes[7] = -1;
				targetIndexes[8] = -1;
			}
			if (targetIndexes[0] > 89) {
				targetIndexes[8] = -1;
			}
			if (targetIndexes[0] % 10 == 9) {
				targetIndexes[4] = -1;
			}
			break;
		default:
			return targetIndexes;
		}

		switch (type) {
		case BOMB4:
			// cells two steps to the right and below of the target
			targetIndexes[9] = targetIndexes[0] - 10 + 2;
			targetIndexes[10] = targetIndexes[9] + 10;
			targetIndexes[11] = targetIndexes[10] + 10;
			targetIndexes[12] = targetIndexes[11] + 10;
			targetIndexes[13] = targetIndexes[12] - 1;
			targetIndexes[14] = targetIndexes[13] - 1;
			targetIndexes[15] = targetIndexes[14] - 1;
			if (targetIndexes[0] < 10) {
				targetIndexes[9] = -1;
			}
			if (targetIndexes[0] % 10 == 0) {
				targetIndexes[15] = -1;
			}
			if (targetIndexes[0] > 79) {
				targetIndexes[12] = -1;
				targetIndexes[13] = -1;
				targetIndexes[14] = -1;
				targetIndexes[15] = -1;
				if (targetIndexes[0] > 89) {
					targetIndexes[11] = -1;
				}
			}
			if (targetIndexes[0] % 10 > 7) {
				targetIndexes[9] = -1;
				targetIndexes[10] = -1;
				targetIndexes[11] = -1;
				targetIndexes[12] = -1;
				if (targetIndexes[0] % 10 > 8) {
					targetIndexes[13] = -1;
				}
			}
			break;
		}

		// relevant to BOMB2, BOMB3 and BOMB4
		targetIndexes[1] = targetIndexes[0] + 1;
		targetIndexes[2] = targetIndexes[0] + 10;
		targetIndexes[3] = targetIndexes[0] + 11;
		if ((targetIndexes[1] / 10) != (targetIndexes[0] / 10)) // target is on the right edge of the board
		{
			targetIndexes[1] = -1;
			targetIndexes[3] = -1;
		}
		if (targetIndexes[2] > 99) {
			targetIndexes[2] = -1;
			targetIndexes[3] = -1;
		}

		return targetIndexes;
	}

	public void disable() {
		disabled = true;
		fillCapacity = 0;		
	}

	public void fillCapacity() {
		if(!disabled) {
			fillCapacity++;
			if (fillCapacity > capacity) {
				fillCapacity = capacity;
			}
		}
		else {
			fillCapacity = 0;
		}
	}

	public boolean on(){
		return !disabled && fillCapacity >= capacity;
	}
	
	public void saveState(SharedPreferences.Editor editor){
        editor.putInt("fillCapacity"+Integer.toString(wId), fillCapacity);
        editor.putBoolean("disabled"+Integer.toString(wId), disabled);
        editor.putBoolean("selected"+Integer.toString(wId), selected);
	}

    public void resumeState(SharedPreferences pref)	{
    	fillCapacity = pref.getInt("fillCapacity"+Integer.toString(wId), 1);
    	disabled=pref.getBoolean("disabled"+Integer.toString(wId), false);
    	selected = pref.getBoolean("selected"+Integer.toString(wId), false);
	}

}
