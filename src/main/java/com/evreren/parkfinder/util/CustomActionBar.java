/*
 * Subclasses ActionBarSherlock with every abstract hook overridden to do nothing. Methods that
 * return an object give null, and methods that return a boolean give false, meaning no action bar,
 * no feature and no menu handling. It keeps no state of its own beyond what the superclass
 * constructor stores.
 */
package com.evreren.parkfinder.util;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.ActionMode;

public class CustomActionBar extends ActionBarSherlock {

	/**
	 * Protected, so only subclasses or classes in this package can create one.
	 */
	protected CustomActionBar(Activity activity, int flags) {
		super(activity, flags);
	}

	@Override
	public ActionBar getActionBar() {
		// Callers get null here, so any code using the returned ActionBar must check for it.
		return null;
	}

	@Override
	public void dispatchInvalidateOptionsMenu() {

	}

	@Override
	public boolean dispatchCreateOptionsMenu(Menu menu) {
		// Returning false reports that no menu was created, and the two dispatch methods below
		// likewise report that nothing was handled.
		return false;
	}

	@Override
	public boolean dispatchPrepareOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean dispatchOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public boolean hasFeature(int featureId) {
		return false;
	}

	@Override
	public boolean requestFeature(int featureId) {
		return false;
	}

	@Override
	public void setUiOptions(int uiOptions) {

	}

	@Override
	public void setUiOptions(int uiOptions, int mask) {

	}

	@Override
	public void setContentView(int resource) {

	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {

	}

	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {

	}

	@Override
	public void setTitle(CharSequence title) {

	}

	@Override
	public void setProgressBarVisibility(boolean visible) {

	}

	@Override
	public void setProgressBarIndeterminateVisibility(boolean visible) {

	}

	@Override
	public void setProgressBarIndeterminate(boolean indeterminate) {

	}

	@Override
	public void setProgress(int progress) {

	}

	@Override
	public void setSecondaryProgress(int secondaryProgress) {

	}

	@Override
	protected Context getThemedContext() {
		// Returns null rather than a themed Context, so anything inflating views from it gets no
		// context.
		return null;
	}
	
	@Override
	public ActionMode startActionMode(ActionMode.Callback callback) {
		// No action mode is started, so the callback is never called.
		return null;
	}
}
