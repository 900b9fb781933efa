package com.mimelor.entity;

import android.graphics.Bitmap;

/** A picture or video of the local files list. */
public class MediaListItem {
    public Bitmap bmp;
    public String fileName;
    public String description;
    public boolean isVideo;
    public boolean isSelected;

    public String getFileName() {
        return fileName;
    }
}
