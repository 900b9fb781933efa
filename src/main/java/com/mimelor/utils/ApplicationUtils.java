/*
 * Static helpers: whether a network connection is up, building the download dialog's views into a
 * DownloadBean, and writing a bitmap to a JPEG file.
 */
package com.mimelor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mimelor.R;
import com.mimelor.entity.DownloadBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ApplicationUtils {
    /** Whether a network is connected. */
    public static boolean netState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The download dialog, not shown yet. */
    public static DownloadBean createPersentDialog(Activity activity) {
        DownloadBean bean = new DownloadBean();
        bean.dialog = new Dialog(activity);
        bean.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bean.dialog.setContentView(R.layout.layout_download_dialog);
        // Looks up the progress views in the dialog's own layout; the caller fills them and shows
        // the dialog.
        bean.progressBar = (ProgressBar) bean.dialog.findViewById(R.id.progress_bar);
        bean.process = (TextView) bean.dialog.findViewById(R.id.tv_process);
        bean.size = (TextView) bean.dialog.findViewById(R.id.tv_size);
        return bean;
    }

    /** Writes the bitmap to path as a JPEG; whether it was written. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        // Creates missing parent directories; its result is ignored, so a failure surfaces as an
        // IOException from the stream and the method returns false.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 of 100; try-with-resources closes the stream whether compress succeeds or
            // fails.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
