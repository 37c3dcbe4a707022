package com.evreren.parkfinder.util;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Fetches a route from the Directions web service and turns it into the points of a line.
 */
public class GMapV2Direction {
	private XMLParser parser = new XMLParser();

	/**
	 * The Directions XML for the route from start to end, or null when the request fails.
	 */
	public Document getDocument(LatLng start, LatLng end, String mode) {
		// Coordinates are printed as Java writes doubles, such as 51.5 and -0.12.
		String url = VarUtil.googleApiUrl + "directions/xml?"
				+ "origin=" + start.latitude + "," + start.longitude
				+ "&destination=" + end.latitude + "," + end.longitude
				+ "&sensor=false&units=metric&mode=" + mode;
		String xml = parser.getXmlFromUrl(url);
		return xml == null ? null : parser.getDomElement(xml);
	}

	/**
	 * The route's points in order: each step's start, its decoded polyline points, its end.
	 */
	public ArrayList<LatLng> getDirection(Document doc) {
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		// An empty document has no steps and yields an empty list; doc itself must not be null.
		NodeList steps = doc.getElementsByTagName("step");
		for (int i = 0; i < steps.getLength(); i++) {
			Element step = (Element) steps.item(i);
			points.add(location(step, "start_location"));
			points.addAll(decodePoly(parser.getValue(step, "points")));
			points.add(location(step, "end_location"));
		}
		return points;
	}

	/**
	 * The step must hold this tag with both lat and lng, or this throws.
	 */
	private LatLng location(Element step, String tag) {
		Element location = (Element) step.getElementsByTagName(tag).item(0);
		return new LatLng(Double.parseDouble(parser.getValue(location, "lat")),
				Double.parseDouble(parser.getValue(location, "lng")));
	}

	/**
	 * Decodes an encoded polyline: each coordinate is a zig-zag signed difference from the one
	 * before, in units of 1e-5 degrees, written in 5-bit groups offset by 63.
	 */
	private ArrayList<LatLng> decodePoly(String encoded) {
		ArrayList<LatLng> poly = new ArrayList<LatLng>();
		int index = 0, lat = 0, lng = 0;
		while (index < encoded.length()) {
			int[] delta = new int[2];
			for (int k = 0; k < 2; k++) {
				int b, shift = 0, result = 0;
				do {
					// Each character minus 63 gives a 5-bit group. Bit 0x20 set means another
					// group follows.
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				// The lowest bit is the sign. '@' gives 1, which means -1, and 'A' gives 2, which
				// means +1. So "AA" is one point at 0.00001, 0.00001.
				delta[k] = ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);
			}
			lat += delta[0];
			lng += delta[1];
			poly.add(new LatLng(lat / 1E5, lng / 1E5));
		}
		return poly;
	}
}
