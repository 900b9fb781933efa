package com.mimelor;

import android.app.Activity;

/**
 * Chooses channels and a time range for playback. Its result (RESULT_OK) carries the chosen
 * channels (NODES, an ArrayList of PlayNode), the range (START_TIME, END_TIME, TDateTime) and the
 * recordings found for each channel, in the same order (VIDEO_LISTS, an ArrayList of VideoListResult).
 */
public class AcAddToPlay extends Activity {
    public static final String NODES = "nodes";
    public static final String START_TIME = "startTime";
    public static final String END_TIME = "endTime";
    public static final String VIDEO_LISTS = "videoLists";
}
