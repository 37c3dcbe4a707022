/*
 * Swaps screens inside R.id.containerLayout using the FragmentManager passed to the constructor.
 * Each method begins a fresh transaction in the shared fragmentTransaction field, sets the same
 * slide-in and slide-out animations, replaces the container with a new fragment, optionally
 * records a named back-stack entry, and commits. Bundle arguments are attached before commit, so
 * the fragment has them when it is created. The back-stack names differ: "oldPage" for search and
 * favourites, "categoryItems" for the all-places map, and "placeDetails" for the detail, single
 * map, reviews and photos screens.
 */
package com.evreren.parkfinder.util;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evreren.parkfinder.R;
import com.evreren.parkfinder.fragments.AllMapViewFragment;
import com.evreren.parkfinder.fragments.CategoriesFragment;
import com.evreren.parkfinder.fragments.CategoriesItemsFragment;
import com.evreren.parkfinder.fragments.FavoritesItemsFragment;
import com.evreren.parkfinder.fragments.MapViewFragment;
import com.evreren.parkfinder.fragments.PlaceDetailFragment;
import com.evreren.parkfinder.fragments.PlacePhotosFragment;
import com.evreren.parkfinder.fragments.ReviewsFragment;
import com.evreren.parkfinder.fragments.SearchItemsFragment;

public class LoadFragment {

	/**
	 * Supplied once by the caller and used for every transaction and back-stack pop below.
	 */
	private FragmentManager fragmentManager;
	/**
	 * Overwritten at the start of each load method, so it only ever refers to the latest
	 * transaction.
	 */
	private FragmentTransaction fragmentTransaction;

	public LoadFragment(FragmentManager fragmentManagerVal) {
		fragmentManager = fragmentManagerVal;
	}

	public void loadFragment(String clickedVal) {
		// starting a new fragment transaction
		fragmentTransaction = fragmentManager.beginTransaction();

		fragmentTransaction.setCustomAnimations(R.anim.right_slide_in,
				R.anim.left_out);

		// Flag 0 pops every entry above the one named "dashboard" and keeps that entry; if one is
		// found the popped state is shown and the begun transaction is never committed.
		boolean fragmentPopped = fragmentManager.popBackStackImmediate(
				"dashboard", 0);

		// When no "dashboard" entry exists, the categories screen replaces the container without
		// adding a back-stack entry.
		if (!fragmentPopped) {
			CategoriesFragment categoriesFrag = new CategoriesFragment();
			fragmentTransaction.replace(R.id.containerLayout, categoriesFrag);
			fragmentTransaction.commit();
		}
	}

	public void loadItems() {
		// starting a new fragment transaction
		fragmentTransaction = fragmentManager.beginTransaction();

		fragmentTransaction.setCustomAnimations(R.anim.right_slide_in,
				R.anim.left_out);

		CategoriesItemsFragment catItemFrag = new CategoriesItemsFragment();
		// No back-stack entry is added here, so pressing back does not return to the screen this
		// replaced.
		fragmentTransaction.replace(R.id.containerLayout, catItemFrag);
		fragmentTransaction.commit();
	}

	public void loadSearchItems(Bundle bundleVal) {
		// starting a new fragment transaction
		fragmentTransaction = fragmentManager.beginTransaction();

		fragmentTransaction.setCustomAnimations(R.anim.right_slide_in,
				R.anim.left_out);

		SearchItemsFragment searchItemFrag = new SearchItemsFragment();
		fragmentTransaction.replace(R.id.containerLayout, searchItemFrag);
		fragmentTransaction.addToBackStack("oldPage");
		// Arguments are set after replace but before commit, which is still before the fragment is
		// attached.
		searchItemFrag.setArguments(bundleVal);
		fragmentTransaction.commit();
	}

	public void loadFavoriteItems() {
		// starting a new fragment transaction
		fragmentTransaction = fragmentManager.beginTransaction();

		fragmentTransaction.setCustomAnimations(R.anim.right_slide_in,
				R.anim.left_out);

		FavoritesItemsFragment favoriteItemFrag = new FavoritesItemsFragment();
		fragmentTransaction.replace(R.id.containerLayout, favoriteItemFrag);
		// No arguments are passed, so the favourites fragment must load its own data.
		fragmentTransaction.addToBackStack("oldPage");
		fragmentTransaction.commit();
	}

	public void loadAllMap(Bundle bundleVal) {
		// starting a new fragment transaction
		fragmentTransaction = fragmentManager.beginTransaction();

		fragmentTransaction.setCustomAnimations(R.anim.right_slide_in,
				R.anim.left_out);

		AllMapViewFragment mapViewFrag = new AllMapViewFragment();
		fragmentTransaction.replace(R.id.containerLayout, mapViewFrag);
		// Recorded as "categoryItems", so a pop by that name returns to the screen shown before
		// this map.
		fragmentTransaction.addToBackStack("categoryItems");
		mapViewFrag.setArguments(bundleVal);
		fragmentTransaction.commit();
	}

	public void loadPlaceDetails(Bundle bundleVal) {
		// starting a new fragment transaction
		fragmentTransaction = fragmentManager.beginTransaction();

		fragmentTransaction.setCustomAnimations(R.anim.right_slide_in,
				R.anim.left_out);

		PlaceDetailFragment placeDetailFrag = new PlaceDetailFragment();
		fragmentTransaction.replace(R.id.containerLayout, placeDetailFrag);
		// The detail, single map, reviews and photos screens all use the "placeDetails" name, so
		// popping by it reverts to the newest entry carrying that name.
		fragmentTransaction.addToBackStack("placeDetails");
		placeDetailFrag.setArguments(bundleVal);
		fragmentTransaction.commit();
	}

	public void loadSingleMap(Bundle bundleVal) {
		// starting a new fragment transaction
		fragmentTransaction = fragmentManager.beginTransaction();

		fragmentTransaction.setCustomAnimations(R.anim.right_slide_in,
				R.anim.left_out);

		MapViewFragment singleMapFrag = new MapViewFragment();
		fragmentTransaction.replace(R.id.containerLayout, singleMapFrag);
		fragmentTransaction.addToBackStack("placeDetails");
		singleMapFrag.setArguments(bundleVal);
		fragmentTransaction.commit();
	}

	public void loadReviews(Bundle bundleVal) {
		// starting a new fragment transaction
		fragmentTransaction = fragmentManager.beginTransaction();

		fragmentTransaction.setCustomAnimations(R.anim.right_slide_in,
				R.anim.left_out);

		ReviewsFragment reviewsFrag = new ReviewsFragment();
		fragmentTransaction.replace(R.id.containerLayout, reviewsFrag);
		fragmentTransaction.addToBackStack("placeDetails");
		reviewsFrag.setArguments(bundleVal);
		fragmentTransaction.commit();
	}

	public void loadPhotos(Bundle bundleVal) {
		// starting a new fragment transaction
		fragmentTransaction = fragmentManager.beginTransaction();

		fragmentTransaction.setCustomAnimations(R.anim.right_slide_in,
				R.anim.left_out);

		PlacePhotosFragment photosFrag = new PlacePhotosFragment();
		fragmentTransaction.replace(R.id.containerLayout, photosFrag);
		fragmentTransaction.addToBackStack("placeDetails");
		photosFrag.setArguments(bundleVal);
		fragmentTransaction.commit();
	}
}
