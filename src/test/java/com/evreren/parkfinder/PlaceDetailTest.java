/*
 * Robolectric tests of a place's detail screen and of the favourites, reviews and photo screens it
 * leads to. openDetail, also used by MapsTest, starts at the device position, taps a row of the
 * nearby list and returns once the full address is filled in. Rows 1, 2 and 3 are Rose Garden,
 * Mill Pond Green and Oak Hill Park, picked for full details, no website and no photos.
 */
package com.evreren.parkfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaceDetailTest {

    /** Starts at the centre, taps the nearby row given and waits for the fetched details. */
    static MainActivity openDetail(int row) {
        MainActivity a = Device.startAt(Device.LAT, Device.LNG);
        shadowOf(Device.list(a)).performItemClick(row);
        // The row's own data shows first. addressFull holds the formatted address that only the
        // fetched details carry, so waiting for it to be non-empty ensures those details are on
        // screen.
        Device.waitFor(() -> a.findViewById(R.id.addressFull) != null && !Device.text(a, R.id.addressFull).isEmpty());
        return a;
    }

    @Test
    public void tappingARowShowsThePlaceThenItsFetchedDetails() {
        MainActivity a = openDetail(1);
        assertEquals("Rose Garden", Device.text(a, R.id.itemName));
        // itemAddress keeps the short address from the list row, while addressFull below gets the
        // longer one with the postcode.
        assertEquals("75 Green Lane, Eastbury", Device.text(a, R.id.itemAddress));
        assertEquals(3.5f, ((RatingBar) a.findViewById(R.id.itemRating)).getRating(), 0);
        assertEquals("PARK", Device.text(a, R.id.catTypes));
        assertEquals("75 Green Lane, Eastbury EB9 4XY", Device.text(a, R.id.addressFull));
        assertEquals("93 User(s)", Device.text(a, R.id.totalRatings));
        ImageView thumbnail = (ImageView) a.findViewById(R.id.itemImage);
        // The thumbnail counts as loaded once it shows any drawable other than no_image.
        Device.waitFor(() -> shadowOf(thumbnail.getDrawable()).getCreatedFromResId() != R.drawable.no_image);
        a.findViewById(R.id.webUrl).performClick();
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://rose-garden.example.org/", browser.getDataString());
    }

    @Test
    public void aPlaceWithoutWebsiteShowsNAAndOpensNothing() {
        MainActivity a = openDetail(2);
        assertEquals("Mill Pond Green", Device.text(a, R.id.itemName));
        assertEquals("N/A", Device.text(a, R.id.webUrl));
        a.findViewById(R.id.webUrl).performClick();
        // Tapping N/A must start no activity, so getNextStartedActivity gives null.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void addingAFavouriteStoresItOnce() {
        MainActivity a = openDetail(1);
        View button = a.findViewById(R.id.addToFavorite);
        button.performClick();
        assertEquals("Successfully added in your favorite list.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.fav_hover, shadowOf(button.getBackground()).getCreatedFromResId());
        // A second tap stores nothing new and gives the already-stored toast.
        button.performClick();
        assertEquals("Already in your favorite list.", ShadowToast.getTextOfLatestToast());
        // Leaving and reopening the same row gives a new detail view, so the fav_hover background
        // there must come from the stored favourite, not from the taps above.
        a.onBackPressed();
        Device.waitFor(() -> a.findViewById(R.id.distanceBar) != null);
        shadowOf(Device.list(a)).performItemClick(1);
        Device.waitFor(() -> a.findViewById(R.id.addToFavorite) != null);
        assertEquals(R.drawable.fav_hover,
                shadowOf(a.findViewById(R.id.addToFavorite).getBackground()).getCreatedFromResId());
    }

    @Test
    public void theFavoritesScreenListsTheSavedPlaces() {
        MainActivity a = openDetail(1);
        a.findViewById(R.id.addToFavorite).performClick();
        Device.tap(a, "Favorites");
        Device.waitFor(() -> a.findViewById(R.id.noFavorites) != null);
        // The saved row shows the short address from the list, not the full address from the
        // details.
        assertEquals(Arrays.asList("Rose Garden | 75 Green Lane, Eastbury | 3.5"), Device.rows(Device.list(a)));
        assertEquals(View.GONE, a.findViewById(R.id.noFavorites).getVisibility());
        shadowOf(Device.list(a)).performItemClick(0);
        // Opening a favourite fetches the details again, so the same wait as in openDetail
        // applies.
        Device.waitFor(() -> a.findViewById(R.id.addressFull) != null && !Device.text(a, R.id.addressFull).isEmpty());
        assertEquals("Rose Garden", Device.text(a, R.id.itemName));
        assertEquals("PARK", Device.text(a, R.id.catTypes));
    }

    @Test
    public void withNoFavoritesTheScreenSaysSoAndHasNoMap() {
        MainActivity a = Device.startAt(Device.LAT, Device.LNG);
        Device.tap(a, "Favorites");
        Device.waitFor(() -> a.findViewById(R.id.noFavorites) != null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.noFavorites).getVisibility());
        // With nothing saved, the all-results map button is disabled.
        assertFalse(a.findViewById(R.id.viewAllMap).isEnabled());
    }

    @Test
    public void reviewsShowAuthorTextAndRating() {
        MainActivity a = openDetail(1);
        a.findViewById(R.id.reviewsBtn).performClick();
        // The reviews screen replaces the detail, which the wait detects by addressFull leaving
        // the view tree.
        Device.waitFor(() -> a.findViewById(R.id.addressFull) == null);
        assertEquals(Arrays.asList("Cara Moss | Busy at weekends, quiet in the morning. | 5.0",
                "Dev Patel | Good playground for the kids. | 5.0",
                "Anna Field | Lovely place for a long walk. | 2.0"), Device.rows(Device.list(a)));
    }

    @Test
    public void photosPageThroughThePlacesPhotos() {
        MainActivity a = openDetail(1);
        a.findViewById(R.id.photosBtn).performClick();
        Device.waitFor(() -> a.findViewById(R.id.myslidepager) != null);
        ViewPager pager = (ViewPager) a.findViewById(R.id.myslidepager);
        // There is one page per photo of the place.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // The pager must have settled on the last page, and every child it holds must show a
        // drawable.
        Device.waitFor(() -> pager.getCurrentItem() == 2 && loaded(pager));
    }

    /** Each page that the pager holds shows a photo. */
    private static boolean loaded(ViewPager pager) {
        // Every child is cast to ImageView, so the pager's pages must be bare ImageViews.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((ImageView) pager.getChildAt(i)).getDrawable() == null) return false;
        }
        // With no child yet the result is false, so a pager that has built no page never counts as
        // loaded.
        return pager.getChildCount() > 0;
    }

    @Test
    public void aPlaceWithoutPhotosHasAnEmptyPager() {
        MainActivity a = openDetail(3);
        assertEquals("Oak Hill Park", Device.text(a, R.id.itemName));
        a.findViewById(R.id.photosBtn).performClick();
        Device.waitFor(() -> a.findViewById(R.id.myslidepager) != null);
        // A place without photos gets a pager with zero pages rather than no pager.
        assertEquals(0, ((ViewPager) a.findViewById(R.id.myslidepager)).getAdapter().getCount());
    }
}
