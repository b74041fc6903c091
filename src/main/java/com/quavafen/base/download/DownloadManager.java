package com.quavafen.base.download;

import android.content.Context;
import android.content.Intent;

/**
 * Starts downloads asked for by pages through {@link DownLoadService}.
 */
public class DownloadManager {

    private final Context context;

    private DownloadManager(Context context) {
        // Keeps the application context, so a passed-in activity is not held.
        this.context = context.getApplicationContext();
    }

    /**
     * Holds nothing but the context, so each call may hand out a new manager.
     */
    public static DownloadManager getInstance(Context context) {
        return new DownloadManager(context);
    }

    /**
     * @param name         the app's name, shown while downloading
     * @param downloadPath sdcard folder; null means "download"
     */
    public void startDowaload(String name, String url, String downloadPath, boolean notification) {
        Intent intent = new Intent(context, DownLoadService.class);
        intent.putExtra("download_url", url);
        // The file name is the URL's last segment, so "/files/game.apk" gives "game.apk"; url must
        // not be null.
        intent.putExtra("apk_name", url.substring(url.lastIndexOf('/') + 1));
        intent.putExtra("app_name", name);
        intent.putExtra("download_path", downloadPath == null ? "download" : downloadPath);
        intent.putExtra("app_notification", notification);
        // The service drops this request while another download is still running.
        context.startService(intent);
    }
}
