/*
 * Shares either an image or text. An image is decoded from the page's bytes and saved to the
 * device's image store to get an address that other apps can open. Text is joined from the title,
 * content and link. Either way a chooser titled with the platform string is started from the given
 * activity. Nothing happens when the image cannot be decoded or saved.
 */
package com.quavafen.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * Shares through the system share sheet (the Umeng share SDK is not part of this build); the
 * platform the page names is only shown as the sheet's title.
 */
public class UmShareUtils {

    public static void sharePic(Activity activity, byte[] bytes, String platform) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            return;
        }
        // insertImage writes the bitmap into the shared media store and returns its content
        // address as a string, or null on failure, so each picture share adds one more image
        // there.
        String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "share", null);
        if (path == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        activity.startActivity(Intent.createChooser(intent, platform));
    }

    public static void shareNormal(Activity activity, String url, String title, String content, String imgUrl, String platform) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{title, content, url}) {
            if (!TextUtils.isEmpty(part)) {
                // Non-empty parts are joined by newlines with none in front: title "A", empty
                // content and url "u" give "A\nu".
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(Intent.createChooser(intent, platform));
    }
}
