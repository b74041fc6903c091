/*
 * Holds fixed storage paths; the sdcard root is read once, when Path is first loaded.
 */
package com.quavafen.base.consts;

import android.os.Environment;

public class Constants {
    public static class Path {
        public static final String SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
