/*
 * Binding and start commands both go to start, which ignores a request while a download thread is
 * still alive, builds the target file from the intent extras and spawns one worker thread running
 * download. The worker streams the response into the file, and report hands each progress step to
 * ThreadUtils.post for delivery to the listener and EventBus. The volatile closed flag is shared
 * between close, onDestroy and the copy loop, and is reset by each new start.
 */
package com.quavafen.base.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.quavafen.base.consts.Constants;
import com.quavafen.base.utils.PreferenceUtils;
import com.quavafen.base.utils.ThreadUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads "download_url" into the sdcard folder "download_path" as "apk_name". Progress (0..1)
 * goes to the bound listener and, as {@link DownloadEvent} 100086, to EventBus; a finished file
 * is remembered under "current_update_version_code" and "version_download_" + its "app_code".
 * With "app_notification" true (a download the user does not watch), a finished file is offered
 * for install through the app's ACTION_INSTALL_DIALOG broadcast.
 */
public class DownLoadService extends Service {

    public static final int EVENT_PROGRESS = 100086;

    private final DownloadBinder binder = new DownloadBinder();
    private OnProgressListener onProgressListener;
    /**
     * Written by close and onDestroy and read by the worker loop; volatile makes that write
     * visible to the loop without locking.
     */
    private volatile boolean closed;
    /**
     * The single download thread; while it is alive, start drops further requests, so one service
     * runs one download at a time.
     */
    private Thread worker;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding also starts a download when the intent carries a URL.
        start(intent);
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        start(intent);
        // After a kill the system does not restart the service with a null intent; start returns
        // on null anyway.
        return START_NOT_STICKY;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.onProgressListener = listener;
    }

    /**
     * Stops the running download; the partial file stays.
     */
    public void close() {
        closed = true;
    }

    /**
     * Synchronized so two quick starts cannot both find no live worker and spawn two threads.
     */
    private synchronized void start(Intent intent) {
        if (intent == null || (worker != null && worker.isAlive())) {
            return;
        }
        final String url = intent.getStringExtra("download_url");
        if (url == null) {
            return;
        }
        String apkName = intent.getStringExtra("apk_name");
        if (apkName == null) {
            // A URL ending in "/files/app-2.apk" gives "app-2.apk"; a URL with no '/' gives index
            // -1 + 1 = 0, the whole URL.
            apkName = url.substring(url.lastIndexOf('/') + 1);
        }
        final File file = new File(Constants.Path.SDCARD + File.separator
                + intent.getStringExtra("download_path"), apkName);
        final int versionCode = intent.getIntExtra("app_code", 0);
        // Non-null only for unwatched downloads; it later decides whether the install broadcast is
        // sent, so a missing "app_verion" extra means no broadcast.
        final String installPromptVersion = intent.getBooleanExtra("app_notification", false) ? intent.getStringExtra("app_verion") : null;
        // Reset before the new worker so an earlier close does not stop this download.
        closed = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, file, versionCode, installPromptVersion);
            }
        }, "DownLoadService");
        worker.start();
    }

    private void download(String url, File file, int versionCode, String installPromptVersion) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // -1 when the server sends no length; percent then stays 0 until the end.
            long total = connection.getContentLengthLong();
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int read;
                // closed is checked before each read, so a close stops the copy within one buffer.
                while (!closed && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // Computed in long to avoid overflow on large files; 4096 of 8192 bytes gives
                    // 50.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Only changed percents are reported, at most one per percent, and 100 is held
                    // back so exactly 1f comes only after the file is closed and recorded.
                    if (percent != lastPercent && percent < 100) {
                        lastPercent = percent;
                        report(percent / 100f, file);
                    }
                }
            }
            // A closed download records nothing and reports no finish.
            if (!closed) {
                // The version code is stored first, so readers can look up the path stored under
                // it on the next line.
                PreferenceUtils.setKeyDownloadFile(this, "current_update_version_code", String.valueOf(versionCode));
                PreferenceUtils.setKeyDownloadFile(this, "version_download_" + versionCode, file.getAbsolutePath());
                report(1f, file);
                if (installPromptVersion != null) {
                    sendBroadcast(new Intent("ACTION_INSTALL_DIALOG").setPackage(getPackageName())
                            .putExtra("versionName", installPromptVersion).putExtra("path", file.getAbsolutePath()));
                }
            }
        } catch (IOException e) {
            // Network or file errors end the download with no final report.
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void report(final float progress, File file) {
        final JSONObject data = new JSONObject();
        try {
            // Percent travels as a string, e.g. "0.5".
            data.put("percent", String.valueOf(progress));
            data.put("path", file.getAbsolutePath());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Listener and EventBus are both called inside the posted runnable, not on the worker
        // thread.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (onProgressListener != null) {
                    onProgressListener.onProgress(progress);
                }
                EventBus.getDefault().post(new DownloadEvent(EVENT_PROGRESS, data));
            }
        });
    }

    @Override
    public void onDestroy() {
        closed = true;
        super.onDestroy();
    }

    public class DownloadBinder extends Binder {
        public DownLoadService getService() {
            return DownLoadService.this;
        }
    }

    public interface OnProgressListener {
        /**
         * @param progress 0..1, exactly 1 when the file is complete
         */
        void onProgress(float progress);
    }
}
