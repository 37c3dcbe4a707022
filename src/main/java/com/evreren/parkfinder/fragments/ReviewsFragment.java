/*
 * Lists a place's user reviews, reading the list PlaceDetailFragment puts under "reviewsList" and
 * handing it to ReviewsListAdapter for the ListView; a screen view is reported to analytics on
 * every start.
 */
package com.evreren.parkfinder.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.evreren.parkfinder.R;
import com.evreren.parkfinder.adapters.ReviewsListAdapter;
import com.evreren.parkfinder.entities.Review;

import java.util.ArrayList;

public class ReviewsFragment extends SherlockFragment {
	private Tracker mTracker;
	/**
	 * This empty list is replaced in onCreateView by the list taken from the arguments.
	 */
	private ArrayList<Review> userReviews = new ArrayList<Review>();
	private ReviewsListAdapter reviewsAdapter;
	private ListView reviewsLV;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so returning to this page sends another app view.
		mTracker.set("&cd", "Place Reviews Page");
		mTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.reviews_items, container, false);
		reviewsLV = (ListView) v.findViewById(R.id.itemsLV);
		// The list may be empty if reviews were opened before the details request finished.
		userReviews = getArguments().getParcelableArrayList("reviewsList");
		reviewsAdapter = new ReviewsListAdapter(getActivity(), userReviews);
		reviewsLV.setAdapter(reviewsAdapter);
		return v;
	}
}
