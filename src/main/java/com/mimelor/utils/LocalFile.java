/*
 * Reads a file's text, makes folders, lists the media files of a folder and deletes files, all
 * through java.io.File. Failures come back as an empty string, an empty list or false rather than
 * as exceptions. The methods share no state beyond the extension table used by the listing.
 */
package com.mimelor.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's files on the device. */
public class LocalFile {
    /**
     * Names are lower-cased before the comparison, so these entries must stay lower case; the loop
     * breaks at the first match, so a file is added once.
     */
    private static final String[] MEDIA_EXTENSIONS = {".jpg", ".jpeg", ".png", ".bmp", ".mp4"};

    /** The file's text, or "" when there is no file. */
    public static String readFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the length when the file is opened; the loop stops early at
            // end of stream, so a file that shrinks gives only the bytes that were read.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /** Makes the folder if it is missing; whether it exists afterwards. */
    public static boolean CreateDirectory(String path) {
        File dir = new File(path);
        // mkdirs also makes missing parents; checking isDirectory first makes an existing folder
        // report true.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** The pictures and .mp4 videos of the folder, by name. */
    public static List<String> GetMatchExtFiles(String path) {
        List<String> result = new ArrayList<String>();
        File[] files = new File(path).listFiles();
        if (files == null) {
            return result;
        }
        // File orders by path, and all entries share one folder, so the list comes out in name
        // order.
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase();
            for (String extension : MEDIA_EXTENSIONS) {
                if (file.isFile() && name.endsWith(extension)) {
                    result.add(file.getPath());
                    break;
                }
            }
        }
        return result;
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
