package com.evreren.parkfinder.themes;

import com.evreren.parkfinder.R;

/**
 * The theme that the activities set before their action bar is built.
 */
public class SampleList {
	/**
	 * A style resource id; a Sherlock action bar needs a Sherlock theme.
	 */
	public static int THEME_WITH_ACTIONBAR = R.style.Theme_Sherlock_Light_DarkActionBar;
}
