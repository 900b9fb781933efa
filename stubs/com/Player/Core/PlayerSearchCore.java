/* Stand-in for the camera cloud SDK (com.Player), which no registry serves: written from the app's calls. */
package com.Player.Core;

import android.content.Context;

import com.Player.Source.Date_Time;
import com.Player.Source.TDateTime;
import com.Player.Source.TDevNodeInfor;
import com.Player.Source.TVideoFile;
import com.Player.web.websocket.ClientCore;

import java.util.Calendar;

/** Searches a device channel's recordings: the stand-in camera records all the time, in files of a minute. */
public class PlayerSearchCore {
    private int channel;
    private long next; // start of the next file
    private long end;

    public PlayerSearchCore(Context context) {
    }

    /** > 0 when params name a channel of a known device, <= 0 otherwise. */
    public int SearchRecFileEx(String params, Date_Time start, Date_Time end, int type) {
        Release();
        if (!ClientCore.getInstance().knowsChannel(params)) {
            return -1;
        }
        channel = TDevNodeInfor.changeToTDevNodeInfor(params, 0).iChNo;
        next = millis(start.year, start.month, start.day, start.hour, start.minute, 0);
        this.end = Math.min(System.currentTimeMillis(),
                millis(end.year, end.month, end.day, end.hour, end.minute, end.second));
        return 1;
    }

    /** The next file that overlaps the range and began before now, or null at the end. */
    public TVideoFile GetNextRecFile() {
        if (next >= end) {
            return null;
        }
        TVideoFile file = new TVideoFile();
        file.iChNo = channel;
        file.startTime = toTDateTime(next);
        next += 60000;
        file.endTime = toTDateTime(next);
        return file;
    }

    public void Release() {
        next = end = 0;
    }

    static long millis(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute, second);
        return c.getTimeInMillis();
    }

    static long millis(TDateTime t) {
        return millis(t.iYear, t.iMonth, t.iDay, t.iHour, t.iMinute, t.iSecond);
    }

    private static TDateTime toTDateTime(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        TDateTime t = new TDateTime();
        t.iYear = c.get(Calendar.YEAR);
        t.iMonth = c.get(Calendar.MONTH) + 1;
        t.iDay = c.get(Calendar.DAY_OF_MONTH);
        t.iHour = c.get(Calendar.HOUR_OF_DAY);
        t.iMinute = c.get(Calendar.MINUTE);
        t.iSecond = c.get(Calendar.SECOND);
        return t;
    }
}
