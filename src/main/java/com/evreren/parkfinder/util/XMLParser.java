package com.evreren.parkfinder.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Fetches the web services' XML answers and reads values out of them.
 */
public class XMLParser {

	/**
	 * An HTTP GET of the URL; the body as a string, or null when the request fails.
	 */
	public String getXmlFromUrl(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// A response with an error status throws here, and the method then returns null.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8, whatever the response declares.
			return body.toString("UTF-8");
		} catch (Exception e) {
			Log.e("XMLParser", "Request failed: " + e.getMessage());
			return null;
		}
	}

	/**
	 * The XML text as a DOM document. When the text is missing (the request failed) or can't be
	 * parsed, an empty document, which its readers take as a response without a status.
	 */
	public Document getDomElement(String xml) {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			try {
				// A null xml throws here too, so it also yields the empty document.
				return builder.parse(new InputSource(new StringReader(xml)));
			} catch (Exception e) {
				Log.e("XMLParser", "Parse failed: " + e.getMessage());
				return builder.newDocument();
			}
		} catch (ParserConfigurationException e) {
			// Only creating the builder throws this. It is rethrown unchecked so callers need not
			// declare it.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The text of the first element named tag inside item, or "" when it has none.
	 */
	public String getValue(Element item, String tag) {
		// Searches all descendants, not only direct children, and takes the first in document
		// order.
		NodeList nodes = item.getElementsByTagName(tag);
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
	}
}
