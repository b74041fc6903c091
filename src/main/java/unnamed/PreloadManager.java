/*
 * Downloads videos ahead of playback into a cache subdirectory, naming each file by the MD5 hex of
 * its URL, so a file there means a finished download. pausePreload cancels tasks on one side of a
 * scroll position and blocks new starts. resumePreload restarts unfinished tasks ahead in the
 * scroll direction. getPlayUrl stops a URL's task and returns the local file URI once the file
 * exists. Downloads run one at a time on a single background thread. A per-task generation counter
 * lets a cancel stop a queued or running download.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * description ：视频预加载。按地址和页面位置登记任务，逐个下载到缓存目录；滑动时暂停，
 * 停止滑动后按滑动方向恢复。下载完整的视频由 getPlayUrl 换成本地文件地址。
 * Called on the main thread; downloads run one at a time on a background thread.
 */
public class PreloadManager {

    private static PreloadManager sInstance;

    private final File cacheDir;

    /**
     * One thread, so queued downloads run strictly one after another; release shuts it down, and
     * getInstance then builds a fresh manager.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Keyed by raw URL; iteration follows insertion order, not position.
     */
    private final LinkedHashMap<String, PreloadTask> tasks = new LinkedHashMap<>();

    //滑动中不启动新任务
    private boolean isStartPreload = true;

    private PreloadManager(Context context) {
        cacheDir = new File(context.getCacheDir(), "video-preload");
    }

    public static synchronized PreloadManager getInstance(Context context) {
        // Only the cache directory is taken from the application context.
        if (sInstance == null) {
            sInstance = new PreloadManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public void addPreloadTask(String rawUrl, int position) {
        // A URL whose file is already cached gets no task.
        if (TextUtils.isEmpty(rawUrl) || isPreloaded(rawUrl)) {
            return;
        }
        // Re-adding a URL replaces its task: the old one is cancelled, so its download stops at
        // its next check, and the new position wins.
        PreloadTask old = tasks.remove(rawUrl);
        if (old != null) {
            old.cancel();
        }
        PreloadTask task = new PreloadTask(rawUrl, position);
        tasks.put(rawUrl, task);
        // While scrolling, the task is only registered; resumePreload starts it later if it lies
        // ahead.
        if (isStartPreload) {
            task.start();
        }
    }

    public void removePreloadTask(String rawUrl) {
        PreloadTask task = tasks.remove(rawUrl);
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * 滑动开始：停止当前位置身后的任务（反向滑动时停止前方的）
     */
    public void pausePreload(int position, boolean isReverseScroll) {
        isStartPreload = false;
        for (PreloadTask task : tasks.values()) {
            // Forward scroll stops tasks at or behind the position, reverse scroll those at or
            // ahead. E.g. position 5 forward cancels 3, 4 and 5 and leaves 6 running.
            if (isReverseScroll ? task.position >= position : task.position <= position) {
                task.cancel();
            }
        }
    }

    /**
     * 滑动停止：重新开始滑动方向上尚未下载完的任务
     */
    public void resumePreload(int position, boolean isReverseScroll) {
        isStartPreload = true;
        for (PreloadTask task : tasks.values()) {
            // Only tasks strictly ahead restart, so the current position stays stopped. E.g.
            // position 5 forward restarts 6 and 7, not 4 or 5.
            if ((isReverseScroll ? task.position < position : task.position > position)
                    && !isPreloaded(task.rawUrl)) {
                task.start();
            }
        }
    }

    /**
     * 播放地址：已预加载完的返回本地文件，否则返回原地址；该地址的预加载随之停止
     */
    public String getPlayUrl(String rawUrl) {
        // The cancelled task stays registered, so a later resumePreload may start it again.
        PreloadTask task = tasks.get(rawUrl);
        if (task != null) {
            task.cancel();
        }
        // A download in progress only has a .tmp file, so a partial video never counts as
        // preloaded.
        if (isPreloaded(rawUrl)) {
            return Uri.fromFile(cacheFile(rawUrl)).toString();
        }
        return rawUrl;
    }

    /**
     * 停止并清空全部任务；下一次 getInstance 重新创建
     */
    public void release() {
        // Removing through the iterator lets the map be cleared while walking it.
        Iterator<PreloadTask> it = tasks.values().iterator();
        while (it.hasNext()) {
            it.next().cancel();
            it.remove();
        }
        executor.shutdown();
        // Locks on the class as getInstance does, and clears the singleton only if it is still
        // this one.
        synchronized (PreloadManager.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    private boolean isPreloaded(String rawUrl) {
        return !TextUtils.isEmpty(rawUrl) && cacheFile(rawUrl).exists();
    }

    private File cacheFile(String rawUrl) {
        try {
            StringBuilder name = new StringBuilder();
            // MD5 of the UTF-8 URL as 32 lowercase hex characters, two per byte through %02x.
            for (byte b : MessageDigest.getInstance("MD5").digest(rawUrl.getBytes("UTF-8"))) {
                name.append(String.format("%02x", b));
            }
            return new File(cacheDir, name.toString());
        } catch (Exception e) {
            // The checked exceptions come only from the MD5 and UTF-8 lookups and are rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * One URL's download: start and cancel come from the caller's thread, download runs on the
     * executor, and the volatile fields carry state between them.
     */
    private class PreloadTask {
        final String rawUrl;
        final int position;
        /**
         * Raised by every start and cancel; a download stops once it no longer holds the current
         * value.
         */
        volatile int generation;
        //已排队或正在下载
        volatile boolean running;

        PreloadTask(String rawUrl, int position) {
            this.rawUrl = rawUrl;
            this.position = position;
        }

        void start() {
            // Already queued or downloading; a second start would queue a duplicate download.
            if (running) {
                return;
            }
            running = true;
            // The runnable keeps this value, and any later cancel or start makes it stale. E.g.
            // start gives 1, cancel raises it to 2, so download(1) returns at its first check.
            final int run = ++generation;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    download(run);
                }
            });
        }

        void cancel() {
            // Only a running task bumps the generation; cancelling an idle one changes nothing.
            if (running) {
                running = false;
                generation++;
            }
        }

        private void download(int run) {
            // Cancelled while still queued: skip before opening a connection.
            if (run != generation) {
                return;
            }
            File target = cacheFile(rawUrl);
            // Bytes go to a .tmp sibling, so the final name appears only for a complete file.
            File temp = new File(cacheDir, target.getName() + ".tmp");
            HttpURLConnection conn = null;
            boolean done = false;
            try {
                cacheDir.mkdirs();
                conn = (HttpURLConnection) new URL(rawUrl).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                // Any status but 200 leaves no file; the finally block still disconnects and
                // clears the flag.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return;
                }
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        // Checked once per read of up to 8 KB, so a cancel stops the transfer
                        // within one chunk.
                        if (run != generation) {
                            return;
                        }
                        out.write(buffer, 0, n);
                    }
                }
                // Renamed only if still current; a cancel after the last read throws the bytes
                // away.
                done = run == generation && temp.renameTo(target);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                // Failed, partial or cancelled downloads delete their temp file.
                if (!done) {
                    temp.delete();
                }
                // Only the current run clears running, so a stale run can't clear the flag of a
                // newer start.
                if (run == generation) {
                    running = false;
                }
            }
        }
    }
}
