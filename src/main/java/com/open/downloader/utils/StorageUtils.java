package com.open.downloader.utils;

import android.os.Environment;

/**
 * Checks on the external storage (SD card) that downloads are written to.
 */
public class StorageUtils {
    public static boolean isSDCardPresent() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Mounted read-write (MEDIA_MOUNTED excludes read-only) and its root can be written. */
    public static boolean isSdCardWrittenable() {
        return isSDCardPresent() && Environment.getExternalStorageDirectory().canWrite();
    }
}
