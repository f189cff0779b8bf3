/*
 * Plays short game sound effects and triggers vibration, each only when the matching Settings flag
 * is on. initSounds creates a SoundPool, maps the Integer sound constants to loaded sample ids,
 * and fetches the audio and vibrator services. playSound rebuilds all of that lazily whenever it
 * is missing, and free releases the pool. vibrate uses the vibrator that initSounds assigns, so
 * initSounds must run before it.
 */
package com.lorranex.battleship;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import java.util.HashMap;

public class SoundEffect {

	public static final Integer CLICK_SOUND = 1;
	public  static final Integer ROCKET_SOUND = 2;
	public  static final Integer EXPLOAD_SOUND = 3;
	public  static final Integer FIRE_SOUND = 4;
	public  static final Integer CANON_SOUND = 5;
	public  static final Integer SHIP_SOUND = 6;
	public static final Integer BOOM_SOUND = 7;
	public static final Integer SHOOT_SOUND = 8;
	Context context;
	Vibrator vibrator;
	public AudioManager  mAudioManager;
	public SoundPool mSoundPool;
	public HashMap<Integer, Integer> mSoundPoolMap;

	SoundEffect(Context context){
		this.context = context;
	}
	
	public void free() {
		mSoundPool.release();
		mSoundPoolMap.clear();
	}

	public void initSounds() {
	    // Up to 5 streams can play at once; the final 0 is the sample-rate quality argument.
	    mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
	    mSoundPoolMap = new HashMap<Integer, Integer>();       
	    mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);           
	    // Keys are the constants above and values are the pool's sample ids from load, which play
	    // needs.
	    mSoundPoolMap.put( CLICK_SOUND, mSoundPool.load(context, R.raw.click, 1) );
	    mSoundPoolMap.put( ROCKET_SOUND, mSoundPool.load(context, R.raw.rocket, 1) );
	    mSoundPoolMap.put( EXPLOAD_SOUND, mSoundPool.load(context, R.raw.expload, 1) );
	    mSoundPoolMap.put( FIRE_SOUND, mSoundPool.load(context, R.raw.shoot, 1) );
	    mSoundPoolMap.put( CANON_SOUND, mSoundPool.load(context, R.raw.cannon, 1) );
	    mSoundPoolMap.put( SHIP_SOUND, mSoundPool.load(context, R.raw.ship, 1) );
	    mSoundPoolMap.put( BOOM_SOUND, mSoundPool.load(context, R.raw.localboom, 1) );
	    mSoundPoolMap.put( SHOOT_SOUND, mSoundPool.load(context, R.raw.fire, 1) );
	    
	    vibrator=(Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void playSound(int sound) {
		if(!Settings.getSound(context))
			return;
		
		// Missing state or an unmapped key releases and reloads the whole pool rather than loading
		// a single sample.
		if(mSoundPool == null 
				|| mAudioManager == null 
				|| mSoundPoolMap == null
				|| mSoundPoolMap.get(sound) == null) {
			if(mSoundPool != null)
				mSoundPool.release();
			if(mSoundPoolMap != null)
				mSoundPoolMap.clear();
			initSounds();
		}
		
		if(mSoundPool == null 
				|| mAudioManager == null 
				|| mSoundPoolMap == null)
			return;
		
	    // Volume is current over max music volume, so 6 of 15 gives 0.4, applied to both channels.
	    float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	    streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

	    // Priority 1, no loop, normal playback rate.
	    mSoundPool.play(mSoundPoolMap.get(sound), streamVolume, streamVolume, 1, 0, 1f);
	}
	
	public void vibrate(){
		if(Settings.getVibration(context))
			vibrator.vibrate(1000);

	}


}
