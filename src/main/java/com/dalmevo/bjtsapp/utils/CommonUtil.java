package com.dalmevo.bjtsapp.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates, the SD root and file removal for the plugins and screens. */
public class CommonUtil {

    /** The current time as yyyy-MM-dd HH:mm:ss. */
    public static String getCurrentDateHms() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** The SD root, as AndroidUtil gives it (null when no storage is mounted). */
    public static String getSDPath() {
        return AndroidUtil.getSDPath();
    }

    /** Deletes what the folder holds, and the folder itself when deleteSelf; false if something stayed. */
    public static boolean deleteFolder(String path, boolean deleteSelf) {
        File dir = new File(path);
        boolean ok = true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                ok &= f.isDirectory() ? deleteFolder(f.getPath(), true) : f.delete();
            }
        }
        if (deleteSelf && dir.exists()) {
            ok &= dir.delete();
        }
        return ok;
    }

    /** Deletes one file; true when it is gone. */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
