/*
 * Writes a list of MessageInfo records to an XML file, as alarm elements under an alarms root, and
 * reads them back in file order. A record's id, name, message and time become attributes, and
 * isNew is written as true or false. Both methods are synchronized on the class, so a read never
 * overlaps a write from another thread. Errors are printed and swallowed, which can leave a partly
 * written file or a shorter list.
 */
package com.mimelor.utils;

import android.util.Xml;

import com.mimelor.entity.MessageInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Saves and reads the alarm list as XML. */
public class SaveRecord {
    /**
     * The names are in the same order as the values array built for each record, and the reader
     * asks for the same names.
     */
    private static final String[] KEYS = {"id", "name", "message", "time"};

    public static synchronized void saveEventXml(String path, List<MessageInfo> list) {
        try (OutputStream out = new FileOutputStream(path)) {
            XmlSerializer s = Xml.newSerializer();
            s.setOutput(out, "UTF-8");
            s.startDocument("UTF-8", true);
            s.startTag(null, "alarms");
            for (MessageInfo m : list) {
                s.startTag(null, "alarm");
                String[] values = {m.getId(), m.getName(), m.getMessage(), m.getTime()};
                for (int i = 0; i < KEYS.length; i++) {
                    // A null value is skipped, and reading an absent attribute gives null, so null
                    // fields survive a save and a read.
                    if (values[i] != null) {
                        s.attribute(null, KEYS[i], values[i]);
                    }
                }
                s.attribute(null, "isNew", String.valueOf(m.isNew()));
                s.endTag(null, "alarm");
            }
            s.endTag(null, "alarms");
            s.endDocument();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The saved list; empty when there is no file or it cannot be read. */
    public static synchronized List<MessageInfo> readEventXml(String path) {
        List<MessageInfo> list = new ArrayList<MessageInfo>();
        if (path == null || !new File(path).exists()) {
            return list;
        }
        try (InputStream in = new FileInputStream(path)) {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(in, "UTF-8");
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e == XmlPullParser.START_TAG && "alarm".equals(p.getName())) {
                    list.add(new MessageInfo(p.getAttributeValue(null, "id"), p.getAttributeValue(null, "name"),
                            p.getAttributeValue(null, "message"), p.getAttributeValue(null, "time"),
                            Boolean.parseBoolean(p.getAttributeValue(null, "isNew"))));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
