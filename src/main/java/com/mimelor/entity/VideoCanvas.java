package com.mimelor.entity;

import android.content.Context;
import android.view.View;

/** One channel's picture in the playback page, driven by the player. */
public class VideoCanvas extends View {
    public VideoCanvas(Context context) {
        super(context);
    }
}
