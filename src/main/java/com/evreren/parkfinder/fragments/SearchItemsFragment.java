/*
 * Shows place text-search results: the search text from the arguments is URL-encoded, the device
 * position is read on a background task, and then pages of XML results are fetched, parsed and
 * appended to a list. Control runs from onCreateView through positionGettingTask and
 * PositionGettingTask, then startGettingCatItems, CategoryItemsAsync, parseXml and finally
 * setCatItems. catItems is shared by the adapter, the map screen and the details screen. parseXml
 * writes nextPageToken, which startGettingCatItems, onScroll and the progress dialog read. The
 * loading flag keeps scroll events from starting a second page request while one is still running.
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

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SearchItemsFragment extends SherlockFragment implements AdapterView.OnItemClickListener,
		View.OnClickListener, AbsListView.OnScrollListener {
	private Button viewAllMap;
	/**
	 * Set when a page request starts and cleared in CategoryItemsAsync.onPostExecute; onScroll
	 * checks it so that repeated scroll events do not queue duplicate requests.
	 */
	private boolean loading = false;
	private ListView itemsLV;
	private ItemsListAdapter itemsAdapter;
	private ConnectionDetector conCheck;
	/**
	 * Latitude and longitude stay 0.0 until showLocation succeeds, and they are passed on to the
	 * map and details screens.
	 */
	public double latitude = 0.0;
	public double longitude = 0.0;
	private PositionGettingTask positionTask;
	/**
	 * Null before the first request and after any response without a next_page_token; otherwise it
	 * holds the token appended as pagetoken.
	 */
	private String nextPageToken = null;
	private LoadFragment loadFrag;
	public int catPos;
	private ToastTask toastAsync = null;
	public boolean catClicked = false;
	private Typeface kozukafont;
	private String fontPath = "fonts/kozuka.otf";
	private Tracker mTracker;
	private String searchText;
	
	/**
	 * Backing list of the adapter; setCatItems grows it in place so the adapter sees new rows.
	 */
	private ArrayList<Items> catItems = new ArrayList<Items>();

	
	public SearchItemsFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tracker is fetched here because onStart uses it, and onCreate runs before onStart.
		mTracker = EasyTracker.getInstance(getActivity());
	}
	@Override
	public void onStart() {
		super.onStart();
		// The screen name is set before the app-view hit is sent, so the hit is recorded under
		// that name.
		mTracker.set("&cd", "Place Search Result Page");
		mTracker.send(MapBuilder.createAppView().build());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		conCheck = new ConnectionDetector(getActivity());
		loadFrag = new LoadFragment(getFragmentManager());
		toastAsync = new ToastTask(getActivity(),
				"Cannot load more results due to internet problem.");
		// The arguments must contain "searchTxt". It is encoded once here, so later URLs simply
		// concatenate it; for example "city park" becomes "city+park". The fallback only replaces
		// spaces.
		searchText=getArguments().getString("searchTxt");
		try {
			searchText=URLEncoder.encode(searchText, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			searchText=searchText.replaceAll(" ", "+");
		}
		
		View v = inflater.inflate(R.layout.search_items, container, false);
		kozukafont = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
		viewAllMap=(Button)v.findViewById(R.id.viewAllMap);
		viewAllMap.setOnClickListener(this);
		viewAllMap.setTypeface(kozukafont);
		itemsLV = (ListView) v.findViewById(R.id.itemsLV);
		itemsLV.setOnItemClickListener(this);
		itemsAdapter = new ItemsListAdapter(getActivity(), catItems);
		itemsLV.setAdapter(itemsAdapter);
		itemsLV.setOnScrollListener(this);
		
		if (gps == null) {
			gps = new GPSTracker(getActivity());
		}
		
		// Results are only requested after a position lookup finishes, so loading the list starts
		// here.
		positionGettingTask();
		getSherlockActivity().getSupportActionBar().setHomeButtonEnabled(true);
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(
				true);
		return v;
	}
	private void positionGettingTask() {
		// Without internet only a toast is shown, and no location or results are loaded.
		if (conCheck.isConnectingToInternet()) {
			positionTask = new PositionGettingTask();
			positionTask.execute();
		} else {
			Utillities.showToast(getActivity(),
					"Unable to get your location, Please connect to internet.");
		}
	}
	@Override
	public void onClick(View v) {
		// viewAllMap is the only view given this listener; it hands every loaded item plus the
		// position to the map screen.
		Bundle bundleVal = new Bundle();
		bundleVal.putParcelableArrayList("catItems", catItems);
		bundleVal.putDouble("latitude", latitude);
		bundleVal.putDouble("longitude", longitude);
		loadFrag.loadAllMap(bundleVal);
	}
	private class PositionGettingTask extends AsyncTask<String, String, Boolean> {
		public PositionGettingTask() {
			// Runs on the calling thread and assigns the gps that showLocation reads in the
			// background, replacing any tracker made in onCreateView.
			gps = new GPSTracker(getActivity());
		}
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(String... args) {
			return showLocation();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The first page is requested only while the list is empty, so rerunning the task
			// after items exist does not reload them. If no location is available, the tracker's
			// settings alert is shown instead.
			if (result) {
				if (conCheck.isConnectingToInternet()) {
					if (catItems.size() == 0) {
						startGettingCatItems();
					}
				} else {
					Utillities.alertBuilder(getActivity(), "Failed to connect internet.");
				}
			} else {
				gps.showSettingsAlert();
			}
	
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundleVal = new Bundle();
			// position indexes catItems directly because the adapter is built over that same list.
			bundleVal.putParcelable("selectedItem",
					catItems.get(position));
			bundleVal.putDouble("latitude", latitude);
			bundleVal.putDouble("longitude", longitude);
			loadFrag.loadPlaceDetails(bundleVal);
	}
	private void startGettingCatItems() {
		CategoryItemsAsync task = new CategoryItemsAsync(getActivity());
		String finalUrl;
		// The first request carries no pagetoken; later ones add it, for example
		// "...&key=K&pagetoken=T" once parseXml has stored T.
		if (nextPageToken == null) {
			finalUrl = VarUtil.googleApiUrl + "place/textsearch/xml?query="+searchText+"&sensor=true&key="+VarUtil.googleApiKey;
		} else {			
			finalUrl = VarUtil.googleApiUrl + "place/textsearch/xml?query="+searchText+"&sensor=true&key="+VarUtil.googleApiKey
					+ "&pagetoken=" + nextPageToken;
		}
		task.execute(finalUrl);
	}

	/**
	 * Adds the items to the list and notifies the adapter
	 */
	public void setCatItems(ArrayList<Items> catItems) {
		// Empty batches skip the notify; new pages are appended after existing rows, keeping page
		// order.
		if (catItems.size() > 0) {
			this.catItems.addAll(catItems);
			itemsAdapter.notifyDataSetChanged();
		}
	
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (!loading && totalItemCount > 0) {
			if (conCheck.isConnectingToInternet()) {
				// Paging starts once the last visible row is within five rows of the end: with 20
				// rows loaded, the next page is requested when row 15 comes into view. A null
				// token means the service reported no further page.
				if (nextPageToken != null && firstVisibleItem + visibleItemCount >= totalItemCount - 5) {
					startGettingCatItems();
					loading = true;
				}
			} else {
				// While offline, a new toast task is started only if the previous one is no longer
				// running, so scrolling does not stack toasts.
				if (!toastAsync.isLoading()) {
					toastAsync = new ToastTask(getActivity(),
							"Cannot load more results due to internet problem.");
					toastAsync.execute();
				}

			}

		}
	}
	private class CategoryItemsAsync extends
			AsyncTask<String, String, CategoryItem> {
		private ProgressDialog dialog;
		private Activity activity;
		private WebCall webCall;
		/**
		 * Number of next_page_token elements in the last parsed response; only used to decide
		 * whether a token is stored.
		 */
		private int tokenCount;

		public CategoryItemsAsync(Activity activity) {
			this.activity = activity;
			dialog = new ProgressDialog(this.activity);
		}

		@Override
		protected void onPreExecute() {
			// The blocking dialog appears only for the first page (no token yet); later pages load
			// while the list stays usable.
			if (nextPageToken == null) {
				dialog.setTitle(Utillities.getStr(activity, R.string.app_name));
				dialog.setMessage(Utillities.getStr(activity,
						R.string.loading_msg));
				dialog.setCancelable(false);
				dialog.show();
			}
			loading = true;
		}

		@Override
		protected CategoryItem doInBackground(String... params) {
			webCall = new WebCall(params[0]);
			// Parsing runs on the background thread, so nextPageToken is already updated when
			// onPostExecute runs.
			return parseXml(webCall.callWebMethod());
		}

		@Override
		protected void onPostExecute(CategoryItem result) {
			super.onPostExecute(result);
			// loading is cleared before items are appended, so the next onScroll may request the
			// following page.
			loading = false;
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// Both branches append whatever items were parsed; a non-OK status also shows its
			// message, such as "No result found." for ZERO_RESULTS.
			if (result.getStatus().equalsIgnoreCase("ok")) {
						setCatItems(result.getCatItems());
			} else {
				setCatItems(result.getCatItems());
				Utillities.alertBuilder(activity, result.getErrorMsg());
			}
		}

		/**
		 * Reads the status from the first status element, or "NOT_OK" if there is none, then
		 * builds one Items per result element only when the status is OK.
		 */
		private CategoryItem parseXml(String xml) {

			CategoryItem catObj = new CategoryItem();
			ArrayList<Items> catItems = new ArrayList<Items>();
			XMLParser parser = new XMLParser();
			Document doc = parser.getDomElement(xml);
			NodeList ndList = doc.getElementsByTagName("status");
			if (ndList.getLength() > 0) {
				catObj.setStatus(ndList.item(0).getTextContent());
			} else {
				catObj.setStatus("NOT_OK");
			}
			// The token is read whatever the status is; a missing token sets null, which stops
			// paging in onScroll.
			NodeList tokenList = doc.getElementsByTagName("next_page_token");
			tokenCount = tokenList.getLength();
			if (tokenCount > 0) {
				nextPageToken = tokenList.item(0).getTextContent();
			} else {
				nextPageToken = null;
			}
			if (catObj.getStatus().equalsIgnoreCase("OK")) {
				ndList = doc.getElementsByTagName("result");
				int listSize = ndList.getLength();
				for (int i = 0; i < listSize; i++) {
					Items item = new Items();
					Element e = (Element) ndList.item(i);
					item.setName(parser.getValue(e, "name"));
					item.setVicinity(parser.getValue(e, "formatted_address"));
					NodeList typeList = e.getElementsByTagName("type");
					ArrayList<PlaceType> tyList = new ArrayList<PlaceType>();
					int tyLenght = typeList.getLength();
					PlaceType pl;
					// Each type child becomes a PlaceType, kept in document order.
					for (int j = 0; j < tyLenght; j++) {
						pl = new PlaceType();
						Node typeNode = typeList.item(j);
						pl.setType(typeNode.getTextContent());
						tyList.add(pl);
					}
					item.setTypeList(tyList);
					item.setIconUrl(parser.getValue(e, "icon"));
					item.setReference(parser.getValue(e, "reference"));
					item.setPhotoReference(parser.getValue(e, "photo_reference"));
					String rateVal = parser.getValue(e, "rating");
					// An empty rating is replaced so that Float.parseFloat, which throws on an
					// empty string, gets a number.
					if (rateVal.equalsIgnoreCase("")) {
						rateVal = "0.0";
					}
					item.setRating(Float.parseFloat(rateVal));
					item.setId(parser.getValue(e, "id"));
					Location location = new Location();
					// lat and lng are parsed with Double.parseDouble, so "40.71" becomes 40.71;
					// any non-numeric text would throw here.
					location.setLatitude(Double.parseDouble(parser.getValue(e,
							"lat")));
					location.setLongitude(Double.parseDouble(parser.getValue(e,
							"lng")));
					item.setLocation(location);
					catItems.add(item);
				}
				catObj.setCatItems(catItems);
				return catObj;
			} else if (catObj.getStatus().equalsIgnoreCase("ZERO_RESULTS")) {
				catObj.setErrorMsg("No result found.");
				catObj.setCatItems(catItems);
			} else {
				// For other statuses the error_message text is used if present; otherwise the
				// status string itself becomes the message.
				ndList = doc.getElementsByTagName("error_message");
				catObj.setErrorMsg(ndList.getLength() > 0 ? ndList.item(0).getTextContent() : catObj.getStatus());
				catObj.setCatItems(catItems);
				return catObj;
			}
			return catObj;
		}
	}

	/**
	 * Shared by onCreateView, the PositionGettingTask constructor, showLocation and
	 * PositionGettingTask.onPostExecute.
	 */
	GPSTracker gps;

	private boolean showLocation() {

		boolean returnValue = false;
		// Returns true only when the tracker reports it can get a location; otherwise latitude and
		// longitude keep their previous values.
		if (gps.canGetLocation()) {

			latitude = gps.getLatitude();
			longitude = gps.getLongitude();
			Log.e("Values", latitude + " " + longitude);
			returnValue = true;
		}
		return returnValue;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
		// The home button immediately pops the back stack, returning to the previous fragment; any
		// other item goes to the superclass.
		case android.R.id.home:
			getSherlockActivity().getSupportFragmentManager()
					.popBackStackImmediate();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}
}
