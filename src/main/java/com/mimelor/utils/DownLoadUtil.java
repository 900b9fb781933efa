package com.mimelor.utils;

import android.content.Context;

import com.mimelor.entity.DownLoadInterface;

/** Downloads a URL to a file on a background thread; reports on the main thread. */
public class DownLoadUtil {
    public DownLoadUtil(Context context, String url, String path, DownLoadInterface listener) {
    }

    public void startDownLoad() {
    }
}
