/* Stand-in for the camera cloud SDK (com.Player), which no registry serves: written from the app's calls. */
package com.Player.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.Player.Source.TVideoFile;
import com.Player.web.websocket.ClientCore;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the recordings of one device channel. State: 0 ready, 1 connecting, 2 playing, 3 connect
 * failed (unknown channel), 4 stopped (at the end, or on Stop). On the main looper, every TICK_MS
 * the play time moves on TICK_MS and the stand-in camera sends a frame of FRAME_BYTES bytes, shown
 * as a small bitmap whose colour follows the play time.
 */
public class PlayerCore implements Runnable {
    public static final int TICK_MS = 200;
    public static final int FRAME_BYTES = 1024;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String params;
    private List<TVideoFile> files;
    private int index;
    private long playTime;
    private int state;
    private boolean paused;
    private boolean audio;
    private Bitmap frame;
    private long dataCount;
    private FileOutputStream record;

    public PlayerCore(Context context) {
    }

    /** Starts playing the files of the channel named by params. */
    public void PlayFiles(String params, List<TVideoFile> files) {
        handler.removeCallbacks(this);
        this.params = params;
        this.files = new ArrayList<TVideoFile>(files);
        index = 0;
        paused = false;
        state = 1;
        handler.postDelayed(this, TICK_MS);
    }

    @Override
    public void run() {
        if (state == 1) {
            if (!ClientCore.getInstance().knowsChannel(params) || files.isEmpty()) {
                state = files.isEmpty() ? 4 : 3;
                return;
            }
            state = 2;
            playTime = PlayerSearchCore.millis(files.get(0).startTime);
            receive();
        } else if (!paused) {
            playTime += TICK_MS;
            if (playTime >= PlayerSearchCore.millis(files.get(index).endTime)) {
                if (++index >= files.size()) {
                    Stop();
                    return;
                }
                playTime = PlayerSearchCore.millis(files.get(index).startTime);
            }
            receive();
        }
        handler.postDelayed(this, TICK_MS);
    }

    private void receive() {
        int color = Color.HSVToColor(new float[]{playTime / 1000 % 360, 1, 1});
        frame = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        frame.eraseColor(color);
        dataCount += FRAME_BYTES;
        try {
            if (record != null) {
                record.write(ByteBuffer.allocate(FRAME_BYTES).putLong(playTime).putInt(color).array());
            }
        } catch (Exception e) {
            StopRecord();
        }
    }

    public int GetPlayerState() {
        return state;
    }

    public void Pause(boolean pause) {
        paused = pause;
    }

    public boolean IsPause() {
        return paused;
    }

    public void OpenAudio() {
        audio = true;
    }

    public void CloseAudio() {
        audio = false;
    }

    public boolean GetIsAudio() {
        return audio;
    }

    /** The frame now shown, or null before the first. */
    public Bitmap GetCurrentFrame() {
        return frame;
    }

    /** The time of the frame now shown, in ms since the epoch, or 0 before the first. */
    public long GetCurrentPlayTime() {
        return frame == null ? 0 : playTime;
    }

    private static File file(String path) {
        File file = new File(path).getAbsoluteFile();
        file.getParentFile().mkdirs();
        return file;
    }

    /** Writes a JPEG of the current frame to path; false when there is no frame. */
    public boolean SnapShot(String path) {
        if (frame == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file(path))) {
            return frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return false;
        }
    }

    /** Starts appending what arrives to path; false while nothing plays. */
    public boolean StartRecord(String path) {
        if (state != 2) {
            return false;
        }
        StopRecord();
        try {
            record = new FileOutputStream(file(path), true);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public void StopRecord() {
        try {
            record.close();
        } catch (Exception ignored) {
            // not recording
        }
        record = null;
    }

    public boolean IsRecording() {
        return record != null;
    }

    /** The number of bytes received. */
    public long GetDataCount() {
        return dataCount;
    }

    public void Stop() {
        handler.removeCallbacks(this);
        StopRecord();
        state = 4;
    }
}
