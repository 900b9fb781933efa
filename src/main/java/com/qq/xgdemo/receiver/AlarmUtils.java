package com.qq.xgdemo.receiver;

import android.content.Context;

import com.igexin.sdk.PushManager;

public class AlarmUtils {
    /** Starts the push client, which alarms reach the app through. */
    public static void openPush(Context context) {
        PushManager.getInstance().initialize(context.getApplicationContext());
    }
}
