/*
 * Robolectric tests of the opening list of parks near the device position: the action bar and
 * banner, the radius bar and its label, loading the next page on scroll, and the messages for no
 * results, a failing service, no network and no position. Most tests start at Device.LAT/LNG. The
 * row strings compared take the form name | address | rating, as Device.rows gives them.
 */
package com.evreren.parkfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NearbyParksTest {

    @Test
    public void startShowsTheMenuAndABanner() {
        MainActivity a = Device.startAt(Device.LAT, Device.LNG);
        assertEquals("Park Finder", a.getSupportActionBar().getTitle());
        Device.tap(a, "Favorites");
        // Tapping Favorites must add exactly one back stack entry.
        assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());
        // The banner is the first child of adsLayout; offlineShowsAToastAndNoBanner expects the
        // same layout to be empty.
        assertTrue(((LinearLayout) a.findViewById(R.id.adsLayout)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void firstPageListsTheParksWithinTenKmNearestFirst() {
        MainActivity a = Device.startAt(Device.LAT, Device.LNG);
        assertEquals("10 KM", Device.text(a, R.id.distanceRange));
        List<String> rows = Device.rows(Device.list(a));
        assertEquals(20, rows.size());
        // Rows follow the server's distance order, nearest first, so the rows at index 0 and 4 are
        // fixed by the place data.
        assertEquals("Willow Park | 42 Mill Road, Eastbury | 3.5", rows.get(0));
        assertEquals("Kingfisher Meadows | 54 Mill Road, Eastbury | 0.0", rows.get(4));
        // Oak Hill Park has no photo.
        ListView list = Device.list(a);
        // The adapter is asked for row 3 directly, so the row need not be on screen. A place with
        // no photo must fall back to the no_image drawable.
        ImageView image = (ImageView) list.getAdapter().getView(3, null, list).findViewById(R.id.itemImage);
        assertEquals(R.drawable.no_image, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void movingTheRadiusSearchesAgainFromPageOne() {
        MainActivity a = Device.startAt(Device.LAT, Device.LNG);
        SeekBar bar = (SeekBar) a.findViewById(R.id.distanceBar);
        // Bar position 1 reads 1 KM and position 0 reads 500 meters. Each move must search again
        // from the first page, so the count drops from 20 to 3 and then to 1.
        Device.slide(bar, 1);
        assertEquals("1 KM", Device.text(a, R.id.distanceRange));
        Device.waitFor(() -> Device.list(a).getCount() == 3);
        assertTrue(Device.rows(Device.list(a)).get(2).startsWith("Mill Pond Green |"));
        Device.slide(bar, 0);
        assertEquals("500 meters", Device.text(a, R.id.distanceRange));
        Device.waitFor(() -> Device.list(a).getCount() == 1);
        assertTrue(Device.rows(Device.list(a)).get(0).startsWith("Willow Park |"));
    }

    @Test
    public void aRadiusWithNothingInItLeavesNoOldRows() {
        // This position is chosen so that the smallest radius finds nothing. Both the child views
        // and the adapter count must reach zero, so no rows from the 10 KM search are left.
        MainActivity a = Device.startAt(51.52, -0.12);
        Device.slide((SeekBar) a.findViewById(R.id.distanceBar), 0);
        assertEquals("No result found.", Device.alert());
        Device.waitFor(() -> Device.list(a).getChildCount() == 0);
        assertEquals(0, Device.list(a).getCount());
    }

    /**
     * The fixed screen size sets how many rows fit, which the scroll-triggered load depends on.
     * Selecting row 19, the last of page one, must append a second page of 7 rows, 27 in all.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void scrollingNearTheEndAppendsTheNextPage() {
        MainActivity a = Device.startAt(Device.LAT, Device.LNG);
        ListView list = Device.list(a);
        list.setSelection(19);
        Device.waitFor(() -> list.getCount() > 20);
        List<String> rows = Device.rows(list);
        assertEquals(27, rows.size());
        assertTrue(rows.get(0).startsWith("Willow Park |"));
        assertTrue(rows.get(20).startsWith("Cedar Valley Park |"));
        assertTrue(rows.get(26).startsWith("Northgate Park |"));
    }

    @Test
    public void farFromAnyParkShowsNoResultFound() {
        Device.connect(true);
        Device.place(10.0, 10.0);
        MainActivity a = Device.start();
        assertEquals("No result found.", Device.alert());
        assertEquals(0, Device.list(a).getCount());
    }

    @Test
    public void aFailedRequestShowsAnAlert() {
        Device.connect(true);
        Device.place(Device.LAT, Device.LNG);
        Device.withServiceDown(() -> {
            Device.start();
            Device.waitFor(() -> Device.alert().equals("NOT_OK"));
        });
    }

    @Test
    public void offlineShowsAToastAndNoBanner() {
        // Offline, adsLayout receives no child, unlike the AdView child it gets on a connected
        // start.
        Device.connect(false);
        Device.place(Device.LAT, Device.LNG);
        MainActivity a = Device.start();
        assertEquals("Unable to get your location, Please connect to internet.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((LinearLayout) a.findViewById(R.id.adsLayout)).getChildCount());
    }

    @Test
    public void noPositionOffersTheLocationSettings() {
        Device.connect(true);
        // No position is given in this test, so the start leads to the dialog whose positive
        // button must open the location settings.
        MainActivity a = Device.start();
        Device.alert();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.waitFor(() -> true);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }
}
