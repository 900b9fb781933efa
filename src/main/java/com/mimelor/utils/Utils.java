/*
 * Reads the app's version name and the SIM subscriber id, and gives an empty string when either
 * can't be had.
 */
package com.mimelor.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public class Utils {
    /** The manifest's versionName. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The subscriber id, or "" when it can't be read. */
    public static String getImsi(Context context) {
        try {
            // A null id and any exception, such as a SecurityException when the phone-state
            // permission is missing, both give an empty string.
            String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }
}
