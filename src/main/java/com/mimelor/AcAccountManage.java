package com.mimelor;

import android.app.Activity;
import android.content.Context;

/** The account screen: the signed-in name and the way to change its password. */
public class AcAccountManage extends Activity {
    /** The open instance. */
    public static Context context;
}
