/*
 * Main screen that loads the starting item list through LoadFragment, colours the action bar, and
 * adds a banner ad only when a connection is detected. The options menu holds a search view and a
 * Favorites entry with id 1. Each non-empty keystroke replaces the single suggestion row and
 * stores the text in searchingVal. Submitting the query or tapping the suggestion passes
 * searchingVal to LoadFragment under "searchTxt". onCreateOptionsMenu must run before
 * onQueryTextChange, because it creates the cursor and adapter that method replaces.
 */
package com.evreren.parkfinder;

import android.app.Activity;
import android.app.SearchManager;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evreren.parkfinder.adapters.SuggestionsAdapter;
import com.evreren.parkfinder.themes.SampleList;
import com.evreren.parkfinder.util.ConnectionDetector;
import com.evreren.parkfinder.util.LoadFragment;

public class MainActivity extends SherlockFragmentActivity implements	SearchView.OnQueryTextListener, SearchView.OnSuggestionListener {


	// All variables of SearchBar Items
	private SuggestionsAdapter mSuggestionsAdapter;
	/**
	 * These are the two cursor columns that the suggestions adapter reads: the row id and the
	 * display text.
	 */
	private static final String[] COLUMNS = new String[] { BaseColumns._ID,	SearchManager.SUGGEST_COLUMN_TEXT_1 };
	/**
	 * Holds the last non-empty query text; this, not the submitted string, is what gets searched.
	 */
	private String searchingVal="";
	private MatrixCursor cursor;
	
	// All variables of Ads Items
	private AdView adView=null;
	private LinearLayout adsLayout;
	private ConnectionDetector internetCheck;
	
	private LoadFragment load;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so the action bar and layout use it.
		setTheme(SampleList.THEME_WITH_ACTIONBAR);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		load = new LoadFragment(getSupportFragmentManager());
		load.loadItems();
		
		ActionBar bar = getSupportActionBar(); 
		bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionBarColor)));
		
		// Internet Connection check
	    internetCheck = new ConnectionDetector(this);
	    
	    // Start showing the Banner Ads
	    loadAds();
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	}
	
	@Override
	public void onDestroy() {
	    // No ad view exists if loadAds found no connection, so destroy is only called on a real
	    // one.
	    if (adView != null) {
	      adView.destroy();
	    }
	    super.onDestroy();
	}
	
   
    /**
     * When offline nothing is added to adsLayout and adView stays null.
     */
    private void loadAds(){
		// Internet Check
		if(internetCheck.isConnectingToInternet())
		{
	      adsLayout = (LinearLayout) findViewById(R.id.adsLayout);
	      // Create an ad.
	      adView = new AdView(this);
	      adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	      adView.setAdSize(AdSize.BANNER);
	      adsLayout.addView(adView);
	      // Initiate a generic request to load it with an ad.
	      AdRequest adRequest = new AdRequest.Builder().build();
	      adView.loadAd(adRequest);
		}
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				// Home pops the top fragment off the back stack at once rather than finishing the
				// activity.
				getSupportFragmentManager().popBackStackImmediate();
				break;
	
			// This id 1 is the one given to the Favorites item in onCreateOptionsMenu.
			case 1:
				load.loadFavoriteItems();
				break;
				
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// This picks the light or dark search icon to suit the configured theme.
		boolean isLight = SampleList.THEME_WITH_ACTIONBAR == R.style.Theme_Sherlock_Light_DarkActionBar;

		// Search bar items
		final SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
		searchView.setQueryHint("Search....");
		searchView.setOnQueryTextListener(this);
		searchView.setOnSuggestionListener(this);

		// Autocomplete AdapterView Arrays
		if (mSuggestionsAdapter == null) {
			cursor = new MatrixCursor(COLUMNS);
			mSuggestionsAdapter = new SuggestionsAdapter(getSupportActionBar().getThemedContext(), cursor);
		}
		searchView.setSuggestionsAdapter(mSuggestionsAdapter);

		
		// Search MenuItem
		menu.add("Search")
					.setIcon(isLight ? R.drawable.ic_search : R.drawable.abs__ic_search)
					.setActionView(searchView)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		// Favourite Items
		menu.add(Menu.NONE, 1, Menu.NONE, "Favorites")
				.setIcon(R.drawable.ic_favorites)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
		return true;
	}

	@Override
	public boolean onSuggestionSelect(int position) {
		// Returning false keeps the default handling for a highlighted suggestion.
		return false;
	}
	
	
	// Logic on what happen when user selected search
	private void searchProcessCall(){		
		// For example, after typing "park" this sends a Bundle with searchTxt="park".
		Bundle bundleVal = new Bundle();
		bundleVal.putString("searchTxt", searchingVal);
		load.loadSearchItems(bundleVal);
	}
	
	@Override
	public boolean onSuggestionClick(int position) {
		searchProcessCall();
		hideSoftKeyboard(this);
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		searchProcessCall();
		hideSoftKeyboard(this);
		return false;
	}

	/**
	 * The activity must have a focused view, since that view's window token is what the keyboard
	 * is hidden from.
	 */
	public static void hideSoftKeyboard(Activity activity) {
	    InputMethodManager inputMethodManager = 
	        (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	    inputMethodManager.hideSoftInputFromWindow(
	        activity.getCurrentFocus().getWindowToken(), 0);
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Empty text leaves the previous suggestion and searchingVal as they were. Typing "cafe"
		// closes the old cursor and shows the single row (1, Search for "cafe").
		if(!newText.equalsIgnoreCase("")){
			cursor.close();
			searchingVal = newText;
			cursor = new MatrixCursor(COLUMNS);
			cursor.addRow(new String[] { "1", "Search for \""+newText+"\"" });
	        mSuggestionsAdapter.changeCursor(cursor);
		}
		return false;
	}

	
}
