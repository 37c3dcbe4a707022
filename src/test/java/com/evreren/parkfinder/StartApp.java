package com.evreren.parkfinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here (left out of the normal test run): starts the Places replacement, gives
 * the device a connected network and a position (-Dlat, -Dlng), launches MainActivity under
 * Robolectric, waits for the first page and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // -Dlat and -Dlng default to Device.LAT and Device.LNG. A value that is not a number
        // throws NumberFormatException.
        double lat = Double.parseDouble(System.getProperty("lat", String.valueOf(Device.LAT)));
        double lng = Double.parseDouble(System.getProperty("lng", String.valueOf(Device.LNG)));
        MainActivity a = Device.startAt(lat, lng);
        System.out.println("Position: " + lat + "," + lng);
        System.out.println("Title:    " + a.getSupportActionBar().getTitle());
        System.out.println("Within:   " + Device.text(a, R.id.distanceRange));
        for (String row : Device.rows(Device.list(a))) System.out.println("  " + row);
    }
}
