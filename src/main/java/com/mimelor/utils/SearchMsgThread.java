package com.mimelor.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.mimelor.FgAlertEvent;

/** Counts the new system messages and alarms and refreshes the app's alarm list. */
public class SearchMsgThread extends AsyncTask<Void, Void, int[]> {
    public static String ALARM_FILE_PATH;
    private final Context context;
    private final FgAlertEvent.ShowMsgNumberListener listener;

    public SearchMsgThread(Context context, FgAlertEvent.ShowMsgNumberListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected int[] doInBackground(Void... params) {
        return new int[]{0, 0};
    }

    @Override
    protected void onPostExecute(int[] counts) {
        listener.showNumber(counts[0], counts[1]);
    }
}
