package com.mimelor.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Shows the playback position in its time range: a bar in seconds, and the times. */
public class SeekTimeBar extends ProgressBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
    private long start, end, now;

    public SeekTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        paint.setColor(Color.GRAY);
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    /** The range and the position, in ms since the epoch; a position outside the range is held at its edge. */
    public void setTime(long start, long end, long now) {
        this.start = start;
        this.end = end;
        this.now = Math.max(start, Math.min(now, end));
        setMax((int) ((end - start) / 1000));
        setProgress((int) ((this.now - start) / 1000));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (end > start) {
            canvas.drawText(format.format(new Date(now)) + "  (" + format.format(new Date(start)) + " - "
                    + format.format(new Date(end)) + ")", 0, -paint.ascent(), paint);
        }
    }
}
