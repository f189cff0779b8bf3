/*
 * Holds one ship's grid cell, length, orientation and hit count on a 10x10 board, and turns them
 * into a screen rectangle and an image. The cell index runs 0..99 as row*10+column. setOrientation
 * converts the board's pixel origin and size into square sizes and a start point, and setShipRect
 * builds the rectangle used for drawing, touch tests, overlap and shooting. A drag runs
 * selectShip, then move on each motion, then setNewLocation, while draw paints a preview at the
 * pending index. Sinking marks the surrounding squares in the parent board's misses, and
 * saveState/resumeState persist the position under keys built from shipId.
 */
package com.lorranex.battleship;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;

public class Ship {
	
	public enum Orientation {V, H};
	
	/**
	 * Drawables loaded once and shared by every ship: plain, rotated (r), sunk (d) and
	 * sunk-rotated (dr), one set per image family.
	 */
	protected static Drawable shipImage1, shipImage2, shipImage3;
	protected static Drawable shipImage1r, shipImage2r, shipImage3r;
	protected static Drawable shipImage1d, shipImage2d, shipImage3d;
	protected static Drawable shipImage1dr, shipImage2dr, shipImage3dr;
	
	Drawable shipImage;
	Orientation orientation = Orientation.H; 
	int location = 0;
	int size;
	float squareW = 10, squareH = 10;
	int shipH = 0, shipW = 0, startW = 0, startH = 0;
	Rect shipRect = new Rect();
	int shipId;
	
	boolean selected = false;
	int hits = 0;
	
	Board parent;
	
	float moveX = 0, moveY = 0;
	int moveIndex = 0;
	
	int topW, topH;
	
	Ship(Board p, int size, int shipId) {
		this.shipId = shipId;
		parent = p;
		this.size = size;
		
		// Only the first ship built loads the images; later ships reuse the static fields.
		if (shipImage1 == null) {
			shipImage1 = parent.getContext().getResources().getDrawable(R.drawable.ship1);
			shipImage2 = parent.getContext().getResources().getDrawable(R.drawable.ship2);
			shipImage3 = parent.getContext().getResources().getDrawable(R.drawable.shippp);
			shipImage1r = parent.getContext().getResources().getDrawable(R.drawable.ship1r);
			shipImage2r = parent.getContext().getResources().getDrawable(R.drawable.ship2r);
			shipImage3r = parent.getContext().getResources().getDrawable(R.drawable.shipppr);
			shipImage1d = parent.getContext().getResources().getDrawable(R.drawable.ship1d_);
			shipImage2d = parent.getContext().getResources().getDrawable(R.drawable.ship2d_);
			shipImage3d = parent.getContext().getResources().getDrawable(R.drawable.shipppd_);
			shipImage1dr = parent.getContext().getResources().getDrawable(R.drawable.ship1dr_);
			shipImage2dr = parent.getContext().getResources().getDrawable(R.drawable.ship2dr_);
			shipImage3dr = parent.getContext().getResources().getDrawable(R.drawable.shipppdr_);
		}
		
		// Gives the ship a geometry for a 100x100 board at the origin, so shipRect and shipImage
		// are valid until setOrientation is called with real bounds.
		setOrientation(0, 0, 100, 100);
	}
	
	/**
	 * Chooses the drawable from orientation, length and whether every square has been hit. Lengths
	 * 3 and 4 share one family, and any other length leaves the previous image in place.
	 */
	void setShipImage() {
		switch (orientation) {
		case H:
			if (size == 2) {
				if (hits == size)
					shipImage = shipImage1d;
				else	    
					shipImage = shipImage1;
			} else if (size == 3) {
				if (hits == size)
					shipImage = shipImage2d;
				else
					shipImage = shipImage2 ;
			} else if (size == 4) {
				if (hits == size)
					shipImage = shipImage2d;
				else
					shipImage = shipImage2 ;
			} else if (size == 5) {
				if (hits == size)
					shipImage = shipImage3d;
				else
					shipImage = shipImage3;
			}
			break;
		case V:
			if (size == 2) {
				if (hits == size)
					shipImage = shipImage1dr;
				else	    
					shipImage = shipImage1r;
			} else if (size == 3) {
				if (hits == size)
					shipImage = shipImage2dr;
				else
					shipImage = shipImage2r ;
			} else if (size == 4) {
				if (hits == size)
					shipImage = shipImage2dr;
				else
					shipImage = shipImage2r ;
			} else if (size == 5) {
				if (hits == size)
					shipImage = shipImage3dr;
				else
					shipImage = shipImage3r;
			}
			break;
		}
	}
	
	public void setPosition (int location, Orientation orientation) {
		this.orientation = orientation;
		this.location = location;
		
		// Pulls the ship back so it stays on the board. Horizontally, a size-4 ship at index 38
		// (column 8) steps back to 36. Vertically, a size-4 ship at 85 (row 8) steps to 75 and
		// then 65.
		while (this.orientation == Orientation.H && this.location % 10 > 10 - size) 
			this.location--;
		
		while (this.orientation == Orientation.V && this.location / 10 > 10 - size)
			this.location-=10;
		
		setShipImage();
	}
	
	public void draw(Canvas canvas) {
		if (selected)
		{
			// While a ship is dragged, its drawn position comes from moveIndex rather than
			// location, and shipRect follows it so touch tests match what is shown.
			startW = (int) (topW + moveIndex%10 * squareW);
			startH = (int) (topH + moveIndex/10 * squareH);
			
			Log.d("Ship", "draw selected");
			Paint paint = new Paint();
			paint.setColor(Color.RED);
			paint.setAlpha(125);
			canvas.drawRect(new Rect(startW, startH, startW + shipW, startH + shipH), paint);
			
			shipRect.set(startW, startH, startW + shipW, startH + shipH);
		}
		
		shipImage.setBounds(shipRect);
		shipImage.draw(canvas);
	}
	
	public boolean selectShip(MotionEvent event) {
		// Clearing selected first means a touch outside the rectangle deselects the ship.
		selected = false;
		Log.d("Ship", "selectShip");
		if (shipRect.contains((int)event.getX(), (int)event.getY())) {
			selected = true;
			moveX = event.getX();
			moveY = event.getY();
			
			moveIndex = location;
			Log.d("Ship", "selectShip - true");
			return true;
		} else return false;
	}
	
	public void move(MotionEvent event) {
		if (selected) {
			// The column offset stays a float and only the whole sum is truncated, while the row
			// offset is truncated on its own. With 30-pixel squares at location 12, a drag of +65,
			// -40 gives 12 + 2.17 - 10 = 4.17, so index 4.
			int newIndex = (int) (location + (event.getX() - moveX)/squareW + (int)((event.getY() - moveY)/squareH) *10 );
			
			if (newIndex < 0 || newIndex >= 100) return;
			
			switch (orientation) {
			case H:
				// A candidate that would run past the right or bottom edge is ignored, keeping the
				// last valid moveIndex.
				if (newIndex % 10 <= 10 - size) moveIndex =  newIndex;
				break;
			case V:
				if (newIndex / 10 <= 10 - size) moveIndex = newIndex;
				break;
			}
		}
		
	}
	
	public void setNewLocation(MotionEvent event) {
		if (selected)
			location = moveIndex;
	}
	
	public void selection(boolean selected) {
		this.selected = selected;
		moveIndex = location;
	}
	
	public void rotate() {
		switch (orientation) {
		case H:
			Log.d("Ship", "Orientation.V" + location/10 + " " + (10 - size));
			orientation = Orientation.V;

			// The location is pulled up so the vertical ship fits, in the same way setPosition
			// does it.
			while (location / 10 > 10 - size)
				location-=10;
			moveIndex = location;

			if (size == 2) {
				shipImage = shipImage1r;
			} else if (size == 3) {
				shipImage = shipImage2r;
			} else if (size == 4) {
				shipImage = shipImage2r;
			} else if (size == 5) {
				shipImage = shipImage3r;
			}
			break;
		case V:
			Log.d("Ship", "Orientation.H" + location/10);
			orientation = Orientation.H;

			while (location % 10 > 10 - size)
				location--;
			moveIndex = location;
				
			if (size == 2) {
				shipImage = shipImage1;
			} else if (size == 3) {
				shipImage = shipImage2;
			} else if (size == 4) {
				shipImage = shipImage2;
			} else if (size == 5) {
				shipImage = shipImage3;
			}
			break;
		}

		// The start point follows the location, which may have been pulled back above.
		startW = (int) (topW + location%10 * squareW);
		startH = (int) (topH + location/10 * squareH);
		setShipRect();
	}
	
	public boolean overlap(Ship s) {
		// The rectangle is grown by one square on every side, and Rect.intersects does not count
		// shared edges. Ships touching at a side or corner therefore overlap, while a one-square
		// gap does not.
		Rect border = new Rect(shipRect.left - (int)squareW, shipRect.top - (int)squareH, shipRect.right + (int)squareW, shipRect.bottom + (int)squareH);
		return Rect.intersects(border, s.shipRect);
	}
	
	public void setOrientation(int x, int y, int w, int h)
	{	
		Log.d("ship", "setOrientation" + x + " " + y + " " + w + " " + h);
		
		setShipImage();
		
		topW = x;
		topH = y;
		
		// Integer division, so a 105-pixel width gives 10-pixel squares and the leftover pixels
		// are dropped.
		squareW = w / 10;
		squareH = h / 10;
		
		startW = (int) (x + location%10 * squareW);
		startH = (int) (y + location/10 * squareH);

		Log.d("ship", "  " + squareW + " " + squareH + " "
				+ startW + " " + startH);
		
		setShipRect();
	}
	
	public void setShipRect() {
		switch (orientation) {
		case V:
			shipH = (int) (squareH * size);
			shipW = (int) squareW;
			break;
		case H:
			shipH = (int) squareH;
			shipW = (int) (squareW * size);
			break;
		}
		shipRect.set(startW, startH, startW + shipW, startH + shipH);
	}
	
	public boolean shoot(int x, int y) {
		Log.d("ship", "shoot" + x + " " + y);
		// The point is tested two pixels right of and below x,y, so a caller passing a square's
		// top-left corner lands inside that square.
		if (shipRect.contains(x+2, y+2)) {
			Log.d("ship", "Hit");
			hits += 1;
			if (hits == size) {
				// Once the ship is sunk, every board square whose nudged corner lies in this
				// one-square border is added to misses, including the ship's own squares.
				Rect border = new Rect(shipRect.left - (int)squareW, shipRect.top - (int)squareH, shipRect.right + (int)squareW, shipRect.bottom + (int)squareH);
				for (int i = 0; i < 100; ++i) {
					int topSquareW = topW + (int) (i%10 * squareW);
					int topSquareH = topH + (int) (i/10 * squareH);
					if (border.contains(topSquareW+2, topSquareH+2)) {
						parent.misses.add(i);
					}
				}
				BattleShip.soundEffect.vibrate();
				
				setShipImage();
			}
			return true;
		} else return false;
	}

	public boolean checkShoot(Rect targetRect) {
		return Rect.intersects(shipRect, targetRect);
	}

	boolean cheackSank() {
		return hits == size;
	}
	
	public void saveState(SharedPreferences.Editor editor) {
		Log.d("ship", "saveState" + location + " ship" + Integer.toString(shipId));
		editor.putInt("ship" + Integer.toString(shipId) + "location", location);
		editor.putInt("ship" + Integer.toString(shipId) + "hits", hits);
		editor.putBoolean("ship" + Integer.toString(shipId) + "selected", selected);
		switch (orientation) {
		case H:
			editor.putBoolean("ship" + Integer.toString(shipId) + "orientation", false);
			break;
		case V:
			editor.putBoolean("ship" + Integer.toString(shipId) + "orientation", true);
			break;
		}
	}
	
	public void resumeState(SharedPreferences prefs) {
		location = prefs.getInt("ship" + Integer.toString(shipId) + "location", location);
		Log.d("ship", "resumeState" + location + " ship" + Integer.toString(shipId));
		hits = prefs.getInt("ship" + Integer.toString(shipId) + "hits", hits);
		// Orientation is stored as a boolean, true for V, and the current orientation is kept when
		// the key is absent. The image and rectangle are not recomputed here.
		if (prefs.getBoolean("ship" + Integer.toString(shipId) + "orientation",  orientation == Orientation.V)) 
			orientation = Orientation.V;
		else
			orientation = Orientation.H;
	}
}
