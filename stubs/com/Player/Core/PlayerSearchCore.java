/* Stand-in for the camera cloud SDK (com.Player), which no registry serves: written from the app's calls. */
package com.Player.Core;

import android.content.Context;

import com.Player.Source.Date_Time;
import com.Player.Source.TVideoFile;

/** Searches a device channel's recordings. */
public class PlayerSearchCore {
    public PlayerSearchCore(Context context) {
    }

    /** > 0 when params name a channel of a known device, <= 0 otherwise. */
    public int SearchRecFileEx(String params, Date_Time start, Date_Time end, int type) {
        return 0;
    }

    /** The next recording found, or null at the end. */
    public TVideoFile GetNextRecFile() {
        return null;
    }

    public void Release() {
    }
}
