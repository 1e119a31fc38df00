/*
 * Pulls the text of the first element with a given tag from an XML string, or null.
 */
package com.valrotec.setting;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Reads one tag's text out of an XML answer.
 */
public class AnalysisXML {

	/** The text of the first element named tag, or null. */
	public String paramXml(String xml, String tag) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// Only the first START_TAG whose name matches counts. Later elements with the same
				// name are ignored.
				if (event == XmlPullParser.START_TAG && tag.equals(parser.getName())) {
					// nextText throws if the element has child elements, and that is caught below,
					// so the result is null.
					return parser.nextText();
				}
				event = parser.next();
			}
		} catch (Exception e) {
			// A null or malformed XML string also ends here and yields null.
			e.printStackTrace();
		}
		return null;
	}
}
