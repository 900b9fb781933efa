package com.mimelor;

import android.app.Activity;

/** The local settings screen; only its defaults are part of this app. */
public class AcNativeSetting extends Activity {
    /** The fluent (low bit rate) setting that a new version starts with: 1 on. */
    public static int fluent = 1;
}
