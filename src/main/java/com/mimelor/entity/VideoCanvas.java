package com.mimelor.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.Player.Core.PlayerCore;
import com.Player.Source.TVideoFile;

import java.util.List;

/** One channel's picture in the playback page, driven by the player. */
public class VideoCanvas extends View {
    final PlayerCore player;
    PlayNode node;
    List<TVideoFile> files;
    /** Stopped by the user rather than at the end of its files. */
    boolean userStop;
    /** Last reported state and flags (1 playing, 2 audio, 4 recording); -1: not yet reported. */
    int state = -1, flags = -1;
    private final Paint paint = new Paint();
    private final Rect rect = new Rect();

    public VideoCanvas(Context context) {
        super(context);
        player = new PlayerCore(context);
        setBackgroundColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
    }

    void play() {
        if (node != null && files != null) {
            userStop = false;
            player.PlayFiles(node.connecParams, files);
        }
    }

    void stop() {
        userStop = true;
        player.Stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        Bitmap frame = player.GetCurrentFrame();
        if (frame != null) {
            canvas.drawBitmap(frame, null, rect, null);
        }
        if (isSelected()) {
            canvas.drawRect(rect, paint);
        }
    }
}
