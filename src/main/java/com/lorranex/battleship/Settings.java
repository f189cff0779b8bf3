/*
 * Reads the game's user options from the default shared preferences and also serves as the screen
 * that edits them. onCreate inflates the preference hierarchy from the settings XML, whose keys
 * must match the OPT_ constants. The static getters work from any Context without this activity
 * running, and they fall back to the _DEF values when a key was never written.
 */
package com.lorranex.battleship;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Settings extends PreferenceActivity {
	
	public static final String OPT_SOUNDS = "sounds";
	public static final boolean OPT_SOUNDS_DEF = true; 
	
	public static final String OPT_ANIMATION = "animation";
	public static final boolean OPT_ANIMATION_DEF = true; 
	
	public static final String OPT_VIBRATE = "vibration";
	public static final boolean OPT_VIBRATE_DEF = true; 
	
	public static final String OPT_WEAPONS = "weapons";
	public static final boolean OPT_WEAPONS_DEF = true; 
	
	/**
	 * Stored as a string because list preferences save their entry values as text; only "1" and
	 * "3" are treated specially.
	 */
	public static final String OPT_DIFFICULTY = "difficulty_level";
	public static final String OPT_DIFFICULTY_DEF = "1"; 

    
    enum Difficulty {
    	EASY, MEDIUM, EXPERT;
    }

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
    
    public static boolean getSound(Context context) {
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    	return preferences.getBoolean(OPT_SOUNDS, OPT_SOUNDS_DEF);
    }
    
    public static boolean getAnimation(Context context) {
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    	return preferences.getBoolean(OPT_ANIMATION, OPT_ANIMATION_DEF);
    }
    
    public static boolean getVibration(Context context) {
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    	return preferences.getBoolean(OPT_VIBRATE, OPT_VIBRATE_DEF);
    }
    
    public static boolean getWeapons(Context context) {
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    	return preferences.getBoolean(OPT_WEAPONS, OPT_WEAPONS_DEF);
    }
    
    public static Difficulty getDifficulty(Context context) {
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    	String diffString = preferences.getString(OPT_DIFFICULTY, OPT_DIFFICULTY_DEF);
    	// Maps "1" to EASY and "3" to EXPERT; any other string, for example "2" or an unexpected
    	// value, yields MEDIUM.
    	return (diffString.equals("1")? Difficulty.EASY: diffString.equals("3")? Difficulty.EXPERT: Difficulty.MEDIUM);
    }
}
