/*
 * Exercises the settings screen's fragment end to end: the shown version, the cache size, clearing
 * the cache, the agreement, privacy and feedback pages, and logging out. A 1.5 MB file in the
 * cache directory gives a known size to read. Each page is checked through the intent its click
 * starts. Logout needs the positive button of an alert dialog and then finishes the activity.
 */
package com.quavafen.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quavafen.base.utils.ContextUtil;
import com.quavafen.link.main.SettingActivity;

import java.io.File;
import java.io.RandomAccessFile;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    @Test
    public void showsVersionAndCacheClearsItAndOpensThePages() throws Exception {
        ContextUtil.get().initContext(RuntimeEnvironment.getApplication());
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.bin");
        try (RandomAccessFile file = new RandomAccessFile(cached, "rw")) {
            // 1536 × 1024 bytes is exactly 1.5 MB, shown with two decimals as 1.50MB.
            file.setLength(1536 * 1024);
        }
        // The settings screen shows the fragment.
        FragmentActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView cache = activity.findViewById(R.id.tv_cache);
        assertEquals("V1.0.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("1.50MB", cache.getText().toString());

        activity.findViewById(R.id.rl_cache).performClick();
        // Runs the posted clean-up, after which the file is gone, the size reads 0MB and the toast
        // is shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cached.exists());
        assertEquals("0MB", cache.getText().toString());
        assertEquals("缓存清理完成", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.set_user_agreen).performClick();
        // Agreement and privacy open the web activity with a JSON config extra; only how htmlUrl
        // ends is checked.
        Intent agreement = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.quavafen.web.CommonWebViewActivity", agreement.getComponent().getClassName());
        assertTrue(new JSONObject(agreement.getStringExtra("config")).getString("htmlUrl").endsWith("agreement"));
        activity.findViewById(R.id.set_privacy).performClick();
        Intent privacy = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertTrue(new JSONObject(privacy.getStringExtra("config")).getString("htmlUrl").endsWith("privacy"));
        activity.findViewById(R.id.set_feedback).performClick();
        // Feedback is started from the activity itself, with the page address as the intent's
        // data.
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertTrue(feedback.getDataString().endsWith("/common/feedback"));

        activity.findViewById(R.id.set_loginout).performClick();
        AlertDialog logout = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(logout.isShowing());
        // Confirming logout finishes the hosting activity.
        logout.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
