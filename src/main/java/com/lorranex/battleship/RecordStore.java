/*
 * Stores player names with a marble count in one SQLite table and hands them back as a cursor. A
 * nested SQLiteOpenHelper creates the table on first open and, on a version change, drops and
 * recreates it, so an upgrade loses every row. Each public method opens the database through that
 * shared helper: getRecords returns rows sorted by the marble column, and getFrom exposes the
 * column pair a list adapter can map.
 */
package com.lorranex.battleship;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

public class RecordStore {
	
	private static String TABLE_NAME = "records";
	private static String ID = "_id";
	private static String NAME = "name";
	private static String MARBLES = "marbles";
	
	private static String DATABASE_NAME = "records_db.db";
	
	public static final int DATABASE_VERSION = 1;
	
	/**
	 * Column names in the order a list row binds them: name first, then marble count.
	 */
	public static final String [] fromList = new String[]{
		NAME, MARBLES
	};
	
	// Database setup
	private static class DatabaseHelper extends SQLiteOpenHelper{
		
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " ( " 
						+ ID + " INTEGER PRIMARY KEY, " 
						+ NAME + " TEXT, " 
						+ MARBLES + " INTEGER);");
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w("content", "Upgrading database from version " + oldVersion
					+ " to " + newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}
	
	// Methods
	private DatabaseHelper mOpenHelper = null;
	
	public RecordStore(Context context) {
		mOpenHelper = new DatabaseHelper(context);
	}
	
	public Cursor getRecords() {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(TABLE_NAME);
		
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		String orderby = MARBLES;
		// No sort direction is given, so SQLite sorts ascending and the lowest marble count comes
		// first; all columns, including _id, are returned.
		Cursor c = qb.query(db, null, null, null, null, null, orderby);
		
		return c;
	}
	
	public void insertNewRecord(String name, int marbles) {
		Log.d("insertNewRecord", "name = " + name);
		ContentValues initValues = new ContentValues();
		initValues.put(NAME, name);
		initValues.put(MARBLES, marbles);
		
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// Passing NAME as the null-column hack lets the insert still succeed if the values were
		// empty.
		db.insert(TABLE_NAME, NAME, initValues);
	}
	
	public String [] getFrom() {
		return fromList;
	}
	
	public void deleteRecords() {	
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		db.delete(TABLE_NAME, null, null);		 	
	}

}
