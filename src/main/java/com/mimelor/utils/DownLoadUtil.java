/*
 * Fetches a URL with HttpURLConnection on a new thread and streams the body to a file, posting
 * progress, completion or error to the listener on the main thread. Each startDownLoad call starts
 * its own thread writing the same path.
 */
package com.mimelor.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mimelor.entity.DownLoadInterface;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a URL to a file on a background thread; reports on the main thread. */
public class DownLoadUtil {
    private final String url;
    private final String path;
    private final DownLoadInterface listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DownLoadUtil(Context context, String url, String path, DownLoadInterface listener) {
        this.url = url;
        this.path = path;
        this.listener = listener;
    }

    public void startDownLoad() {
        new Thread(this::download).start();
    }

    private void download() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Up to 15 s to connect and 30 s of waiting on any single read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            // A response outside 2xx goes to the error callback through the catch below.
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code);
            }
            // -1 when the server sends no length.
            int length = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(path)) {
                byte[] buffer = new byte[8192];
                int current = 0;
                int last = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    // Without a length the bytes so far stand for the total.
                    final int total = length > 0 ? length : current;
                    // Copies into final locals so the posted lambda sees this chunk's values.
                    final int done = current;
                    // 100L keeps the product in long range: done 512000 of 1024000 gives 50.
                    // Without a length, total equals current, so each chunk reads 100.
                    final int progress = (int) (100L * done / total);
                    // Posts only when the percentage changes, so with a known length there are at
                    // most 101 progress posts.
                    if (progress != last) {
                        last = progress;
                        handler.post(() -> listener.downloadProgressChanged(progress, total, done));
                    }
                }
                // A body shorter or longer than the announced length counts as an error.
                if (length > 0 && current != length) {
                    throw new IOException("Got " + current + " of " + length + " bytes");
                }
            }
            // Posted only after both streams are closed.
            handler.post(listener::downloadCompleted);
        } catch (Exception e) {
            // Any exception, runtime ones included, ends in the error callback; what was written
            // so far stays in the file.
            handler.post(listener::dowunloadError);
        } finally {
            if (connection != null) {
                // Disconnects on every path, success or error.
                connection.disconnect();
            }
        }
    }
}
