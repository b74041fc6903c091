/*
 * Checks UpdateDialogActivity for the three update types. Type 1 shows ignore, type 2 shows next,
 * and both lead to NewMainActivity, while type 3 shows neither and ignores back. For optional
 * updates, the download runs in DownLoadService, whose end leads to InstallDialogActivity, and
 * once the apk exists the same button installs it instead. For a forced update, the dialog shows
 * the download's progress and starts the install itself. Each test gets a fresh MockWebServer and
 * a deleted apk, so the downloads always come from the server.
 */
package com.quavafen.link.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavafen.base.consts.Constants;
import com.quavafen.base.download.DownLoadService;
import com.quavafen.base.utils.ContextUtil;
import com.quavafen.base.utils.PreferenceUtils;
import com.quavafen.link.R;
import com.quavafen.link.Statics;
import com.quavafen.link.main.NewMainActivity;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Paths;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogActivityTest {

    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();
    private File apk;

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        ContextUtil.get().initContext(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The download folder is read once per process; the sd card of this test is put there.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Constants.Path.SDCARD));
        Statics.freshFileProvider();
        // The folder and file name follow DOWN_LOAD_PATH "linkdl" and version 2.0 from open, so
        // this is where a finished download lands.
        apk = new File(Constants.Path.SDCARD, "linkdl/link-2.0.apk");
        // Deleting it means no test starts with a kept apk, which would change the update button's
        // action.
        apk.delete();
    }

    @After
    public void tearDown() throws Exception {
        // The forced-update test sets this property; clearing it keeps it from reaching later
        // tests.
        System.clearProperty("robolectric.bindRealServices");
        server.shutdown();
    }

    private UpdateDialogActivity open(int type) {
        // Every dialog downloads from the MockWebServer, which must have a queued response before
        // a download actually starts.
        Intent intent = new Intent(app, UpdateDialogActivity.class)
                .putExtra(UpdateDialogActivity.UPDATE_TYPE, type)
                .putExtra(UpdateDialogActivity.DOWN_LOAD_LINK, server.url("/app/link-2.0.apk").toString())
                .putExtra(UpdateDialogActivity.DOWN_LOAD_PATH, "linkdl")
                .putExtra(UpdateDialogActivity.VERSION_NAME, "2.0")
                .putExtra(UpdateDialogActivity.VERSION_CODE, 2)
                .putExtra(UpdateDialogActivity.CONTENT, "修复问题");
        return Robolectric.buildActivity(UpdateDialogActivity.class, intent).setup().get();
    }

    private static int shown(UpdateDialogActivity dialog, int id) {
        return dialog.findViewById(id).getVisibility();
    }

    private static String nextScreen(UpdateDialogActivity dialog) {
        // Reads and consumes the next activity that this dialog started.
        return shadowOf(dialog).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void updateTypesShowTheirButtonsAndIgnoreOrNextGoOnToMain() {
        UpdateDialogActivity optional = open(1);
        assertEquals("修复问题", ((TextView) optional.findViewById(R.id.update_content_tv)).getText().toString());
        assertEquals(View.VISIBLE, shown(optional, R.id.update_ignore));
        assertEquals(View.GONE, shown(optional, R.id.update_next));
        optional.findViewById(R.id.update_ignore).performClick();
        // Ignoring an optional update stores "1" in the download preferences under the key the
        // test checks.
        assertEquals("1", PreferenceUtils.getKeyDownloadFile(app, "version_ignore2"));
        assertEquals(NewMainActivity.class.getName(), nextScreen(optional));
        assertTrue(optional.isFinishing());

        UpdateDialogActivity later = open(2);
        assertEquals(View.GONE, shown(later, R.id.update_ignore));
        later.findViewById(R.id.update_next).performClick();
        assertEquals(NewMainActivity.class.getName(), nextScreen(later));

        UpdateDialogActivity forced = open(3);
        assertEquals(View.GONE, shown(forced, R.id.update_ignore));
        assertEquals(View.GONE, shown(forced, R.id.update_next));
        // A forced update cannot be left with back: the activity does not finish.
        forced.onBackPressed();
        assertFalse(forced.isFinishing());
    }

    @Test
    public void optionalUpdateDownloadsInTheServiceOrInstallsTheKeptApk() throws Exception {
        UpdateDialogActivity dialog = open(1);
        dialog.findViewById(R.id.update_now).performClick();
        // Robolectric records the started service without running it, so the test reads the intent
        // here and runs the service itself below.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(server.url("/app/link-2.0.apk").toString(), download.getStringExtra("download_url"));
        assertTrue(download.getBooleanExtra("app_notification", false));
        assertEquals(NewMainActivity.class.getName(), nextScreen(dialog));
        // The download runs on its own; when it ends, the app's receiver offers the install.
        server.enqueue(new MockResponse().setBody("apk"));
        Robolectric.buildService(DownLoadService.class, download).create().startCommand(0, 1);
        Intent prompt = null;
        // Waits up to 100 rounds of 50 ms, about 5 s of real time, for the download thread to
        // finish and the app to start the install prompt.
        for (int i = 0; i < 100 && prompt == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            prompt = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(InstallDialogActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals("2.0", prompt.getStringExtra("versionName"));
        assertEquals(apk.getAbsolutePath(), prompt.getStringExtra("path"));

        // The downloaded apk now exists, so a new optional dialog offers to install it instead of
        // downloading again.
        dialog = open(1);
        assertEquals("立即安装", ((TextView) dialog.findViewById(R.id.update_now)).getText().toString());
        dialog.findViewById(R.id.update_now).performClick();
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
        // No service started confirms that the kept apk is installed without a second download.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void forcedUpdateDownloadsWithProgressThenInstalls() throws Exception {
        // With real services bound, the activity's bindService reaches DownLoadService, which
        // reports progress back to the dialog.
        System.setProperty("robolectric.bindRealServices", "true");
        // A body of 256 KiB of zero bytes, large enough to yield more than one progress update
        // before completion.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[256 * 1024])));
        UpdateDialogActivity dialog = open(3);
        dialog.findViewById(R.id.update_now).performClick();
        assertEquals(View.GONE, shown(dialog, R.id.op_content));
        assertEquals(View.VISIBLE, shown(dialog, R.id.download_progress));

        TextView progressText = dialog.findViewById(R.id.update_progress_tv);
        // Polls up to 5 s of real time until the progress text reads complete, idling the looper
        // so progress updates reach the views.
        for (int i = 0; i < 100 && !"下载完成".contentEquals(progressText.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("下载完成", progressText.getText().toString());
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.update_progressbar)).getProgress());
        // 262144 bytes, the whole body, must be on disk before the install intent is checked.
        assertEquals(256 * 1024, apk.length());
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());

        // After 200 ms of looper time the dialog brings its options back, with the button now
        // offering to install.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, shown(dialog, R.id.op_content));
        assertEquals("立即安装", ((TextView) dialog.findViewById(R.id.update_now)).getText().toString());
    }
}
