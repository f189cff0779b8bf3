/*
 * Hosts the game as a full-screen activity. It puts a GameView into the layout's frame, creates
 * the shared static SoundEffect that the boards play sounds through, and sends menu choices either
 * to a new game or to the Settings activity. Game state is written to the private "BATTLESHIP"
 * preferences in onPause and read back in onStart; sounds are freed and set up again at those same
 * points. On first creation a splash view covers the game for 3.5 seconds.
 */
package com.lorranex.battleship;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.admob.android.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class BattleShip extends Activity {
	public static final int REMOVE_OPEN_SPALSH = 504;
	/**
	 * Static so that Board can play sounds through BattleShip.soundEffect without holding the
	 * activity; each onCreate replaces it.
	 */
	public static SoundEffect soundEffect;
	GameView gameView;
	FrameLayout gameFrame;
	View openSplash;
	/**
	 * Makes openSplash add the splash only once per activity instance, because openSplash clears
	 * it after its first call.
	 */
	boolean openSplashFlag = Boolean.TRUE;
	Dialog sponsersDialog;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this comes straight after
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        setContentView(R.layout.main);
        gameView = new GameView(this);
        gameFrame = (FrameLayout) findViewById(R.id.FrameLayout);
        gameFrame.addView(gameView);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
		soundEffect = new SoundEffect(this);
        SharedPreferences ref=getSharedPreferences("BATTLESHIP",MODE_PRIVATE);
        SharedPreferences.Editor ed=ref.edit();
        ed.commit();
        openSplash();
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		boolean supRetVal = true;
		switch (item.getItemId()) {
		
		case R.id.newgame_menu:
			gameView.newGame();
			break;
		case R.id.settings:
			intent = new Intent(this, Settings.class);
			startActivity(intent);
			break;
		default:
			supRetVal = false;
			break;
		}
		// Returning false for items not handled here lets the framework go on handling them.
		return supRetVal;
	}
	
	private void displayRecordsDialog() {
    	RecordStore records = new RecordStore(this);
    	SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.list_row_layout, records.getRecords(), 
        		records.getFrom(), new int[] { R.id.ListTextView01, R.id.ListTextView02 });
        // Rows come from the RecordStore cursor, whose from columns fill the two text views of
        // each row; no click listener is given to the rows.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.game_scores).setAdapter(adapter, null).create();
        ListView list = dialog.getListView();
        list.setBackgroundColor(Color.DKGRAY);
        list.setChoiceMode(ListView.CHOICE_MODE_NONE);
        dialog.show();
    }
	
	private void displaySponsersDialog(){
    	sponsersDialog = new Dialog(this);
    	sponsersDialog.setTitle(getResources().getString(R.string.please_visit_my_sponsors));
    	sponsersDialog.setContentView(R.layout.sponsers_dialog);
    	AdView ad;
    	ad = (AdView) sponsersDialog.findViewById(R.id.ad1);
    	ad.setVisibility(View.VISIBLE);
    	ad = (AdView) sponsersDialog.findViewById(R.id.ad2);
    	ad.setVisibility(View.VISIBLE);
    	ad = (AdView) sponsersDialog.findViewById(R.id.ad3);
    	ad.setVisibility(View.VISIBLE);
    	ad = (AdView) sponsersDialog.findViewById(R.id.ad4);
    	ad.setVisibility(View.VISIBLE);
    	sponsersDialog.show();
    }



    @Override
    public void onPause() {
      super.onPause();
      SharedPreferences ref=getSharedPreferences("BATTLESHIP",MODE_PRIVATE);
      SharedPreferences.Editor ed=ref.edit();
      // GameView writes its state into this same editor, and the single commit then stores all of
      // it.
      gameView.saveState(ed);
      ed.commit();
      soundEffect.free();
    }

    @Override
    public void onStart() {
      super.onStart();
      SharedPreferences ref=getSharedPreferences("BATTLESHIP",MODE_PRIVATE);
      // Reads back what onPause saved. Because onStart also follows onCreate, a fresh launch
      // restores the last saved game.
      gameView.resumeState(ref);
      soundEffect.initSounds();
    }
    
    public void openSplash(){
    	if (openSplashFlag){
			openSplash = new OpenSplash(this);
			gameFrame.addView(openSplash);
			// The TimerTask runs on the timer's own thread, so it only posts REMOVE_OPEN_SPALSH to
			// handler and the view is removed on the thread that owns the views. Cancelling the
			// timer after its one run ends that thread.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(REMOVE_OPEN_SPALSH);
					timer.cancel();
				}
			}, 3500);
		}
		openSplashFlag = false;
    }
    
    /**
     * Bound to the thread that constructs the activity, so the timer's message is handled there.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage (Message msg) {
            switch (msg.what) {
            case REMOVE_OPEN_SPALSH : 
            	gameFrame.removeView(openSplash);
            	// Redraws the game view once the splash no longer covers it.
            	gameView.invalidate();
            }
        }
    };
	
}
