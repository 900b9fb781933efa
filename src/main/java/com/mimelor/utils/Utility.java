package com.mimelor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utility {
    private static final int THUMB_SIZE = 160;

    public static boolean isZh(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage().startsWith("zh");
    }

    /**
     * Whether this is the first start of the day or of the month; the day of the last start is
     * kept in the settings.
     */
    public static boolean isDayOrMonthFirstStart(Context context) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        String last = SharedPrefsUtil.getValue(context, "LAST_START_DAY", "");
        SharedPrefsUtil.putValue(context, "LAST_START_DAY", today);
        return !today.equals(last);
    }

    /** A small copy of the picture at path, for the lists. */
    public static Bitmap GetThumbImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
