/*
 * Stores and reads favourite places in one SQLite table, favoritePlaces, through the FinderSQLite
 * helper. Callers build the source, call openDatabase to set the static db handle, then use the
 * query and insert methods, and finish with closeDatabase. Every database method here goes through
 * that one static handle, so all instances share it. addPlace flattens an Items object into text
 * columns and joins its type list with " - ". getListOfPlaces rebuilds Items, Location and
 * PlaceType objects from those columns by parsing the numbers and splitting the joined string.
 */
package com.evreren.parkfinder.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.evreren.parkfinder.entities.Items;
import com.evreren.parkfinder.entities.Location;
import com.evreren.parkfinder.entities.PlaceType;

import java.io.File;
import java.util.ArrayList;

public class FinderDbSource {

	/**
	 * Static, so one handle is shared by every FinderDbSource; it stays null until openDatabase or
	 * isTableExists assigns it, and each query method uses it without checking.
	 */
	public static SQLiteDatabase db = null;
	/**
	 * Helper that creates the schema on first open and hands out the database handles stored in
	 * db.
	 */
	public FinderSQLite placesDbHelper = null;

	public FinderDbSource(Context context) {
		placesDbHelper = new FinderSQLite(context);
	}

	public void openDatabase() {
		// Must run before isPlaceIdExist, addPlace, getListOfPlaces, checkDbRecords or dropTable,
		// since they all use db.
		db = placesDbHelper.getWritableDatabase();
	}

	public void closeDatabase() {
		// Closes the helper's database, which is the same object held in db, so db must be
		// reopened before further queries.
		placesDbHelper.close();
	}

	// ************************ finders table functions
	// ************************
	/**
	 * Function for search a record
	 * 
	 * @param id
	 * @return
	 */
	public boolean isPlaceIdExist(String id) {
		// Only the row count matters, so selecting just placeId is enough; the id is bound as a
		// parameter rather than joined into the SQL.
		String queryFindLocation = "select " + FinderSQLite.placeId + " from "
				+ FinderSQLite.tableOfPlaces + " where "
				+ FinderSQLite.placeId + " = ?";
		Cursor cursorCheck = db.rawQuery(queryFindLocation,
				new String[] { String.valueOf(id) });
		// A count above zero means at least one favourite already has this placeId; the cursor is
		// closed on both branches before returning.
		if (cursorCheck != null) {
			if (cursorCheck.getCount() > 0) {
				cursorCheck.close();
				
				return true;
			} else {
				cursorCheck.close();
			
				return false;
			}
		}
		return false;
	}

	/**
	 * Function for inserting record
	 * 
	 * @param placeData
	 * @return
	 */
	public String addPlace(Items placeData) {
		// The existence check keeps placeId unique in practice, because the table itself does not
		// enforce it; a duplicate returns the "Already" message without writing.
		if (!isPlaceIdExist(placeData.getId())) {
			ContentValues placeValues = new ContentValues();
			placeValues.put(FinderSQLite.placeId, placeData.getId());
			placeValues.put(FinderSQLite.placeName, placeData.getName());
			placeValues.put(FinderSQLite.vicinity, placeData.getVicinity());
			placeValues.put(FinderSQLite.reference, placeData.getReference());
			placeValues.put(FinderSQLite.photoReference, placeData
					.getPhotoReference());
			placeValues.put(FinderSQLite.rating, placeData.getRating());
			placeValues.put(FinderSQLite.iconUrl, placeData.getIconUrl());
			placeValues.put(FinderSQLite.longitude, placeData.getLocation().getLongitude());
			placeValues.put(FinderSQLite.latitude, placeData.getLocation().getLatitude());

			// Add All Categories associated with this place
			String categories = "";
			// Builds the categories column by upper-casing each type and putting " - " only
			// between entries; types park and museum give "PARK - MUSEUM", and an empty list gives
			// an empty string.
			int listSize = placeData.getTypeList().size();
			for (int i = 0; i < listSize; i++) {
				categories = categories
						+ placeData.getTypeList().get(i).getType()
								.toUpperCase();
				if (i != (listSize - 1)) {
					categories = categories + " - ";
				}
			}
			placeValues.put(FinderSQLite.categories, categories);

			// The returned row id is used only to choose which user-facing message to send back.
			long insertIndex = db.insert(FinderSQLite.tableOfPlaces, null,
					placeValues);

			// insert returns -1 if the row could not be inserted
			if (insertIndex == -1) {
				return "Error occured, please try later.";
			} else {
				return "Successfully added in your favorite list.";
			}
		} else {
			return "Already in your favorite list.";
		}
	}

	/**
	 * Function for getting all Places from SQLite
	 * 
	 * @return
	 * @throws SQLException
	 */
	public ArrayList<Items> getListOfPlaces() throws SQLException {
		ArrayList<Items> placeslist = new ArrayList<Items>();
		Cursor cursorForPlaces;
		String[] columns = new String[] { FinderSQLite.COLUMN_ID,
				FinderSQLite.placeId, FinderSQLite.placeName,
				FinderSQLite.vicinity, FinderSQLite.reference,
				FinderSQLite.photoReference, FinderSQLite.rating,
				FinderSQLite.iconUrl, FinderSQLite.longitude,
				FinderSQLite.latitude, FinderSQLite.categories };

		// Null selection and ordering return every row in the table, in the order SQLite gives
		// them.
		cursorForPlaces = db.query(FinderSQLite.tableOfPlaces, columns, null,
				null, null, null, null);

		// get the column indexes, so we can move from the first to the last
		// record of database
		int placeIdIndex = cursorForPlaces
				.getColumnIndex(FinderSQLite.placeId);
		int placeNameIndex = cursorForPlaces
				.getColumnIndex(FinderSQLite.placeName);
		int vicinityIndex = cursorForPlaces
				.getColumnIndex(FinderSQLite.vicinity);
		int referenceIndex = cursorForPlaces
				.getColumnIndex(FinderSQLite.reference);
		int photoReferenceIndex = cursorForPlaces
				.getColumnIndex(FinderSQLite.photoReference);
		int ratingIndex = cursorForPlaces.getColumnIndex(FinderSQLite.rating);
		int iconUrlIndex = cursorForPlaces.getColumnIndex(FinderSQLite.iconUrl);
		int longitudeIndex = cursorForPlaces.getColumnIndex(FinderSQLite.longitude);
		int latitudeIndex = cursorForPlaces.getColumnIndex(FinderSQLite.latitude);
		int categoriesIndex = cursorForPlaces.getColumnIndex(FinderSQLite.categories);

		// On an empty table moveToFirst leaves the cursor after the last row, so the loop never
		// runs and an empty list is returned.
		cursorForPlaces.moveToFirst();
		while (!cursorForPlaces.isAfterLast()) {

			Items itemObj = new Items();
			itemObj.setId(cursorForPlaces.getString(placeIdIndex));
			itemObj.setName(cursorForPlaces.getString(placeNameIndex));
			itemObj.setVicinity(cursorForPlaces.getString(vicinityIndex));
			itemObj.setReference(cursorForPlaces.getString(referenceIndex));
			itemObj.setPhotoReference(cursorForPlaces
					.getString(photoReferenceIndex));
			// All columns are text, so rating and both coordinates come back as strings; a stored
			// "4.5" parses back to 4.5f.
			itemObj.setRating(Float.parseFloat(cursorForPlaces.getString(ratingIndex)));
			itemObj.setIconUrl(cursorForPlaces.getString(iconUrlIndex));

			Location locationObj = new Location();
			locationObj.setLatitude(Double.parseDouble(cursorForPlaces.getString(latitudeIndex)));
			locationObj.setLongitude(Double.parseDouble(cursorForPlaces.getString(longitudeIndex)));
			itemObj.setLocation(locationObj);

			// Fetch all categories of place
			ArrayList<PlaceType> typesList = new ArrayList<PlaceType>();
			// Reverses the join done in addPlace, so "PARK - MUSEUM" becomes two PlaceType
			// objects; an empty string splits into one entry holding an empty type.
			String[] typeSplittedList = cursorForPlaces.getString(
					categoriesIndex).split(" - ");
			int typesListSize=typeSplittedList.length;
			for (int i = 0; i < typesListSize; i++) {
				PlaceType typeObj = new PlaceType();
				typeObj.setType(typeSplittedList[i]);
				typesList.add(typeObj);
			}
			itemObj.setTypeList(typesList);
			placeslist.add(itemObj);
			cursorForPlaces.moveToNext();
		}
		cursorForPlaces.close();
		return placeslist;
	}

	/**
	 * Function for check if database exists
	 * 
	 * @param context
	 * @param dbName
	 * @return
	 */
	public boolean doesDatabaseExist(ContextWrapper context, String dbName) {
		// Checks only for the file at the context's database path, without opening it or touching
		// db.
		File dbFile = context.getDatabasePath(dbName);
		return dbFile.exists();
	}

	/**
	 * Function for check if table exists
	 * 
	 * @param table
	 * @param openDb
	 * @return
	 */
	public boolean isTableExists(String table, boolean openDb) {
		// With openDb false the method assumes db is already open; with true it first makes sure
		// db holds an open handle.
		if (openDb) {
			if (db == null || !db.isOpen()) {
				db = placesDbHelper.getReadableDatabase();
			}

			// A writable handle is closed and replaced with one from getReadableDatabase, and
			// because db is static every later call uses the new handle.
			if (!db.isReadOnly()) {
				// Open db as read-only
				db.close();
				db = placesDbHelper.getReadableDatabase();
			}
		}
		// sqlite_master lists the schema objects, so a match on tbl_name means the table exists;
		// DISTINCT collapses a table and its indexes to one row.
		String query = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(table) });

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			} else {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Function for check available records in database
	 * 
	 * @return
	 */
	public int checkDbRecords() {
		// Returns the row count.
		String countQuery = "SELECT COUNT(*) AS TOTAL FROM "
				+ FinderSQLite.tableOfPlaces;
		// COUNT(*) always yields exactly one row, so moveToFirst is safe and an empty table
		// returns 0.
		Cursor cursor = db.rawQuery(countQuery, null);
		cursor.moveToFirst();
		String totalRec = cursor.getString(cursor.getColumnIndex("TOTAL"));
		cursor.close();
		return Integer.parseInt(totalRec);
	}

	/**
	 * Function for drop any table
	 * 
	 * @param tableName
	 */
	public void dropTable(String tableName) {
		// Drops the named table and then always recreates favoritePlaces, whatever name was
		// passed, which empties the favourites when that table is the target.
		String DROP_TABLE = "DROP TABLE IF EXISTS " + tableName;
		db.execSQL(DROP_TABLE);
		// The create statement has no IF NOT EXISTS, so execSQL throws SQLException if
		// favoritePlaces is still present after the drop.
		db.execSQL(FinderSQLite.tableOfPlacesCreate);
	}

}
