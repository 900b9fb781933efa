package com.mimelor.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Shows the playback position in its time range. */
public class SeekTimeBar extends View {
    public SeekTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
