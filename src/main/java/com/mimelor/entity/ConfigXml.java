/*
 * Parses saved sign-in XML with a pull parser, copying the attributes of each Item start tag into
 * the public fields; when several Item elements appear, the last one wins. A missing attribute
 * becomes an empty string, and remember is true only for the exact value "true".
 */
package com.mimelor.entity;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;

/**
 * The saved sign-in, read from the XML that AcLogin.writeToXML writes: one Item element with the
 * attributes server, username, password, imsi and remember.
 */
public class ConfigXml {
    /**
     * Empty defaults, so the fields stay non-null when the XML has no Item.
     */
    public String server = "";
    public String username = "";
    public String password = "";
    public String imsi = "";
    public boolean remember;

    public void parseXml(String xml) throws Exception {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(xml));
        // Reads every event up to the end of the document instead of stopping at the first Item.
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type == XmlPullParser.START_TAG && "Item".equals(parser.getName())) {
                server = attribute(parser, "server");
                username = attribute(parser, "username");
                password = attribute(parser, "password");
                imsi = attribute(parser, "imsi");
                remember = "true".equals(parser.getAttributeValue(null, "remember"));
            }
        }
    }

    private static String attribute(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? "" : value;
    }
}
