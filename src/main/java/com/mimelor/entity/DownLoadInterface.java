package com.mimelor.entity;

/** What a download reports, on the main thread. */
public interface DownLoadInterface {
    void downloadProgressChanged(int progress, int tatol, int current);

    void downloadCanceled();

    void dowunloadError();

    void downloadCompleted();
}
