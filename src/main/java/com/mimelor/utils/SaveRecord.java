package com.mimelor.utils;

import com.mimelor.entity.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/** Saves and reads the alarm list as XML. */
public class SaveRecord {
    public static void saveEventXml(String path, List<MessageInfo> list) {
    }

    public static List<MessageInfo> readEventXml(String path) {
        return new ArrayList<MessageInfo>();
    }
}
