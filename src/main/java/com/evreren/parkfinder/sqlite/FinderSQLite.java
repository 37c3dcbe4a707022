/*
 * Defines the schema of the favourites database, one table named favoritePlaces with an
 * autoincrement id and text columns for each place field, and opens it through SQLiteOpenHelper.
 * Column names live in static fields that FinderDbSource reuses for inserts and queries, so
 * renaming a field here changes both the schema and every query built from it. onCreate runs the
 * single create statement when the database file is first made; onUpgrade does nothing.
 */
package com.evreren.parkfinder.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FinderSQLite extends SQLiteOpenHelper {
	public static int DATABASE_VERSION = 1;
	public static String DATABASE_NAME = "restaurantFinder";

	// Table Names
	public static String tableOfPlaces = "favoritePlaces";

	// table for Places
	public static String COLUMN_ID = "id";
	public static String placeName = "placeName";
	public static String vicinity = "vicinity";
	public static String reference = "reference";
	public static String photoReference = "photoReference";
	public static String rating = "rating";
	public static String iconUrl = "iconUrl";
	public static String placeId = "placeId";
	public static String longitude = "longitude";
	public static String latitude = "latitude";
	public static String categories = "categories";
	
	/**
	 * query for create Table of Places.
	 */
	public static final String tableOfPlacesCreate = "CREATE TABLE "
			+ tableOfPlaces + " (" + COLUMN_ID
			+ " integer primary key autoincrement, " + placeId
			+ " VARCHAR DEFAULT 500 , " + placeName + " text, " + vicinity
			+ " text, " + reference + " text, " + photoReference + " text, "
			+ rating + " text, " +iconUrl + " text, "+longitude+" text,"+latitude+" text,"+categories+" text);";

	
	public FinderSQLite(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public FinderSQLite(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	/**
	 * Runs only when the database file does not yet exist, so changes to tableOfPlacesCreate do
	 * not reach an installed database.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// creating one table
		/**
		 * create Table for Places
		 */
		db.execSQL(tableOfPlacesCreate);
	}

	/**
	 * Left empty, so raising DATABASE_VERSION alters no tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
