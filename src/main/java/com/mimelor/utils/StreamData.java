package com.mimelor.utils;

/** The sign-in that the screens share: server, account and the app's own details. */
public class StreamData {
    /** The preference under which the saved sign-in (ConfigXml) is kept. */
    public static final String ConfigXmlname = "ConfigXml";
    public static String CustomName = "";
    public static String WebAddress = "localhost";
    public static String UserName = "";
    public static String Password = "";
    public static String Version = "";
    public static String imsi = "";
    public static boolean isRemenber;
}
