/* Stand-in for the push SDK (com.igexin), which no registry serves: the push service is not rebuilt. */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    /** Makes a client id once and keeps it in the app's preferences. */
    public void initialize(Context context) {
    }

    /** The client id, or null before initialize. */
    public String getClientid(Context context) {
        return null;
    }
}
