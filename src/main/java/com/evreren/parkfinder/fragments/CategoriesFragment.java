/*
 * Shows the dashboard layout and obtains the device position, caching it as strings in the default
 * SharedPreferences under "latitude" and "longitude". onCreateView reuses the cached pair, or,
 * when either is missing, prepares the editor and a GPSTracker and starts PositionGettingTask if
 * the device is connected. The task reads GPS off the main thread through showLocation, which
 * updates the shared latitude, longitude and preferences, then reports success by toast or opens
 * the GPS settings alert. The button and the "Locate me now" menu item start the same task,
 * sharing the gps, editor and coordinate fields with it.
 */
package com.evreren.parkfinder.fragments;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.evreren.parkfinder.R;
import com.evreren.parkfinder.util.ConnectionDetector;
import com.evreren.parkfinder.util.GPSTracker;
import com.evreren.parkfinder.util.Utillities;

public class CategoriesFragment extends SherlockFragment
{
	/**
	 * Both coordinates at 0 is read as "no position yet" by byCurrentLocation.
	 */
	public double latitude = 0;
	public double longitude = 0;
	GPSTracker gps;

	SharedPreferences preferences;
	/**
	 * showLocation writes through this editor, so it must be assigned before a task runs.
	 */
	SharedPreferences.Editor editor;
	public String latitudeStr;
	public String longitudeStr;

	public int catPos;

	private PositionGettingTask positionTask;
	private ConnectionDetector conCheck;
	public boolean catClicked = false;

	private Button currentLocationBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.dashboard_activity, container, false);
		currentLocationBtn = (Button) v.findViewById(R.id.currentLocationBtn);
		
		conCheck = new ConnectionDetector(getActivity());

		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		latitudeStr = preferences.getString("latitude", "");
		longitudeStr = preferences.getString("longitude", "");

		// If either cached value is empty, the fragment fetches a fresh position.
		if (latitudeStr.equalsIgnoreCase("") || longitudeStr.equalsIgnoreCase(""))
		{
			editor = preferences.edit();
			if (gps == null)
			{
				gps = new GPSTracker(getActivity());
			}
			if (conCheck.isConnectingToInternet())
			{
				positionTask = new PositionGettingTask();
				positionTask.execute();
			}
			else
			{
				Utillities.showToast(getActivity(), "Unable to get your location, Please connect to internet.");
			}
		}
		else
		{
			// The cached strings are written as latitude + "" in showLocation, so a stored "52.37"
			// parses back to 52.37.
			latitude = Double.parseDouble(latitudeStr);
			longitude = Double.parseDouble(longitudeStr);
		}

		currentLocationBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				byCurrentLocation();
			}
		});

		return v;
	}

	private void byCurrentLocation()
	{
		// The task starts only while no position is known; once a position is set, a click does
		// nothing.
		if (latitude == 0 && longitude == 0)
		{
			catClicked = true;
			if (conCheck.isConnectingToInternet())
			{
				positionTask = new PositionGettingTask();
				positionTask.execute();
			}
			else
			{
				Utillities.showToast(getActivity(), "Unable to get your location, Please connect to internet.");
			}
		}
	}

	private boolean showLocation()
	{
		// When the tracker can't locate, nothing is stored and onPostExecute opens the settings
		// alert instead.
		if (gps.canGetLocation())
		{
			latitude = gps.getLatitude();
			longitude = gps.getLongitude();

			editor.putString("latitude", latitude + "");
			editor.putString("longitude", longitude + "");
			// commit writes synchronously, so the pair is persisted before the background step
			// returns.
			editor.commit();
			Log.e("Values", latitude + " " + longitude);
			return true;

		}
		else
		{
			return false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// The item is matched later by its title text, so the title and the check in
		// onOptionsItemSelected must stay in step, case aside.
		SubMenu subMenu = menu.addSubMenu("Action Item");
		subMenu.add("Locate me now");

		MenuItem subMenuItem = subMenu.getItem();
		subMenuItem.setIcon(R.drawable.abs__ic_menu_moreoverflow_normal_holo_dark);
		subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getTitle().toString().equalsIgnoreCase("locate me now"))
		{
			// Unlike the button, this path refetches even when a position is already known,
			// overwriting the cached pair.
			editor = preferences.edit();
			if (gps == null)
			{
				gps = new GPSTracker(getActivity());
			}
			if (conCheck.isConnectingToInternet())
			{
				positionTask = new PositionGettingTask();
				positionTask.execute();
			}
			else
			{
				Utillities.showToast(getActivity(), "Unable to get your location, Please connect to internet.");
			}
		}
		return super.onOptionsItemSelected(item);
	}

	private class PositionGettingTask extends AsyncTask<String, String, Boolean>
	{
		private ProgressDialog dialog;

		public PositionGettingTask()
		{
			dialog = new ProgressDialog(getActivity());
			// Each task puts its own GPSTracker into the shared gps field, and showLocation and
			// onPostExecute read it from there.
			gps = new GPSTracker(getActivity());
		}

		@Override
		protected void onPreExecute()
		{
			dialog.setTitle(Utillities.getStr(getActivity(), R.string.app_name));
			dialog.setMessage(Utillities.getStr(getActivity(), R.string.position_update_msg));
			// The user can't dismiss the dialog, so it stays until the location attempt finishes.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			// This runs on the background thread, so showLocation updates the fragment's
			// coordinate fields and the preferences from there.
			return showLocation();
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			if (dialog.isShowing())
				dialog.dismiss();
			if (result)
			{
				Utillities.showToast(getActivity(), "Position saved, you can update position in options menu.");
				// The flag set by byCurrentLocation is only cleared here, after a successful
				// fetch.
				if (catClicked)
				{
					catClicked = false;
				}
			}
			else
			{
				gps.showSettingsAlert();
			}
		}
	}
}
