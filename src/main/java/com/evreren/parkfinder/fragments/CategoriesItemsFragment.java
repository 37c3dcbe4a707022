/*
 * Lists nearby places of one category, fetched from a place search web endpoint around the
 * device's position and paged in as the user scrolls. onCreateView builds the views and starts
 * PositionGettingTask, which reads the GPS position in the background and, if the list is still
 * empty, calls startGettingCatItems. That method builds the request URL from position, radius,
 * category and any page token, then runs CategoryItemsAsync, which parses the XML reply and
 * appends the places through setCatItems. The loading flag, nextPageToken and catItems are shared
 * between the scroll listener, the seek bar and the tasks. Releasing the seek bar restarts the
 * search from the first page with the new radius.
 */
package com.evreren.parkfinder.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.evreren.parkfinder.R;
import com.evreren.parkfinder.adapters.ItemsListAdapter;
import com.evreren.parkfinder.entities.CategoryItem;
import com.evreren.parkfinder.entities.Items;
import com.evreren.parkfinder.entities.Location;
import com.evreren.parkfinder.entities.PlaceType;
import com.evreren.parkfinder.util.ConnectionDetector;
import com.evreren.parkfinder.util.GPSTracker;
import com.evreren.parkfinder.util.LoadFragment;
import com.evreren.parkfinder.util.ToastTask;
import com.evreren.parkfinder.util.Utillities;
import com.evreren.parkfinder.util.VarUtil;
import com.evreren.parkfinder.util.XMLParser;
import com.evreren.parkfinder.webservices.WebCall;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CategoriesItemsFragment extends SherlockFragment implements AdapterView.OnItemClickListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, AbsListView.OnScrollListener {

	private ListView itemsLV;
	private Button viewAllMap;
	private LoadFragment loadFrag;
	private ItemsListAdapter itemsAdapter;
	private ConnectionDetector conCheck;
	private SeekBar distanceBar;
	private TextView distanceRange;
	private TextView withinTv;
	private String category="park";
	/**
	 * Search radius in meters; 10000 matches the "10 KM" label set in onCreateView until the seek
	 * bar moves.
	 */
	private int radius=10000;
	/**
	 * True while a page request is in flight, so onScroll does not start a second one.
	 */
	private boolean loading=false;
	/**
	 * Token for the next result page, or null when there is none or the next request is a fresh
	 * first-page search.
	 */
	private String nextPageToken=null;
	/**
	 * Stay 0.0 until a position is read; onStopTrackingTouch treats both being 0.0 as "no position
	 * yet".
	 */
	public double latitude=0.0,longitude=0.0;
	GPSTracker gps;
	public int catPos;
	public boolean catClicked=false;
	private PositionGettingTask positionTask;
	/**
	 * The page request started last; a new radius cancels it, so its results are not appended.
	 */
	private CategoryItemsAsync task;
	private ToastTask toastAsync=null;
	private String fontPath="fonts/kozuka.otf";
	private Typeface kozukafont;
	/**
	 * The same list object backs itemsAdapter, so it is changed in place and the adapter is then
	 * notified.
	 */
	private ArrayList<Items> catItems=new ArrayList<Items>();
	
	private Tracker mTracker;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// The tracker is obtained here because onStart, which runs after onCreate, sends the
		// screen view with it.
		mTracker=EasyTracker.getInstance(getActivity());
	}
	
	@Override
	public void onStart(){
		super.onStart();
		
		// Set screen name.
		mTracker.set("&cd", "Main Page");

		// Send a screen view.
		mTracker.send(MapBuilder.createAppView().build());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		conCheck=new ConnectionDetector(getActivity());
		loadFrag=new LoadFragment(getFragmentManager());
		toastAsync=new ToastTask(getActivity(), "Cannot load more results due to internet problem.");
		kozukafont=Typeface.createFromAsset(getActivity().getAssets(), fontPath);
		
		View v=inflater.inflate(R.layout.categories_items, container, false);
		
		viewAllMap=(Button)v.findViewById(R.id.viewAllMap);
		viewAllMap.setOnClickListener(this);
		viewAllMap.setTypeface(kozukafont);
		itemsLV=(ListView)v.findViewById(R.id.itemsLV);
		itemsLV.setOnItemClickListener(this);
		distanceBar=(SeekBar)v.findViewById(R.id.distanceBar);
		distanceRange=(TextView)v.findViewById(R.id.distanceRange);
		withinTv=(TextView)v.findViewById(R.id.within);
		
		distanceRange.setTypeface(kozukafont);
		withinTv.setTypeface(kozukafont);
		distanceRange.setText("10 KM");
		// The bar spans 0 to 50; onProgressChanged maps each step to kilometers.
		distanceBar.incrementProgressBy(10);
		distanceBar.setMax(50);
		distanceBar.setOnSeekBarChangeListener(this);
		// The adapter wraps catItems directly, so list positions match indexes into catItems.
		itemsAdapter=new ItemsListAdapter(getActivity(), catItems);
		itemsLV.setAdapter(itemsAdapter);
		
		itemsLV.setOnScrollListener(this);
		
		if(gps==null)
			gps=new GPSTracker(getActivity());
		positionGettingTask();
		
		getSherlockActivity().getSupportActionBar().setHomeButtonEnabled(false);
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		
		return v;
	}
	
	/**
	 * Position lookup starts only when a network is available; otherwise only a toast is shown and
	 * the list stays empty until the seek bar is released.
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
		// Sends the whole current list and the user's position to the all-places map.
		Bundle bundleVal=new Bundle();
		bundleVal.putParcelableArrayList("catItems", catItems);
		bundleVal.putDouble("latitude", latitude);
		bundleVal.putDouble("longitude", longitude);
		loadFrag.loadAllMap(bundleVal);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundleVal=new Bundle();
		// The clicked row's position indexes catItems directly because the adapter is built over
		// that list.
		bundleVal.putParcelable("selectedItem", catItems.get(position));
		bundleVal.putDouble("latitude", latitude);
		bundleVal.putDouble("longitude", longitude);
		loadFrag.loadPlaceDetails(bundleVal);
	}
	
	/**
	 * Reads the GPS position off the main thread and, on success, starts the first search.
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
			if(result){
				if(conCheck.isConnectingToInternet()){
					// The search runs only when nothing is loaded yet, so a recreated view keeps
					// its earlier results instead of fetching them again.
					if(catItems.size()==0)
						startGettingCatItems();
				}
				else{
					Utillities.alertBuilder(getActivity(), "Failed to connect internet.");
				}
			}
			else{
				// No position could be read, so the GPS settings prompt is shown instead.
				gps.showSettingsAlert();
			}
		}
		
	}
	
	/**
	 * Both URLs use the current position, radius and category; a non-null token adds the pagetoken
	 * parameter so the same search returns its next page.
	 */
	private void startGettingCatItems(){
		task=new CategoryItemsAsync(getActivity());
		String finalUrl;
		if(nextPageToken==null){
			finalUrl=VarUtil.googleApiUrl + "place/search/xml?" +
					"location="+latitude+","+longitude+
					"&radius="+radius+
					"&types="+category+
					"&sensor=true&key="+VarUtil.googleApiKey;
		}
		else{
			finalUrl=VarUtil.googleApiUrl + "place/search/xml?" +
					"location="+latitude+","+longitude+
					"&radius="+radius+
					"&types="+category+
					"&sensor=true&key="+VarUtil.googleApiKey+"&pagetoken="+nextPageToken;
		}
		task.execute(finalUrl);
	}
	
	/**
	 * Downloads one result page, parses it in the background and appends its places on the main
	 * thread.
	 */
	private class CategoryItemsAsync extends AsyncTask<String, String, CategoryItem>{

		private Activity activity;
		private WebCall webCall;
		private int tokenCount;
		private ProgressDialog dialog;

		public CategoryItemsAsync(Activity activity) {
			this.activity=activity;
			dialog=new ProgressDialog(activity);
		}
		
		@Override
		protected void onPreExecute() {
			// The blocking progress dialog appears only for a first-page search; later pages load
			// quietly while the user scrolls.
			if(nextPageToken==null){
				dialog.setTitle(Utillities.getStr(activity, R.string.app_name));
				dialog.setMessage(Utillities.getStr(activity, R.string.loading_msg));
				dialog.setCancelable(false);
				dialog.show();
			}
			loading=true;
		}

		@Override
		protected CategoryItem doInBackground(String... params) {
			// The network call and the XML parsing both run here, off the main thread.
			webCall=new WebCall(params[0]);
			return parseXml(webCall.callWebMethod());
		}

		@Override
		protected void onPostExecute(CategoryItem result) {
			super.onPostExecute(result);
			
			// Clearing the flag lets onScroll request the next page.
			loading=false;
			if(dialog.isShowing())
				dialog.dismiss();
			
			// Both branches append whatever places were parsed; for a non-OK status that list is
			// empty and the error message is also shown.
			if(result.getStatus().equalsIgnoreCase("ok")){
				setCatItems(result.getCatItems());
			}
			else{
				setCatItems(result.getCatItems());
				Utillities.alertBuilder(activity, result.getErrorMsg());
			}
			
			
		}

		/**
		 * Builds a CategoryItem from the reply: status, page token, then the places or an error
		 * message. A missing status element is recorded as "NOT_OK".
		 */
		private CategoryItem parseXml(String xml) {
			CategoryItem catObj=new CategoryItem();
			ArrayList<Items> catItems=new ArrayList<Items>();
			
			XMLParser parser=new XMLParser();
			Document doc=parser.getDomElement(xml);
			
			NodeList ndList=doc.getElementsByTagName("status");
			if(ndList.getLength()>0)
				catObj.setStatus(ndList.item(0).getTextContent());
			else
				catObj.setStatus("NOT_OK");
			
			NodeList tokenList=doc.getElementsByTagName("next_page_token");
			// This runs on the background thread and overwrites the shared token before
			// onPostExecute. Tasks run one at a time, so a new search's token is written after
			// that of an older one still running.
			tokenCount=tokenList.getLength();
			if(tokenCount>0)
				nextPageToken=tokenList.item(0).getTextContent();
			else
				nextPageToken=null;
			
			// Places are read only for status OK; each result element gives name, vicinity, all
			// its type entries, icon, reference, photo reference, rating, id and coordinates.
			if(catObj.getStatus().equalsIgnoreCase("OK")){
				ndList=doc.getElementsByTagName("result");
				
				int listSize=ndList.getLength();
				for(int i=0;i<listSize;i++){
					Items item=new Items();
					
					Element e=(Element)ndList.item(i);
					item.setName(parser.getValue(e, "name"));
					item.setVicinity(parser.getValue(e, "vicinity"));
					
					NodeList typeList=e.getElementsByTagName("type");
					ArrayList<PlaceType> tyList=new ArrayList<PlaceType>();
					int tyLenght=typeList.getLength();
					for(int j=0;j<tyLenght;j++){
						PlaceType pl=new PlaceType();
						Node typeNode=typeList.item(j);
						pl.setType(typeNode.getTextContent());
						tyList.add(pl);
					}
					item.setTypeList(tyList);
					
					item.setIconUrl(parser.getValue(e, "icon"));
					
					item.setReference(parser.getValue(e, "reference"));
					
					item.setPhotoReference(parser.getValue(e, "photo_reference"));
					
					String rateVal=parser.getValue(e, "rating");
					// A result with no rating is stored as 0.0.
					if(rateVal.equalsIgnoreCase(""))
						rateVal="0.0";
					item.setRating(Float.parseFloat(rateVal));
					
					item.setId(parser.getValue(e, "id"));
					
					Location location=new Location();
					location.setLatitude(Double.parseDouble(parser.getValue(e, "lat")));
					location.setLongitude(Double.parseDouble(parser.getValue(e, "lng")));
					item.setLocation(location);
					
					catItems.add(item);
				}
				catObj.setCatItems(catItems);
			}
			else{
				// ZERO_RESULTS gets a fixed message and an empty list rather than the response's
				// error text.
				if(catObj.getStatus().equalsIgnoreCase("ZERO_RESULTS")){
					catObj.setErrorMsg("No result found.");
					catObj.setCatItems(catItems);
				}
				else{
					ndList=doc.getElementsByTagName("error_message");
					// For any other status, the response's error_message is shown, or the status
					// itself when the response has none.
					catObj.setErrorMsg(ndList.getLength()>0 ? ndList.item(0).getTextContent() : catObj.getStatus());
					catObj.setCatItems(catItems);
				}
			}
			
			return catObj;
		}
		
	}
	
	/**
	 * Appends to the shown list instead of replacing it, so pages add up; an empty page leaves the
	 * list and adapter untouched.
	 */
	public void setCatItems(ArrayList<Items> catItems){
		if(catItems.size()>0){
			this.catItems.addAll(catItems);
			itemsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Step 0 is 500 meters; every other step is whole kilometers, for example progress 7 gives
		// radius 7000 and the label "7 KM". Only the radius and label change here; the search
		// waits for the thumb to be released.
		if(progress==0){
			radius=500;
			distanceRange.setText(radius+" meters");
		}
		else{
			radius=progress*1000;
			distanceRange.setText(progress+" KM");
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if(conCheck.isConnectingToInternet()){
			// Without a position yet, the location lookup is retried instead of searching from
			// 0.0, 0.0.
			if(latitude==0.0 && longitude==0.0){
				positionGettingTask();
			}
			else{
				// The running request is cancelled and the token reset, so the new search starts
				// at the first page with the progress dialog. Clearing the list after execute
				// works because results arrive through onPostExecute on the main thread only after
				// this method returns.
				if(task!=null)
					task.cancel(false);
				nextPageToken=null;
				startGettingCatItems();
				catItems.clear();
				itemsAdapter.notifyDataSetChanged();
			}
		}
		else{
			Utillities.showToast(getActivity(), "Unable to get restaurants, Please connect to internet.");
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		if(!loading && totalItemCount>0){
			if(conCheck.isConnectingToInternet()){
				// Prefetches once the last visible row is within 5 rows of the end. The flag is
				// also set here because the new task's onPreExecute runs only after execute(), and
				// further scroll events can arrive first.
				if(nextPageToken!=null && firstVisibleItem+visibleItemCount>=totalItemCount-5){
					startGettingCatItems();
					loading=true;
				}
			}
			else{
				// A new offline toast is started only when the previous one has finished, so
				// scroll events do not stack them.
				if(!toastAsync.isLoading()){
					toastAsync=new ToastTask(getActivity(), "Cannot load more results due to " +
							"internet problem.");
					toastAsync.execute();
				}
			}
		}
		
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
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
	
	

}
