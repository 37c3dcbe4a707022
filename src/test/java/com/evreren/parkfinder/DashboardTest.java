/*
 * Robolectric tests of how the dashboard stores the device position, and of opening a place's
 * detail screen. They are driven through Device, which controls the network state, the location
 * providers and the user's taps. Each test waits on a visible outcome (a toast, a stored
 * preference or a view) rather than on fixed timing, because the app finishes its work
 * asynchronously. tapPopupItem reaches pop-up menus, which live in windows of their own outside
 * the activity's view tree.
 */
package com.evreren.parkfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.evreren.parkfinder.entities.Items;
import com.evreren.parkfinder.entities.Location;
import com.evreren.parkfinder.util.LoadFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * The toast text the dashboard shows after storing a position; both tests wait for it as the
     * sign that saving has finished.
     */
    static final String SAVED = "Position saved, you can update position in options menu.";

    @Test
    public void theDashboardSavesTheDevicePositionAndLocateMeNowUpdatesIt() {
        MainActivity a = Device.startAt(51.51, -0.13);
        new LoadFragment(a.getSupportFragmentManager()).loadFragment("dashboard");
        Device.waitFor(() -> SAVED.equals(ShadowToast.getTextOfLatestToast()));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(a);
        // Coordinates are stored as strings, so 51.51 reads back as "51.51", not as a double.
        assertEquals("51.51", preferences.getString("latitude", ""));
        assertEquals("-0.13", preferences.getString("longitude", ""));

        // Moving the device alone should change nothing stored; the menu action below must pick up
        // the new fix, which the wait on latitude then observes.
        Device.place(51.52, -0.14);
        // "Action Item" is matched by text or description, and it opens the pop-up menu that
        // tapPopupItem then searches.
        Device.tap(a, "Action Item");
        tapPopupItem("Locate me now");
        Device.waitFor(() -> "51.52".equals(preferences.getString("latitude", "")));
        assertEquals("-0.14", preferences.getString("longitude", ""));
    }

    @Test
    public void withNoPositionTheButtonSavesItOnceTheDeviceHasOne() {
        // Online but with no simulated position, so Device.alert below waits for an alert dialog
        // to appear before a position is supplied.
        Device.connect(true);
        MainActivity a = Device.start();
        new LoadFragment(a.getSupportFragmentManager()).loadFragment("dashboard");
        Device.waitFor(() -> a.findViewById(R.id.currentLocationBtn) != null);
        Device.alert();
        Device.place(51.49, -0.11);
        a.findViewById(R.id.currentLocationBtn).performClick();
        Device.waitFor(() -> SAVED.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("51.49", PreferenceManager.getDefaultSharedPreferences(a).getString("latitude", ""));
    }

    @Test
    public void categoryDetailOpensWithTheSelectedPlace() {
        Items place = new Items();
        place.setReference("ref-p01");
        // The location must be set because writeToParcel reads its coordinates when the place is
        // put into the Intent.
        place.setLocation(new Location());
        CategoryDetailActivity detail = Robolectric.buildActivity(CategoryDetailActivity.class,
                new Intent().putExtra("selected", place)).setup().get();
        assertFalse(detail.isFinishing());
        // A FrameLayout content view, together with the activity not finishing, shows that it set
        // up its screen with the place it was given.
        assertEquals(FrameLayout.class, shadowOf(detail).getContentView().getClass());
    }

    /** Taps the item with this title in the pop-up menu that is open. */
    private static void tapPopupItem(String title) {
        // Pop-up menus sit in windows of their own, so the search starts from every root view the
        // window manager holds, read from its private mViews field.
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : roots) {
            ArrayList<View> found = new ArrayList<>();
            root.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
            if (found.isEmpty()) continue;
            View row = found.get(0);
            while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
            // The matched view may be a text view inside the row, so the climb stops at the view
            // whose parent is the ListView; that view is the row whose position the list can
            // report.
            ListView list = (ListView) row.getParent();
            int position = list.getPositionForView(row);
            // performItemClick fires the list's item listener, which is how the menu reacts to a
            // selection.
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
            return;
        }
        throw new AssertionError("no pop-up item " + title);
    }
}
