/*
 * Shows one place's detail screen in the action-bar theme. It reads the Items parcelable passed
 * under "selected" and copies it, together with its reference string, into a new Bundle.
 */
package com.evreren.parkfinder;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.evreren.parkfinder.entities.Items;
import com.evreren.parkfinder.themes.SampleList;

public class CategoryDetailActivity extends SherlockFragmentActivity {
	
	private Items catItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // The theme is set before super.onCreate and setContentView so that the inflated layout
	    // picks it up.
	    setTheme(SampleList.THEME_WITH_ACTIONBAR);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categories_detail);
		
		Intent i = getIntent();
        // The launching intent must carry extras holding an Items parcelable under "selected";
        // otherwise getExtras or getReference throws.
        catItem = (Items) i.getExtras().getParcelable("selected");
		
		// Using parcelable
        Bundle bundleValues = new Bundle();
        bundleValues.putParcelable("selected", catItem);
        bundleValues.putString("reference", catItem.getReference());
	}
}
