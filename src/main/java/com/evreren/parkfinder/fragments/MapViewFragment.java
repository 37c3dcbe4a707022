package com.evreren.parkfinder.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.evreren.parkfinder.R;
import com.evreren.parkfinder.entities.Items;
import com.evreren.parkfinder.util.GMapV2Direction;

import java.util.ArrayList;

import org.w3c.dom.Document;

/**
 * Shows one place with a marker and a driving route from the user's position to it. The route is
 * fetched off the UI thread and drawn when it arrives.
 */
public class MapViewFragment extends SherlockFragment {
	private Items selectedItem;
	private Double userLatitude;
	private Double userLongitude;
	private Double placeLatitude;
	private Double placeLongitude;
	private GoogleMap mMap;
	private LatLng fromPosition;
	private LatLng toPosition;
	private GMapV2Direction direction;
	private View view = null;
	private Tracker mTracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		mTracker.set("&cd", "Single Place Map Page");
		mTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null container means there is no parent to attach to, so no view is built and none of
		// the fields below are set.
		if (container == null) {
			return null;
		}
		view = inflater.inflate(R.layout.location_fragment,
				container, false);
		// The argument keys "selected", "latitude" and "longitude" must match the Bundle built by
		// the caller. A missing "selected" item fails at the getLocation call below.
		selectedItem = getArguments().getParcelable("selected");
		userLatitude = getArguments().getDouble("latitude");
		userLongitude = getArguments().getDouble("longitude");
		placeLatitude = selectedItem.getLocation().getLatitude();
		placeLongitude = selectedItem.getLocation().getLongitude();
		fromPosition = new LatLng(userLatitude, userLongitude);
		toPosition = new LatLng(placeLatitude, placeLongitude);
		setUpMapIfNeeded();
		return view;
	}

	/**
	 * Runs setUpMap only when it is the one that first obtains the map. If the map fragment is not
	 * found, the cast result is null and getMap throws.
	 */
	public void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mMap == null) {
			mMap = ((SupportMapFragment) getFragmentManager()
					.findFragmentById(R.id.location_map)).getMap();
			if (mMap != null) {
				setUpMap();
			}
		}
	}

	private void setUpMap() {
		// Each call makes a new direction helper and starts a new route task, so every call adds
		// another marker and polyline.
		direction = new GMapV2Direction();
		new ShowDirectionTasks().execute();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// When onCreateView already obtained the map, this runs setUpMap a second time, so the
		// marker and route are drawn twice.
		if (mMap != null) {
			setUpMap();
		}
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			mMap = ((SupportMapFragment) getActivity()
					.getSupportFragmentManager().findFragmentById(
							R.id.location_map)).getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				setUpMap();
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the nested map fragment by id and clears mMap, so the next view creation looks
		// the map up again instead of reusing a stale GoogleMap. When the activity itself goes
		// away, as on a rotation after its state was saved, the map fragment goes with it and no
		// transaction may be committed.
		if (mMap != null && isRemoving()) {
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.remove(getActivity().getSupportFragmentManager()
							.findFragmentById(R.id.location_map)).commit();
			mMap = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up navigation pops the back stack at once rather than finishing the activity.
			getSherlockActivity().getSupportFragmentManager()
					.popBackStackImmediate();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private class ShowDirectionTasks extends
			AsyncTask<Void, Void, PolylineOptions> {
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the request, so the marker and camera move show while
			// the route is still loading. Zoom level 14 is fixed.
			mMap.setMyLocationEnabled(true);
			mMap.addMarker(new MarkerOptions()
					.position(
							new LatLng(placeLatitude,
									placeLongitude))
					.title(selectedItem.getName())
					.snippet(selectedItem.getVicinity()));
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					placeLatitude, placeLongitude), 14));
		}

		@Override
		protected PolylineOptions doInBackground(Void... params) {
			// A null document, for example when the request fails, gives a null result and no
			// polyline is drawn.
			Document doc = direction.getDocument(fromPosition, toPosition,
					"driving");
			if (doc != null) {
				ArrayList<LatLng> directionPoint = direction.getDirection(doc);
				// The colour is read through the view, which keeps its resources after the
				// fragment is detached, for example when the user leaves the map meanwhile.
				PolylineOptions rectLine = new PolylineOptions().width(10)
						.color(view.getResources()
								.getColor(R.color.actionBarColor));
				for (int i = 0; i < directionPoint.size(); i++) {
					rectLine.add(directionPoint.get(i));
				}
				return rectLine;
			}
			return null;
		}

		@Override
		protected void onPostExecute(PolylineOptions result) {
			// mMap is null once the map's view is gone, and then the route is dropped.
			if (result != null && mMap != null) {
				mMap.addPolyline(result);
			}
		}
	}
}
