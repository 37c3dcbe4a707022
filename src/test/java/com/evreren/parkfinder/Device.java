package com.evreren.parkfinder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evreren.parkfinder.util.VarUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import places.PlacesServer;

/**
 * The device's and the user's part in the tests and the start: the Places replacement that the
 * app's setting points at, the network, the position, taps and typing, and reading the screen.
 */
public class Device {
    /** The centre of the replacement's data. */
    public static final double LAT = 51.5, LNG = -0.12;

    static {
        // A googleApiUrl property given for the run wins, so a run can aim at another server.
        if (System.getProperty("googleApiUrl") == null) {
            try {
                // Port 0 lets the system pick a free port, which is read back to build the URL.
                PlacesServer server = new PlacesServer(0, Paths.get("stubs/places/places.tsv"));
                System.setProperty("googleApiUrl", "http://127.0.0.1:" + server.getPort() + "/maps/api/");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the steps while the app's setting points at a loopback port where nothing answers. */
    public static void withServiceDown(Runnable steps) {
        String api = VarUtil.googleApiUrl;
        // Binds a free loopback port and closes it when the block ends, so requests there are
        // refused. A backlog of 1 is enough, as nothing connects.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            VarUtil.googleApiUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/maps/api/";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        try {
            steps.run();
        } finally {
            // Restored even when the steps fail, so later tests reach the replacement again.
            VarUtil.googleApiUrl = api;
        }
    }

    public static void connect(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network is given as null, which ConnectionDetector reads as offline.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    public static void place(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Timed now, so it is newer than any earlier fix and GPSTracker picks it.
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(location);
    }

    /** Starts the app online at the position given and waits for its first page. */
    public static MainActivity startAt(double lat, double lng) {
        // The network and position are set before start, so the first screen sees both.
        connect(true);
        place(lat, lng);
        MainActivity a = start();
        waitFor(() -> list(a).getCount() > 0);
        return a;
    }

    public static MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An always-true condition: this just runs the main looper once, so the work posted during
        // start runs.
        waitFor(() -> true);
        return a;
    }

    /** Runs the main looper and the clock until the condition holds; fails after thirty seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 30 000 ms. The condition is checked after each 20 ms of looper time, and
        // at least once.
        long end = System.currentTimeMillis() + 30000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            try {
                // A real sleep between looper runs lets background threads, such as service
                // requests, make progress.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out waiting for the screen");
    }

    public static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.itemsLV);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Each row as "name | address | rating", as its views show it. */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convert view builds a fresh row each time. A row reads like "Name | Street 1
            // | 4.5".
            View row = adapter.getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.itemName)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.itemAddress)).getText() + " | "
                    + ((RatingBar) row.findViewById(R.id.itemRating)).getRating());
        }
        return rows;
    }

    /** Taps the view that shows this text or has it as its description, such as a menu item. */
    public static void tap(Activity a, String label) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, label,
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION | View.FIND_VIEWS_WITH_TEXT);
        // The first match is tapped; no match throws IndexOutOfBoundsException.
        found.get(0).performClick();
        waitFor(() -> true);
    }

    /** Opens the action bar's search box, focuses it and types the text. */
    public static AutoCompleteTextView type(Activity a, String text) {
        tap(a, "Search");
        AutoCompleteTextView box = (AutoCompleteTextView) a.findViewById(R.id.abs__search_src_text);
        box.requestFocus();
        // The shadow is told of the focus too, so the activity reports the box as focused.
        shadowOf(a).setCurrentFocus(box);
        box.setText(text);
        return box;
    }

    public static String suggestion(AutoCompleteTextView box) {
        // The first suggestion row, a TextView as the adapter builds it.
        return ((TextView) box.getAdapter().getView(0, null, null)).getText().toString();
    }

    /** Drags the seek bar's thumb to the progress given and lets go. */
    public static void slide(SeekBar bar, int progress) {
        long t = SystemClock.uptimeMillis();
        // Down at the thumb's current place, then move and up at the target, 5 ms apart.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x(bar, bar.getProgress()), 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_MOVE, x(bar, progress), 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x(bar, progress), 5, 0));
    }

    private static float x(SeekBar bar, int progress) {
        // Inside the padding, scaled by progress. For width 200, paddings 10 and 10, max 100 and
        // progress 50, x is 10 + 180 × 50 / 100 = 100.
        return bar.getPaddingLeft()
                + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
    }

    public static String alert() {
        // Waits for any dialog, then returns the latest one's message.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
