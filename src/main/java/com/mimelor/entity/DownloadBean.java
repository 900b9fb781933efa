package com.mimelor.entity;

import android.app.Dialog;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The download dialog and the views that show its progress. */
public class DownloadBean {
    public Dialog dialog;
    public ProgressBar progressBar;
    public TextView process;
    public TextView size;
}
