package com.evreren.parkfinder.util;

public class VarUtil {
	/**
	 * Placeholder key; Places requests made with it will be rejected until replaced.
	 */
	public static String googleApiKey = "YOUR_GOOGLE_API_KEY";
	/**
	 * Base address of the Places and Directions web services; the system property googleApiUrl
	 * points it elsewhere.
	 */
	public static String googleApiUrl = System.getProperty("googleApiUrl", "https://maps.googleapis.com/maps/api/");
	public static String googleImageUrl = googleApiUrl + "place/photo?";  
}
