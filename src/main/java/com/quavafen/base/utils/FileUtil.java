package com.quavafen.base.utils;

import android.os.Environment;

import java.io.File;

public class FileUtil {

    /** The app's working folder on the sdcard. */
    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "link";

    /** Makes the folder and its parents; true when it exists afterwards. */
    public static boolean mkDir(String path) {
        File dir = new File(path);
        // isDirectory comes first, because mkdirs returns false when the folder already exists.
        return dir.isDirectory() || dir.mkdirs();
    }
}
