/*
 * Stand-in for Google Analytics v3's EasyTracker: hands out the app's one Tracker.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker {
	private static Tracker tracker;

	public static synchronized Tracker getInstance(Context context) {
		if (tracker == null) {
			tracker = new Tracker();
		}
		return tracker;
	}
}
