/*
 * Stand-in for Google Analytics v3's Tracker (no analytics service here): it logs each hit that it
 * sends, with the screen name set before it.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
	private final Map<String, String> fields = new HashMap<String, String>();

	public void set(String key, String value) {
		fields.put(key, value);
	}

	public void send(Map<String, String> hit) {
		Log.i("Tracker", "hit " + hit.get("&t") + " screen=" + fields.get("&cd"));
	}
}
