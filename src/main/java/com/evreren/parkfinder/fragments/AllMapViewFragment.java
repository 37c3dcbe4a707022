/*
 * Places one map marker per place handed in through the fragment's arguments and moves the camera
 * to the user's position. onCreate gets the analytics tracker and onStart reports the screen view.
 * onCreateView reads the arguments "catItems", "latitude" and "longitude" and draws on the map of
 * the nested fragment with id location_map. The map reference is kept so that onDestroyView can
 * tell whether a map was shown.
 */
package com.evreren.parkfinder.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evreren.parkfinder.R;
import com.evreren.parkfinder.entities.Items;

import java.util.ArrayList;

/**
 * Shows every listed place with a marker, the camera on the user's position.
 */
public class AllMapViewFragment extends SherlockFragment {
	private ArrayList<Items> catItems;
	private double userLatitude;
	private double userLongitude;
	private GoogleMap mMap;
	private Tracker mTracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		// "&cd" is the screen name field; setting it before send attaches the page name to the app
		// view hit.
		mTracker.set("&cd", "All Places Map Page");
		mTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null container means the fragment has no place to show a view, so no layout is
		// inflated and the map is not touched.
		if (container == null) {
			return null;
		}
		View view = inflater.inflate(R.layout.location_fragment, container, false);
		catItems = getArguments().getParcelableArrayList("catItems");
		userLatitude = getArguments().getDouble("latitude");
		userLongitude = getArguments().getDouble("longitude");
		// The map fragment can only be found after the layout that declares it has been inflated.
		// When getMap returns null, no marker is added and the camera does not move.
		mMap = ((SupportMapFragment) getFragmentManager()
				.findFragmentById(R.id.location_map)).getMap();
		if (mMap != null) {
			for (Items item : catItems) {
				mMap.addMarker(new MarkerOptions()
						.position(new LatLng(item.getLocation().getLatitude(),
								item.getLocation().getLongitude()))
						.title(item.getName())
						.snippet(item.getVicinity()));
			}
			// Zoom level 12, centred on the user rather than on the markers; markers outside that
			// view are still placed, only off screen.
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					userLatitude, userLongitude), 12));
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the nested map fragment, as MapViewFragment does, so that a map can open again.
		if (mMap != null && isRemoving()) {
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.remove(getActivity().getSupportFragmentManager()
							.findFragmentById(R.id.location_map)).commit();
			// Clearing the reference stops a later onDestroyView from trying to remove the nested
			// fragment a second time.
			mMap = null;
		}
	}
}
