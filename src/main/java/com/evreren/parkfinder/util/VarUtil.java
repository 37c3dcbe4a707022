package com.evreren.parkfinder.util;

public class VarUtil {
	/**
	 * Placeholder key; Places requests made with it will be rejected until replaced.
	 */
	public static String googleApiKey = "YOUR_GOOGLE_API_KEY";
	public static String googleImageUrl = "https://maps.googleapis.com/maps/api/place/photo?";  
}
