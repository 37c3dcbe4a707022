/*
 * Shows a place's photos in a swipeable pager, reading the list PlaceDetailFragment puts under
 * "photosList" and handing it to PlacePhotosAdapter; a screen view is reported to analytics on
 * every start.
 */
package com.evreren.parkfinder.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.evreren.parkfinder.R;
import com.evreren.parkfinder.adapters.PlacePhotosAdapter;
import com.evreren.parkfinder.entities.Photos;

import java.util.ArrayList;

public class PlacePhotosFragment extends SherlockFragment {
	private Tracker mTracker;
	private PlacePhotosAdapter photosAdapter;
	private ViewPager photosPA;
	/**
	 * This empty list is replaced in onCreateView by the list taken from the arguments.
	 */
	private ArrayList<Photos> photosList = new ArrayList<Photos>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so returning to this page sends another app view.
		mTracker.set("&cd", "Place Photos Page");
		mTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.place_image_fragment, container,
				false);
		photosPA = (ViewPager) v.findViewById(R.id.myslidepager);
		// The list may be empty if photos were opened before the details request finished.
		photosList = getArguments().getParcelableArrayList("photosList");
		photosAdapter = new PlacePhotosAdapter(getActivity(), photosList);
		photosPA.setAdapter(photosAdapter);
		return v;
	}
}
