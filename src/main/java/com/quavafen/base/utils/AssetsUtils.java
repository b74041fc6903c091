package com.quavafen.base.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a bundled asset in full as one string; fine for small text assets, since the whole file is
 * held in memory.
 */
public class AssetsUtils {

    /**
     * The UTF-8 text of the asset with this exact name, or null when it cannot be read.
     */
    public static String getString(String fileName, Context context) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding once at the end keeps multi-byte UTF-8 characters whole where they cross a
            // 4096-byte buffer edge.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            // A missing asset also ends here, because open throws FileNotFoundException, an
            // IOException.
            return null;
        }
    }
}
