/*
 * Shows one place from the item passed in its arguments, then fills in the rest from a
 * place-details request. onCreateView binds the views into an LVHolder, shows name, vicinity,
 * rating, joined types and a thumbnail, and marks the favorite button if the place is already
 * stored. It then either starts UserReviewsAsync or, when a Detail is already held from an earlier
 * view of this instance, reuses that Detail. The task downloads and parses the XML off the main
 * thread. setDetails then copies the reviews and photos into the lists that the reviews and photos
 * buttons hand to the next fragments through LoadFragment, and a screen view is reported to
 * analytics each time the fragment starts.
 */
package com.evreren.parkfinder.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evreren.parkfinder.R;
import com.evreren.parkfinder.entities.Detail;
import com.evreren.parkfinder.entities.Items;
import com.evreren.parkfinder.entities.LVHolder;
import com.evreren.parkfinder.entities.Photos;
import com.evreren.parkfinder.entities.Review;
import com.evreren.parkfinder.sqlite.FinderDbSource;
import com.evreren.parkfinder.util.LoadFragment;
import com.evreren.parkfinder.util.Utillities;
import com.evreren.parkfinder.util.VarUtil;
import com.evreren.parkfinder.util.XMLParser;
import com.evreren.parkfinder.webservices.WebCall;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PlaceDetailFragment extends SherlockFragment {
	private Tracker mTracker;
	private ImageLoader imageLoader;
	private Items selectedItem;
	private DisplayImageOptions options;
	private String imageReference;
	private String imageUrl;
	private LVHolder vH;
	private LoadFragment loadFrag;
	private double latitude;
	private double longitude;
	/**
	 * Built in onCreateView from the item's types, upper-cased and joined with " - ".
	 */
	private String catTypes;
	/**
	 * Recreated on each onCreateView before setDetails runs, so feeding the held Detail in again
	 * does not append its reviews twice; the buttons pass whatever the list holds at the tap,
	 * which is empty until the request finishes.
	 */
	private ArrayList<Review> userReviews;
	private ArrayList<Photos> placePhotos;
	private FinderDbSource dbSource;
	/**
	 * Keeps the first Detail delivered; it lives as long as the fragment instance, so a recreated
	 * view reuses it instead of sending the request again.
	 */
	private Detail detObj;
	private String fontPath = "fonts/kozuka.otf";
	private Typeface kozukafont;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		// The screen name is set before the hit is sent so the app view is counted for this page;
		// this runs on every start, not only the first.
		mTracker.set("&cd", "Place Detail Page");
		mTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		selectedItem = getArguments().getParcelable("selectedItem");
		latitude = getArguments().getDouble("latitude");
		longitude = getArguments().getDouble("longitude");
		loadFrag = new LoadFragment(getFragmentManager());
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		dbSource = new FinderDbSource(getActivity());
		userReviews = new ArrayList<Review>();
		placePhotos = new ArrayList<Photos>();
		// Downloaded thumbnails are also cached on disk, so showing the same place again can skip
		// the download.
		options = new DisplayImageOptions.Builder().cacheOnDisc().build();
		kozukafont = Typeface.createFromAsset(getActivity().getAssets(),
				fontPath);
		View v = inflater.inflate(R.layout.place_detail, container, false);
		vH = new LVHolder();
		vH.itemImage = (ImageView) v.findViewById(R.id.itemImage);
		vH.itemName = (TextView) v.findViewById(R.id.itemName);
		vH.itemAddress = (TextView) v.findViewById(R.id.itemAddress);
		vH.itemRating = (RatingBar) v.findViewById(R.id.itemRating);
		vH.catTypes = (TextView) v.findViewById(R.id.catTypes);
		vH.categories = (TextView) v.findViewById(R.id.categories);
		vH.totalRate = (TextView) v.findViewById(R.id.totalRate);
		vH.address = (TextView) v.findViewById(R.id.address);
		vH.website = (TextView) v.findViewById(R.id.website);
		vH.infoBtn = (Button) v.findViewById(R.id.infoBtn);
		vH.mapBtn = (Button) v.findViewById(R.id.mapBtn);
		vH.reviewsBtn = (Button) v.findViewById(R.id.reviewsBtn);
		vH.photosBtn = (Button) v.findViewById(R.id.photosBtn);
		vH.addToFavBtn = (Button) v.findViewById(R.id.addToFavorite);
		vH.totalRating = (TextView) v.findViewById(R.id.totalRatings);
		vH.formattedAddress = (TextView) v.findViewById(R.id.addressFull);
		vH.websiteLink = (TextView) v.findViewById(R.id.webUrl);
		vH.loadingTxt = (TextView) v.findViewById(R.id.loadingBarTxt);
		vH.addressLayout = (LinearLayout) v.findViewById(R.id.addresslayout);
		vH.websiteLayout = (LinearLayout) v.findViewById(R.id.webUrlLayout);
		vH.ratingLayout = (LinearLayout) v.findViewById(R.id.ratingLayout);
		vH.loadingPB = (ProgressBar) v.findViewById(R.id.detailProgress);
		vH.itemName.setTypeface(kozukafont);
		vH.itemAddress.setTypeface(kozukafont);
		vH.categories.setTypeface(kozukafont);
		vH.catTypes.setTypeface(kozukafont);
		vH.totalRating.setTypeface(kozukafont);
		vH.formattedAddress.setTypeface(kozukafont);
		vH.websiteLink.setTypeface(kozukafont);
		vH.loadingTxt.setTypeface(kozukafont);
		vH.totalRate.setTypeface(kozukafont);
		vH.website.setTypeface(kozukafont);
		vH.address.setTypeface(kozukafont);
		vH.itemName.setText(selectedItem.getName());
		vH.itemAddress.setText(selectedItem.getVicinity());
		vH.itemRating.setRating(selectedItem.getRating());
		// Example: types "park" and "zoo" give "PARK - ZOO"; the separator is skipped after the
		// last index, a single type gets none, and an empty list leaves the text empty.
		catTypes = "";
		int maxCat = selectedItem.getTypeList().size();
		for (int i = 0; i < maxCat; i++) {
			catTypes += selectedItem.getTypeList().get(i).getType()
					.toUpperCase();
			if (i != (maxCat - 1)) {
				catTypes += " - ";
			}
		}
		vH.catTypes.setText(catTypes);
		imageReference = selectedItem.getPhotoReference();
		// An empty photo reference shows the bundled no_image drawable; otherwise the photo URL
		// asks for a 100-pixel-wide image and the loader fills the view asynchronously.
		if (imageReference.equalsIgnoreCase("")) {
			vH.itemImage.setImageResource(R.drawable.no_image);
		} else {
			imageUrl = VarUtil.googleImageUrl + "maxwidth=100"
					+ "&photoreference=" + imageReference + "&sensor=true"
					+ "&key=" + VarUtil.googleApiKey;
			imageLoader.displayImage(imageUrl, vH.itemImage, options);
		}
		// The up arrow shown here is handled in onOptionsItemSelected, which pops the back stack.
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(
				true);
		vH.mapBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadSingleMap();
			}

		});
		vH.reviewsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadReviews();
			}
		});
		vH.photosBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadPhotos();
			}
		});
		vH.addToFavBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addToFavMethod();
			}
		});
		vH.websiteLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openBrowser();
			}
		});
		// The database is opened only for this lookup and closed straight after; addToFavMethod
		// opens it again on its own.
		dbSource.openDatabase();
		if (dbSource.isPlaceIdExist(selectedItem.getId())) {
			changeBg();
		}
		dbSource.closeDatabase();
		// detObj is null on the first view, so the request starts; on later views of the same
		// instance the stored result is shown at once.
		if (detObj == null) {
			startGettingDetails();
		} else {
			setDetails(detObj);
		}
		return v;
	}

	private void addToFavMethod() {
		dbSource.openDatabase();
		// addPlace returns the message shown in the toast, and the button is switched to the
		// favorite background after the call whatever that message says.
		String addToFavStr = dbSource.addPlace(selectedItem);
		dbSource.closeDatabase();
		Utillities.showToast(getActivity(), addToFavStr);
		changeBg();
	}

	private void changeBg() {
		vH.addToFavBtn.setBackgroundResource(R.drawable.fav_hover);
	}

	private void openBrowser() {
		// The link text is "N/A" when the response had no website tag and empty if never set; in
		// both cases no browser is opened.
		String url = vH.websiteLink.getText().toString();
		if (!url.equalsIgnoreCase("N/A")
				&& !url.equalsIgnoreCase("")) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		}
	}

	public void openBrowser(View v) {
		String url = ((Button) v).getText().toString();
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}

	private void loadPhotos() {
		Bundle bundleVal = new Bundle();
		// The key must match the one PlacePhotosFragment reads from its arguments.
		bundleVal.putParcelableArrayList("photosList", placePhotos);
		loadFrag.loadPhotos(bundleVal);
	}

	private void startGettingDetails() {
		UserReviewsAsync task = new UserReviewsAsync(getActivity());
		// The request is keyed by the item's reference and asks for the XML form of the
		// place-details response.
		String finalUrl = VarUtil.googleApiUrl + "place/details/xml?"
				+ "reference="
				+ selectedItem.getReference()
				+ "&sensor=true&review_summary=true&key=" + VarUtil.googleApiKey;
		task.execute(finalUrl);
	}

	public void setDetails(Detail detObj) {
		// Lists are appended, not replaced, which relies on onCreateView having recreated them
		// empty just before.
		userReviews.addAll(detObj.getReviewList());
		placePhotos.addAll(detObj.getPhotosList());
		// Only the first Detail is kept, so the reused one never gets overwritten by a later call.
		if (this.detObj == null) {
			this.detObj = detObj;
		}
		vH.formattedAddress.setText(detObj.getFormattedAddress());
		// Example: a total of 12 reads "12 User(s)"; a missing tag makes it "N/A User(s)".
		vH.totalRating.setText(detObj.getUserRatingsTotal() + " User(s)");
		// Only an empty website hides the row; "N/A" is shown as text, and tapping it does nothing
		// because openBrowser skips that value.
		if (detObj.getWebsite().equalsIgnoreCase("")) {
			vH.websiteLayout.setVisibility(View.GONE);
		} else {
			vH.websiteLink.setText(detObj.getWebsite());
		}
	}

	private class UserReviewsAsync extends AsyncTask<String, String, Detail> {
		private WebCall webCall;

		public UserReviewsAsync(Activity activity) {

		}

		@Override
		protected void onPreExecute() {
			// Progress views are shown on the main thread before the download starts and hidden
			// again in onPostExecute.
			vH.loadingPB.setVisibility(View.VISIBLE);
			vH.loadingTxt.setVisibility(View.VISIBLE);
		}

		@Override
		protected Detail doInBackground(String... params) {
			webCall = new WebCall(params[0]);
			// Download and parsing both run on the background thread, so only the finished Detail
			// reaches the main thread.
			return parseXml(webCall.callWebMethod());
		}

		@Override
		protected void onPostExecute(Detail detObj) {
			super.onPostExecute(detObj);
			vH.loadingPB.setVisibility(View.GONE);
			vH.loadingTxt.setVisibility(View.GONE);
			setDetails(detObj);
		}

		private Detail parseXml(String xml) {
			ArrayList<Review> userReviews = new ArrayList<Review>();
			ArrayList<Photos> placePhotos = new ArrayList<Photos>();
			Detail detObj = new Detail();
			XMLParser parser = new XMLParser();
			Document doc = parser.getDomElement(xml); // getting DOM
																// element
			NodeList ndList = doc.getElementsByTagName("status");
			String status;
			if (ndList.getLength() > 0) {
				status = ndList.item(0).getTextContent();
			} else {
				status = "NOT_OK";
			}
			NodeList formattedNd = doc
					.getElementsByTagName("formatted_address");
			// Address, website and rating total are read whatever the status is, each falling back
			// to "N/A" when its tag is absent.
			detObj.setFormattedAddress((formattedNd.getLength() > 0) ? formattedNd
					.item(0).getTextContent() : "N/A");
			NodeList websiteNd = doc
					.getElementsByTagName("website");
			detObj.setWebsite((websiteNd.getLength() > 0) ? websiteNd
					.item(0).getTextContent() : "N/A");
			NodeList userRtND = doc.getElementsByTagName("user_ratings_total");
			detObj.setUserRatingsTotal((userRtND.getLength() > 0) ? userRtND
					.item(0).getTextContent() : "N/A");
			// Only an "OK" status fills the lists; otherwise the Detail carries two empty lists
			// and setDetails adds nothing to the buttons' data.
			if (status.equalsIgnoreCase("OK")) {
				ndList = doc.getElementsByTagName("review");
				int listSize = ndList.getLength();
				for (int i = 0; i < listSize; i++) {
					Review item = new Review();
					Element e = (Element) ndList.item(i);
					NodeList ratingList = e.getElementsByTagName("rating");
					item.setAuthorReview(parser.getValue(e, "text"));
					item.setAuthorName(parser.getValue(e, "author_name"));
					item.setAuthorUrl(parser.getValue(e, "author_url"));
					// The last "rating" element found under the review is used, so when several
					// are nested the final one in document order gives the author's score.
					item.setAuthorRating(Float.parseFloat(ratingList.item(
							ratingList.getLength() - 1).getTextContent()));
					userReviews.add(item);
				}
				ndList = doc.getElementsByTagName("photo");
				listSize = ndList.getLength();
				for (int i = 0; i < listSize; i++) {
					Photos phtItem = new Photos();
					Element e = (Element) ndList.item(i);
					// Width and height are stored as the text read from the XML, not converted to
					// numbers.
					phtItem.setPhotoReference(parser.getValue(e,
							"photo_reference"));
					phtItem.setPhotoWidth(parser.getValue(e, "width"));
					phtItem.setPhotoHeight(parser.getValue(e, "height"));
					placePhotos.add(phtItem);
				}
			}
			detObj.setReviewList(userReviews);
			detObj.setPhotosList(placePhotos);
			return detObj;
		}
	}

	protected void loadReviews() {
		Bundle bundleVal = new Bundle();
		// The key must match the one ReviewsFragment reads from its arguments.
		bundleVal.putParcelableArrayList("reviewsList", userReviews);
		loadFrag.loadReviews(bundleVal);
	}

	private void loadSingleMap() {
		Bundle bundleVal = new Bundle();
		// These keys are the ones MapViewFragment reads: the place under "selected" and the user's
		// position as two doubles.
		bundleVal.putParcelable("selected", selectedItem);
		bundleVal.putDouble("latitude", latitude);
		bundleVal.putDouble("longitude", longitude);
		loadFrag.loadSingleMap(bundleVal);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			getSherlockActivity().getSupportFragmentManager()
					.popBackStackImmediate();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
