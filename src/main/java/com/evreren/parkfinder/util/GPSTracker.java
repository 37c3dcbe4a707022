/*
 * Takes a position once, at construction, and only answers questions about it afterwards, so a
 * fresh position needs a new instance. canGetLocation must be checked before getLatitude or
 * getLongitude, because both read the stored fix directly. showSettingsAlert is there for the case
 * where no fix exists.
 */
package com.evreren.parkfinder.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The device position, taken once at construction from the last fix of the enabled location
 * providers.
 */
public class GPSTracker {
	private Context context;
	private Location location;

	public GPSTracker(Context context) {
		this.context = context;
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Passing true limits the loop to enabled providers; a provider with no stored fix is
		// skipped.
		for (String provider : locationManager.getProviders(true)) {
			Location fix = locationManager.getLastKnownLocation(provider);
			// Keeps the newest fix. With a GPS fix timed 1000 and a network fix timed 2000, the
			// network fix wins whatever order the providers come in.
			if (fix != null && (location == null || fix.getTime() > location.getTime())) {
				location = fix;
			}
		}
	}

	public boolean canGetLocation() {
		return location != null;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	/**
	 * Asks the user to turn location on; the positive button opens the location settings.
	 */
	public void showSettingsAlert() {
		new AlertDialog.Builder(context)
				.setTitle("Location settings")
				.setMessage("Your position is not available. Do you want to open the location settings?")
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton("Cancel", null)
				.show();
	}
}
