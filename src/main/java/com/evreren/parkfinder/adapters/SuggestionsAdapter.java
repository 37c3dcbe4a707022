/*
 * Turns a suggestion cursor into list rows for a search box; the framework calls newView for fresh
 * rows and bindView to fill new or reused ones.
 */
package com.evreren.parkfinder.adapters;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The search box's suggestion rows: each shows the cursor's SUGGEST_COLUMN_TEXT_1.
 */
public class SuggestionsAdapter extends CursorAdapter {

	public SuggestionsAdapter(Context context, Cursor c) {
		// Flags 0 register no content observer, so the rows change only when the adapter is given
		// a new cursor.
		super(context, c, 0);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The root of simple_list_item_1 is a TextView, which the cast in bindView relies on.
		return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view).setText(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
	}
}
