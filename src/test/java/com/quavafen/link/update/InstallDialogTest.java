/*
 * Checks the install prompt: a broadcast of ACTION_INSTALL_DIALOG to the app's own package makes
 * the app start InstallDialogActivity carrying the apk path. Building that activity, sure_install
 * starts an ACTION_VIEW of the apk with the package-archive MIME type while the dialog stays open,
 * and ignore then finishes it.
 */
package com.quavafen.link.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quavafen.link.R;
import com.quavafen.link.Statics;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class InstallDialogTest {

    @Test
    public void receiverOpensDialogWhichInstallsTheApkOrCloses() throws Exception {
        Statics.freshFileProvider();
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "link-2.0.apk");
        // An empty file is enough: the test checks only that its path and name reach the intents.
        apk.createNewFile();
        app.sendBroadcast(new Intent("ACTION_INSTALL_DIALOG").setPackage(app.getPackageName())
                .putExtra("versionName", "2.0").putExtra("path", apk.getPath()));
        // Idling the main looper delivers the broadcast to the app's receiver, which then starts
        // the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowApplication shadowApp = shadowOf(app);
        Intent dialogIntent = shadowApp.getNextStartedActivity();
        assertEquals(InstallDialogActivity.class.getName(), dialogIntent.getComponent().getClassName());
        assertEquals(apk.getPath(), dialogIntent.getStringExtra("path"));

        InstallDialogActivity dialog = Robolectric.buildActivity(InstallDialogActivity.class, dialogIntent).setup().get();
        dialog.findViewById(R.id.sure_install).performClick();
        // The install intent is read from the dialog's own started activities, not the
        // application's.
        Intent install = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("link-2.0.apk"));
        assertFalse(dialog.isFinishing());

        dialog.findViewById(R.id.ignore).performClick();
        assertTrue(dialog.isFinishing());
    }
}
