/*
 * Shows the user's saved favorite places from the local database, together with the device
 * position needed by the map and details screens. The list is read from FinderDbSource once, on
 * the first onCreateView, and is reused when the view is created again. PositionGettingTask reads
 * the GPS position in the background, and onClick and onItemClick pass the stored coordinates on
 * through LoadFragment. An empty list shows the no-favorites text and disables the map button, and
 * the action bar's Up button pops the back stack.
 */
package com.evreren.parkfinder.fragments;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.evreren.parkfinder.R;
import com.evreren.parkfinder.adapters.ItemsListAdapter;
import com.evreren.parkfinder.entities.Items;
import com.evreren.parkfinder.sqlite.FinderDbSource;
import com.evreren.parkfinder.util.ConnectionDetector;
import com.evreren.parkfinder.util.GPSTracker;
import com.evreren.parkfinder.util.LoadFragment;
import com.evreren.parkfinder.util.Utillities;

import java.util.ArrayList;

public class FavoritesItemsFragment extends SherlockFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView itemsLV;
	private Button viewAllMap;
	private TextView noFavorites;
	private TextView favHeading;
	private LoadFragment loadFrag;
	private ItemsListAdapter itemsAdapter;
	private ConnectionDetector conCheck;
	GPSTracker gps;
	public int catPos;
	public double latitude=0.0,longitude=0.0;
	public boolean catClicked=false;
	private PositionGettingTask positionTask;
	private String fontPath="fonts/kozuka.otf";
	private Typeface kozukafont;
	/**
	 * Null until the first onCreateView fills it from the database; after that the same list is
	 * kept.
	 */
	private ArrayList<Items> catItems=null;
	private FinderDbSource dbSource;
	
	private Tracker mTracker;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		mTracker=EasyTracker.getInstance(getActivity());
	}
	
	@Override
	public void onStart(){
		super.onStart();
		
		// Set screen name.
		mTracker.set("&cd", "Favorite Places Page");

		// Send a screen view.
		mTracker.send(MapBuilder.createAppView().build());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		conCheck=new ConnectionDetector(getActivity());
		loadFrag=new LoadFragment(getFragmentManager());
		dbSource=new FinderDbSource(getActivity());
		kozukafont=Typeface.createFromAsset(getActivity().getAssets(), fontPath);
		
		View v=inflater.inflate(R.layout.favorite_items, container, false);
		
		noFavorites=(TextView)v.findViewById(R.id.noFavorites);
		favHeading=(TextView)v.findViewById(R.id.favHeading);
		favHeading.setTypeface(kozukafont);
		noFavorites.setTypeface(kozukafont);
		viewAllMap=(Button)v.findViewById(R.id.viewAllMap);
		viewAllMap.setOnClickListener(this);
		viewAllMap.setTypeface(kozukafont);
		itemsLV=(ListView)v.findViewById(R.id.itemsLV);
		itemsLV.setOnItemClickListener(this);
		
		if(catItems==null){
			catItems=new ArrayList<Items>();
			// The database is opened only for this read and closed right after the places are
			// copied into catItems.
			dbSource.openDatabase();
			catItems.addAll(dbSource.getListOfPlaces());
			dbSource.closeDatabase();
		}
		
		itemsAdapter=new ItemsListAdapter(getActivity(), catItems);
		itemsLV.setAdapter(itemsAdapter);
		
		if(gps==null)
			gps=new GPSTracker(getActivity());
		positionGettingTask();
		
		// Up navigation is enabled here and handled in onOptionsItemSelected.
		getSherlockActivity().getSupportActionBar().setHomeButtonEnabled(true);
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// With no saved places the map button is disabled, so an empty list is never sent to the
		// map.
		if(catItems.size()==0){
			noFavorites.setVisibility(View.VISIBLE);
			viewAllMap.setEnabled(false);
		}
		
		return v;
	}
	
	/**
	 * The position is looked up only when a network is available; otherwise a toast is shown and
	 * latitude and longitude stay 0.0 for the screens opened later.
	 */
	private void positionGettingTask(){
		if(conCheck.isConnectingToInternet()){
			positionTask=new PositionGettingTask();
			positionTask.execute();
		}
		else
			Utillities.showToast(getActivity(), "Unable to get your location, Please connect to internet.");
	}
	
	@Override
	public void onClick(View v) {
		Bundle bundleVal=new Bundle();
		// Passes every saved place and the user's position, which is 0.0, 0.0 if no position was
		// read yet.
		bundleVal.putParcelableArrayList("catItems", catItems);
		bundleVal.putDouble("latitude", latitude);
		bundleVal.putDouble("longitude", longitude);
		loadFrag.loadAllMap(bundleVal);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundleVal=new Bundle();
		// The row position indexes catItems directly because the adapter wraps the same list.
		bundleVal.putParcelable("selectedItem", catItems.get(position));
		bundleVal.putDouble("latitude", latitude);
		bundleVal.putDouble("longitude", longitude);
		loadFrag.loadPlaceDetails(bundleVal);
	}
	
	/**
	 * Only reads the position; unlike the category list, it starts no fetch and shows the GPS
	 * settings prompt only when no position can be read.
	 */
	private class PositionGettingTask extends AsyncTask<String, String, Boolean>{

		public PositionGettingTask() {
			gps=new GPSTracker(getActivity());
		}
		
		@Override
		protected void onPreExecute() {}

		@Override
		protected Boolean doInBackground(String... params) {
			return showLocation();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(!result){
				gps.showSettingsAlert();
			}
		}
		
	}
	
	/**
	 * Appends to the displayed list and notifies the adapter; an empty list is ignored.
	 */
	public void setCatItems(ArrayList<Items> catItems){
		if(catItems.size()>0){
			this.catItems.addAll(catItems);
			itemsAdapter.notifyDataSetChanged();
		}
	}

	//location updates
	private boolean showLocation(){
		if(gps.canGetLocation()){
			latitude=gps.getLatitude();
			longitude=gps.getLongitude();
			Log.e("Values", latitude+" "+longitude);
			return true;
		}
		else{
			return false;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		boolean status=false;
		// The home item pops the back stack at once and reports the event as handled; any other
		// item goes to the superclass.
		switch (item.getItemId()) {
	        // Respond to the action bar's Up/Home button
	        case android.R.id.home:
	            getSherlockActivity().getSupportFragmentManager().popBackStackImmediate();
	            status=true;
	            break;
	        default:
	            status=super.onOptionsItemSelected(item);
	    }
		return status;
	}

}
