/*
 * Robolectric tests of the search box: the one Search for suggestion, submitting by the keyboard's
 * search action or by tapping that suggestion, and the results, paging, errors and up button that
 * follow. A search result replaces the nearby list, which the waits detect by the radius bar
 * leaving the view tree.
 */
package com.evreren.parkfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void typedSearchListsTheMatchingPlacesAndUpGoesBack() {
        MainActivity a = Device.startAt(Device.LAT, Device.LNG);
        AutoCompleteTextView box = Device.type(a, "rose garden");
        assertEquals("Search for \"rose garden\"", Device.suggestion(box));
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Device.waitFor(() -> Device.list(a).getCount() == 1 && a.findViewById(R.id.distanceBar) == null);
        // Search rows show the full address with postcode, where nearby rows show the short one.
        assertEquals(Arrays.asList("Rose Garden | 75 Green Lane, Eastbury EB9 4XY | 3.5"), Device.rows(Device.list(a)));
        Device.tap(a, "Navigate up"); // closes the search box
        // With the box closed, one back stack entry remains, the search itself. The second up
        // returns to the 20-row nearby list.
        assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());
        Device.tap(a, "Navigate up");
        Device.waitFor(() -> a.findViewById(R.id.distanceBar) != null);
        assertEquals(20, Device.list(a).getCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void tappingTheSuggestionSearchesAndScrollingPages() {
        MainActivity a = Device.startAt(Device.LAT, Device.LNG);
        // The term park matches more than one page: 20 rows come first, then selecting row 19 must
        // load the rest, 30 in all.
        tapSuggestion(Device.type(a, "park"));
        Device.waitFor(() -> a.findViewById(R.id.distanceBar) == null && Device.list(a).getCount() == 20);
        ListView list = Device.list(a);
        list.setSelection(19);
        Device.waitFor(() -> list.getCount() == 30);
    }

    @Test
    public void aClearedBoxKeepsTheLastTerm() {
        MainActivity a = Device.startAt(Device.LAT, Device.LNG);
        AutoCompleteTextView box = Device.type(a, "ROSE");
        // Emptying the box keeps the suggestion on the last term. Tapping it searches ROSE with
        // case ignored and finds two places.
        box.setText("");
        assertEquals("Search for \"ROSE\"", Device.suggestion(box));
        tapSuggestion(box);
        Device.waitFor(() -> a.findViewById(R.id.distanceBar) == null && Device.list(a).getCount() > 0);
        assertEquals(2, Device.list(a).getCount());
        assertTrue(Device.rows(Device.list(a)).get(1).startsWith("Ashford Rose Park |"));
    }

    @Test
    public void aNonsenseWordShowsNoResultFound() {
        MainActivity a = Device.startAt(Device.LAT, Device.LNG);
        Device.type(a, "qwzx").onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("No result found.", Device.alert());
    }

    @Test
    public void anotherStatusShowsTheServiceMessage() {
        MainActivity a = Device.startAt(Device.LAT, Device.LNG);
        // Spaces hold no word, so the service rejects the query. Its error message, not the
        // no-results text, becomes the alert.
        tapSuggestion(Device.type(a, "  "));
        assertEquals("query must not be empty.", Device.alert());
    }

    @Test
    public void aFailedRequestShowsAnAlert() {
        MainActivity a = Device.startAt(Device.LAT, Device.LNG);
        Device.withServiceDown(() -> {
            Device.type(a, "rose").onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            Device.waitFor(() -> Device.alert().equals("NOT_OK"));
        });
    }

    private static void tapSuggestion(AutoCompleteTextView box) {
        // Calls the suggestion click listener directly for position 0, with null for the parent
        // and view and 0 for the id.
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }
}
