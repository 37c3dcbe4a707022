/*
 * Stores one URL and passes it to a new XMLParser's getXmlFromUrl, returning that string.
 */
package com.evreren.parkfinder.webservices;

import com.evreren.parkfinder.util.XMLParser;

public class WebCall {
	private String webUrl;
	public WebCall(String url) {
		this.webUrl = url;
	}
	
	/**
	 * Each call builds a fresh parser and caches nothing.
	 */
	public String callWebMethod() {
		XMLParser parser = new XMLParser();

		return parser.getXmlFromUrl(this.webUrl); // getting XML
	}
}
