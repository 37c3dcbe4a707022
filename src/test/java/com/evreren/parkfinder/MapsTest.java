/*
 * Robolectric tests of the map screens. Each test brings MainActivity to a detail, a search result
 * or the all-results button, takes the GoogleMap from the location_map fragment, and asserts on
 * the markers, polylines and camera target the app gave it. checkSingleMap serves the single-place
 * tests; it needs a detail screen already showing, since it begins by clicking mapBtn.
 */
package com.evreren.parkfinder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    static GoogleMap map(MainActivity a) {
        // The cast on the next line needs the fragment to exist, so the same lookup is first used
        // as a wait condition.
        Device.waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.location_map) != null);
        return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.location_map)).getMap();
    }

    /** Taps the Map button of the detail on screen and checks the place's marker and the route. */
    static void checkSingleMap(MainActivity a, String name, double lat, double lng) {
        a.findViewById(R.id.mapBtn).performClick();
        GoogleMap map = map(a);
        // The route is read only once a polyline exists, since get(0) below throws on an empty
        // list.
        Device.waitFor(() -> !map.getPolylines().isEmpty());
        for (MarkerOptions marker : map.getMarkers()) {
            assertEquals(name, marker.getTitle());
            assertEquals(lat, marker.getPosition().latitude, 1e-6);
            assertEquals(lng, marker.getPosition().longitude, 1e-6);
        }
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        // The route must run from the device position to the place. Its tolerance is 1e-5 rather
        // than 1e-6 because the encoded polyline format carries points in whole 1e-5 degree steps.
        assertEquals(Device.LAT, route.get(0).latitude, 1e-5);
        assertEquals(Device.LNG, route.get(0).longitude, 1e-5);
        assertEquals(lat, route.get(route.size() - 1).latitude, 1e-5);
        assertEquals(lng, route.get(route.size() - 1).longitude, 1e-5);
    }

    @Test
    public void singlePlaceMapShowsTheMarkerAndARouteFromTheUser() {
        MainActivity a = PlaceDetailTest.openDetail(1);
        checkSingleMap(a, "Rose Garden", 51.494929, -0.122965);
    }

    @Test
    public void searchHandsThePositionOnToTheMap() {
        MainActivity a = Device.startAt(Device.LAT, Device.LNG);
        Device.type(a, "willow").onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search result replaces the nearby list, which shows as the radius bar leaving the view
        // tree.
        Device.waitFor(() -> a.findViewById(R.id.distanceBar) == null && Device.list(a).getCount() == 1);
        shadowOf(Device.list(a)).performItemClick(0);
        Device.waitFor(() -> a.findViewById(R.id.mapBtn) != null);
        checkSingleMap(a, "Willow Park", 51.502337, -0.117833);
    }

    @Test
    public void leavingTheMapBeforeTheRouteArrivesGoesBackToThePlace() {
        MainActivity a = PlaceDetailTest.openDetail(1);
        List<Runnable> background = new ArrayList<>();
        // AsyncTask work is collected in this list instead of run, so the route request is still
        // pending when the test leaves the map.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        a.findViewById(R.id.mapBtn).performClick();
        map(a);
        a.onBackPressed();
        // The held tasks run only after back is pressed, from a copy of the list since a task may
        // queue more. Their result then lands with the map gone, and the detail must survive it.
        for (Runnable task : background.toArray(new Runnable[0])) task.run();
        Device.waitFor(() -> true);
        assertEquals("Rose Garden", Device.text(a, R.id.itemName));
    }

    @Test
    public void rotatingWithTheMapShownStartsAgainFromTheList() {
        Device.connect(true);
        Device.place(Device.LAT, Device.LNG);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        Device.waitFor(() -> Device.list(c.get()).getCount() > 0);
        shadowOf(Device.list(c.get())).performItemClick(1);
        Device.waitFor(() -> c.get().findViewById(R.id.mapBtn) != null);
        c.get().findViewById(R.id.mapBtn).performClick();
        map(c.get());
        // recreate() rebuilds the activity as a rotation does, and c.get() then returns the new
        // instance, which must show the 20-row first page of the list instead of the map.
        c.recreate();
        Device.waitFor(() -> Device.list(c.get()).getCount() == 20);
    }

    @Test
    public void allResultsMapHasAMarkerPerPlaceAroundTheUser() {
        MainActivity a = Device.startAt(Device.LAT, Device.LNG);
        a.findViewById(R.id.viewAllMap).performClick();
        GoogleMap map = map(a);
        // There is one marker per row of the 20-row first page, in list order, so marker 0 is
        // Willow Park like row 0 of the list.
        assertEquals(20, map.getMarkers().size());
        assertEquals("Willow Park", map.getMarkers().get(0).getTitle());
        assertEquals("42 Mill Road, Eastbury", map.getMarkers().get(0).getSnippet());
        assertEquals(51.502337, map.getMarkers().get(0).getPosition().latitude, 1e-6);
        assertEquals(Device.LAT, map.getCameraTarget().latitude, 1e-9);
        assertEquals(Device.LNG, map.getCameraTarget().longitude, 1e-9);
    }
}
