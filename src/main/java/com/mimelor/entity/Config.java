package com.mimelor.entity;

import android.os.Environment;

/**
 * The app's folders on external storage. Before sign-in they are the app's default folders;
 * InitUserDir points them at the signed-in account's own.
 */
public class Config {
    public static final String AppDir = Environment.getExternalStorageDirectory().getPath() + "/mimelor/";
    public static String UserImageDir = AppDir + "default/image/";
    public static String DownloadDir = AppDir + "default/download/";

    /**
     * One folder per server and account, each ending in "/".
     */
    public static void InitUserDir(String server, String user, String password) {
        String userDir = AppDir + server + "/" + user + "/";
        UserImageDir = userDir + "image/";
        DownloadDir = userDir + "download/";
    }
}
