/* Stand-in for the camera cloud SDK (com.Player), which no registry serves: written from the app's calls. */
package com.Player.Core;

import android.content.Context;
import android.graphics.Bitmap;

import com.Player.Source.TVideoFile;

import java.util.List;

/**
 * Plays the recordings of one device channel. State: 0 ready, 1 connecting, 2 playing, 4 stopped
 * (at the end, or on Stop).
 */
public class PlayerCore {
    public PlayerCore(Context context) {
    }

    /** Starts playing the files of the channel named by params. */
    public void PlayFiles(String params, List<TVideoFile> files) {
    }

    public int GetPlayerState() {
        return 0;
    }

    public void Pause(boolean pause) {
    }

    public boolean IsPause() {
        return false;
    }

    public void OpenAudio() {
    }

    public void CloseAudio() {
    }

    public boolean GetIsAudio() {
        return false;
    }

    /** The frame now shown, or null before the first. */
    public Bitmap GetCurrentFrame() {
        return null;
    }

    /** The time of the frame now shown, in ms since the epoch, or 0 before the first. */
    public long GetCurrentPlayTime() {
        return 0;
    }

    /** Writes a JPEG of the current frame to path; false when there is no frame. */
    public boolean SnapShot(String path) {
        return false;
    }

    /** Starts writing what arrives to path. */
    public boolean StartRecord(String path) {
        return false;
    }

    public void StopRecord() {
    }

    public boolean IsRecording() {
        return false;
    }

    /** The number of bytes received. */
    public long GetDataCount() {
        return 0;
    }

    public void Stop() {
    }
}
