/*
 * Models one 10x10 board, either the player's or the computer's, with cells numbered 0 to 99 as
 * row*10+column. It owns five ships and four weapons, places the ships at random with no overlap,
 * and draws the grid, ships, target marker, hits and misses. Depending on the GameView's
 * gameState, touches either move ships or choose a target. Shots from a Weapon are resolved into
 * the hits and misses sets. setOrientation must run before drawing or touch handling so the pixel
 * geometry matches the view. Hits, misses, weapons and ships are saved to and restored from shared
 * preferences.
 */
package com.lorranex.battleship;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class Board {
	enum BoardType {
		PLAYER, ANDROID;
	}
	GameView parent;
	
	BoardType boardType = BoardType.PLAYER;
	protected Drawable background;
	protected Drawable pirates;
	protected Drawable target;
	int topW = 0, topH = 0, W = 100, H = 100;
	/**
	 * The order matters: shoot ties weapons[3], [2] and [1] to the sinking of ships[4], [3] and
	 * [2].
	 */
	Ship[]  ships = new Ship[5];
	/**
	 * Holds cell indices 0-99. A cell never sits in both hits and misses, because shoot only
	 * records cells that are still untouched.
	 */
	Set<Integer> hits = new HashSet<Integer>();
	public Set<Integer> misses = new HashSet<Integer>();
	float targetX, targetY;
	/**
	 * Starts at cell 50, which is row 5, column 0.
	 */
	int targetIndex = 50;
	int squareW = 10, squareH = 10;
	Ship selectedShip = null;
	public Weapon[] weapons = new Weapon[4];
	
	Paint red,gray;
	
	public Board( GameView _parent, BoardType _boardType ) {
		parent = _parent;
		background = parent.getResources().getDrawable(R.drawable.ocean);
		pirates = parent.getResources().getDrawable(R.drawable.pirates);
		target = parent.getResources().getDrawable(R.drawable.target);
		boardType = _boardType;
		int sid = 0;
		// The computer's ships get ids 10-14 and the player's get 0-4, which keeps the two boards'
		// ids apart; the weapons are numbered the same way.
		if ( _boardType == BoardType.ANDROID )
			sid = 10;
		ships[0] = new Ship(this, 2, sid++);
		ships[1] = new Ship(this, 2, sid++);
		ships[2] = new Ship(this, 3, sid++);
		ships[3] = new Ship(this, 4, sid++);
		ships[4] = new Ship(this, 5, sid++);
		randomShipDeployment();
		red = new Paint();
		red.setColor(Color.RED);
		red.setAlpha(80);
		gray = new Paint();
		gray.setColor(Color.BLACK);
		gray.setAlpha(125);
		int wid = 0;
		if ( _boardType == BoardType.ANDROID )
			wid = 10;
		weapons[0] = new Weapon( _parent, Weapon.WeaponType.BOMB1, wid++ );
		weapons[1] = new Weapon( _parent, Weapon.WeaponType.BOMB2, wid++ );
		weapons[2] = new Weapon( _parent, Weapon.WeaponType.BOMB3, wid++ );
		weapons[3] = new Weapon( _parent, Weapon.WeaponType.BOMB4, wid++ );
	}
	
	void randomShipDeployment(){
		Random rand = new Random();
		// Loops until no two ships overlap. Each pass gives all five ships a new random start cell
		// (0-99) and orientation on a 100x100 reference area, so a pass can fail and be tried
		// again.
		while ( checkShipDeployment() == Boolean.FALSE ){
			for (Ship s : ships) {
				if ( rand.nextInt(2) == 1)
					s.setPosition(rand.nextInt(100), Ship.Orientation.H);
				else
					s.setPosition(rand.nextInt(100), Ship.Orientation.V);
				s.setOrientation(0, 0, 100, 100);
			}
		}
	}
	
	public void draw( Canvas canvas ) {
		background.setBounds(topW, topH, topW+W, topH+H);
		background.draw(canvas);
		Paint p = new Paint();
		p.setColor(Color.GRAY);
		if ( boardType == BoardType.ANDROID ){
			pirates.setAlpha(125);
			pirates.setBounds(topW, topH, topW+W, topH+H);
			pirates.draw(canvas);
		}
		// Eleven lines in each direction give ten rows and ten columns; i=10 draws the far edges.
		for ( int i = 0 ; i < 11 ; ++ i ) {
			canvas.drawLine( topW,topH+H*i/10,topW+W,topH+H*i/10, p);
			canvas.drawLine( topW+W*i/10,topH,topW+W*i/10,topH + H, p);	
		}
		switch ( boardType ) {
		case PLAYER : 
			for ( int i = 0 ; i < 5 ; ++ i ) {
				ships[i].draw(canvas);
			}
			break;
		case ANDROID:
			// Example: targetIndex 57 with squareW 30 is column 7, so targetX = topW + 210. The
			// marker is then widened by W/20 on each side.
			targetX = topW + ( targetIndex%10 ) * squareW;
			targetY = topH + ( targetIndex/10 ) * squareH;
			target.setBounds((int)targetX-W/20,(int)targetY-H/20,(int)targetX+squareW+W/20, (int)targetY+squareH+H/20);
			target.draw(canvas);
			// Passes the chosen cell and square size to the player's weapon so it can draw its own
			// target area.
			parent.playerWeapon.setTarget(targetIndex, topW, topH, squareW, squareH);
			parent.playerWeapon.drawTarget(canvas);
			break;
		}
		for (int i : hits) 
			canvas.drawRect(new Rect(topW+(i%10)*squareW, topH+(i/10)*squareH, topW+(i%10)*squareW+squareW,topH+(i/10)*squareH+squareH), red);
		// Sunk ships are drawn again, and this is how the computer's ships become visible once
		// sunk.
		for ( int i = 0 ; i < 5 ; ++ i ) {
			if ( ships[i].cheackSank() ){
				ships[i].draw(canvas);
			}
		}
		for (int i : misses) 
			canvas.drawRect(new Rect(topW+(i%10)*squareW, topH+(i/10)*squareH, topW+(i%10)*squareW+squareW,topH+(i/10)*squareH+squareH), gray);
		
	}

	public void onTouch( MotionEvent event ) {
		switch ( parent.gameState ) {
		case SHIP_DEPLOYMENT : handleShipDemploymentOnTouch(event);
				break;
		case PLAYER_ATTACK : handlePlayerAttackOnTouch( event );
				break;
		case COMPUTER_ATTACK : break;
		case PLAYER_WIN : break;
		case ANDROID_WIN : break;
		}
	}
	
	private void handlePlayerAttackOnTouch( MotionEvent event ) {
		// Only the computer's board takes target picks.
		if ( boardType != BoardType.PLAYER ){
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN : 
				if ( event.getX() >= topW && event.getY() >= topH && event.getX() < topW + W && event.getY() < topH + H){
					Log.d("Board","ACTION_DOWN");
					// Example: topW 10, topH 0, square 30, touch at (100, 75). (100-10)/30 gives
					// 3.0, and (75/30)*10 in integer division gives 20, so the cell is 23.
					targetIndex = ( int ) ( ( event.getX() - topW ) / squareW + (int)( event.getY() - topH ) / squareH * 10 );
					targetX = ( targetIndex%10 ) * squareW;
					targetY = ( targetIndex/10 ) * squareH;
				}
				break;
				
			case MotionEvent.ACTION_UP :
				break;
				
			case MotionEvent.ACTION_MOVE :
			}
		}
	}

	private void handleShipDemploymentOnTouch( MotionEvent event ) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				// Only the right and bottom edges are checked here; each ship decides in
				// selectShip whether the touch hits it, and the first ship to claim the touch
				// wins.
				if ( event.getX() < topW + W && event.getY() < topH + H){
					selectedShip = null;
					for ( Ship s : ships ) 
						s.selection(Boolean.FALSE);
					for ( Ship s : ships ) {
						if ( s.selectShip( event ) ){  
							selectedShip = s;
							BattleShip.soundEffect.playSound(SoundEffect.SHIP_SOUND);
							break;
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP :
				// Every ship gets the up and move events, and each ship decides whether to react.
				for ( Ship s : ships ) 
					s.setNewLocation( event );
				break;
			case MotionEvent.ACTION_MOVE :
				for ( Ship s : ships ) 
					s.move(event);
		}
	}
	
	public void rotateShip(){
		if ( selectedShip == null )
			Toast.makeText(parent.getContext(), R.string.first_selectship_then_rotate, Toast.LENGTH_SHORT).show();
		else
			selectedShip.rotate();
	}
	
	public void switchShip(){
		// With no ship selected, ships[0] becomes selectedShip without a selection(TRUE) call.
		int i = 0;
		if ( selectedShip!=null ){
			selectedShip.selection(Boolean.FALSE);
			for (Ship s : ships){
				++i;
				if ( s.equals( selectedShip ) ) 
					break;
			}
			// i ends one past the selected ship's index, so the modulo wraps the last ship back to
			// the first: ships[4] gives i = 5, then 0.
			i%=5;
			selectedShip = ships[i];
			selectedShip.selection(Boolean.TRUE);
		}
		else
			selectedShip = ships[0]; 
	}
	
	public boolean checkShipDeployment(){
		for ( Ship s1 : ships ){
			for ( Ship s2 : ships ){
				// equals skips comparing a ship with itself; each pair is checked in both orders.
				if ( s1.equals( s2 ) == Boolean.FALSE )
					if (s1.overlap(s2))
						return Boolean.FALSE;
			}
		}
		return Boolean.TRUE;
	}
	
	public void clearSelections() {
		selectedShip = null;
		for ( Ship s : ships ) {
			s.selection(Boolean.FALSE);
		}
	}

	public void setOrientation(int _topW, int _topH, int _W, int _H) {
		this.topW = _topW;
		this.topH = _topH;
		// Integer division trims the board to a multiple of ten pixels and splits the leftover as
		// margin. For example, _W 305 gives squareW 30, W 300, and moves topW by 2. The ships
		// receive the untrimmed area.
		this.squareW = _W/10;
		this.squareH = _H/10;
		this.W = this.squareW * 10;
		this.H = this.squareH * 10;
		this.topW += ( _W - this.W )/2;
		this.topH += ( _H - this.H )/2;
		for ( Ship s : this.ships ) 
			s.setOrientation(_topW,_topH,_W,_H);
	}

	public boolean shoot(Weapon w) {
		
		
		//Sound
		if ( parent.gameState == GameView.GameState.PLAYER_ATTACK )
			BattleShip.soundEffect.playSound(SoundEffect.CANON_SOUND);
		
		
		
		Rect targetRect = w.getTargetRect();
		int[] targetIndexes = w.getTargetIndexes();
		// Only ships whose checkShoot accepts the weapon's rect test its cells. Each cell goes to
		// ship.shoot as its top-left pixel and counts as a hit when that ship reports one. Indices
		// of -1 and cells already resolved are skipped.
		for ( Ship ship : ships ) {
			if ( ship.checkShoot(targetRect) ){
				for ( Integer i : targetIndexes ) {
					if ( i > -1 && hits.contains(i) == false && misses.contains(i) == false ){
						int x = topW+(i%10)*squareW;
						int y = topH+(i/10)*squareH;
						if (ship.shoot(x, y)){
							hits.add(i);
							//Sound
							if ( parent.gameState == GameView.GameState.PLAYER_ATTACK )
								BattleShip.soundEffect.playSound(SoundEffect.EXPLOAD_SOUND);
							else
								BattleShip.soundEffect.playSound(SoundEffect.BOOM_SOUND);
						}
					}
				}
			}
		}
		
		// Any cell in the pattern that the loop above did not hit is recorded as a miss.
		for ( Integer i : targetIndexes ) {
			if ( i > -1 && hits.contains(i) == false && misses.contains(i) == false )
				misses.add(i);
		}
		// Losing the length-5, length-4 or length-3 ship disables weapons[3], [2] or [1] in turn;
		// weapons[0] is never disabled here.
		if ( ships[4].cheackSank() )
			weapons[3].disable();
		if ( ships[3].cheackSank())
			weapons[2].disable();
		if ( ships[2].cheackSank() ) {
			weapons[1].disable();
		}
		return true;
	}

	/**
	 * A cell only enters hits when a ship reports it struck, so 16 hits means every ship cell has
	 * been hit.
	 */
	public boolean checkFinishGame() {
		//edge = 2 + 2 + 3 + 4 + 5
		return hits.size() == 16;
	}

	public Context getContext() {
		return parent.getContext();
	}
	
	public void saveState(SharedPreferences.Editor ed){
		// The PLAYER or ANDROID prefix keeps the two boards' keys apart in the one preferences
		// file.
		String type = "PLAYER";
		if ( boardType == BoardType.ANDROID )
			type = "ANDROID";
		for (Weapon w : weapons)
			w.saveState(ed);
		int i = 0;
		for (int h : hits)
			ed.putInt(type+"_hits"+Integer.toString(i++),h);
		// A -1 entry ends each list, so resumeState knows where to stop even if an older, longer
		// list left keys behind. For example, hits {3, 47} writes PLAYER_hits0=3, PLAYER_hits1=47,
		// PLAYER_hits2=-1.
		ed.putInt(type+"_hits"+Integer.toString(i++),-1);
		i = 0;
		for (int h : misses)
			ed.putInt( type+"_misses"+Integer.toString(i++), h );
		ed.putInt( type+"_misses"+Integer.toString(i++), -1 );
		for (int s = 0 ; s < 5 ; ++s )
			ships[s].saveState(ed);
	}
	
	public void resumeState(SharedPreferences ref){
		String type = "PLAYER";
		if ( boardType == BoardType.ANDROID )
			type = "ANDROID";
		for (Weapon w : weapons)
			w.resumeState(ref);
		int h=0, i=0;
		// Reads keys in order until the -1 terminator or a missing key, which also defaults to -1;
		// the values found are added to whatever the sets already hold.
		while ( h > -1 ) {
			h = ref.getInt(type+"_hits"+Integer.toString(i), -1);
			if ( h > -1 )
				hits.add(h);
			i++;
		}
		h=0; i=0;
		while ( h > -1 ) {
			h = ref.getInt( type+"_misses"+Integer.toString(i), -1 );
			if ( h > -1 )
				misses.add(h);
			i++;
		}
		for (int s = 0 ; s < 5 ; ++s )
			ships[s].resumeState(ref);
	}

}
