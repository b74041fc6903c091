/*
 * Base class for the SDK's Robolectric UI tests. Before each test it clears four singletons
 * through their static instance fields, initializes SceneAdSdk and Utils, starts SdkTestServer,
 * hooks the manager to the application lifecycle and sets up an activity. The helpers drain the
 * main looper before reading dialogs or toasts, so UI work posted by the SDK has already run. The
 * server is stopped after each test.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.obraren.antiaddictionsdk.R;
import com.obraren.antiaddictionsdk.api.AntiAddictionManager;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Fresh SDK singletons, a top activity and a local account server for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AntiAddictionTestBase {

    protected MockWebServer server;
    protected AntiAddictionManager manager;
    protected AntiAddictionStore store;

    @Before
    public void setUpSdk() throws Exception {
        for (Class<?> type : new Class<?>[]{AntiAddictionManager.class, AntiAddictionStore.class,
                AntiAddictionTimerManager.class, ToastHelper.class}) {
            // With the field nulled, the next getInstance builds a fresh object, so no state from
            // an earlier test is carried over. Each listed class must declare a static field named
            // instance, otherwise setup fails with NoSuchFieldException.
            clearInstance(type);
        }
        Application app = RuntimeEnvironment.getApplication();
        SceneAdSdk.init(app, null);
        Utils.init(app); // the controller reads Utils.getApp(), cached by any earlier test
        store = AntiAddictionStore.getInstance();
        server = SdkTestServer.start();
        manager = (AntiAddictionManager) AntiAddictionManager.getInstance();
        manager.initLifecycle(app);
        // setup() takes the activity through create, start and resume, so it becomes the top
        // activity the SDK shows dialogs on.
        Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDownServer() {
        SdkTestServer.stop();
    }

    private static void clearInstance(Class<?> type) throws Exception {
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        // The receiver is null because the field is static.
        field.set(null, null);
    }

    /** Text of ToastHelper's latest toast, which then leaves the screen so it shows the next one. */
    protected static String takeToast() {
        idle();
        // Marks the toast as gone so that ToastHelper will show the next one.
        ToastHelper.getInstance().onViewDetachedFromWindow(null);
        // Assumes ToastHelper's toast view is a TextView.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    protected void enqueueLogin(boolean adult, int maxHour) {
        // Response fields that the login code parses: token, device id, adult flag and maximum
        // hours for minors.
        server.enqueue(SdkTestServer.ok("{\"token\":\"tk1\",\"deviceId\":\"dev1\",\"isAdult\":" + adult
                + ",\"juvenilesPlayGameMaxHour\":" + maxHour + "}"));
    }

    protected void enqueueFailure(String msg) {
        server.enqueue(SdkTestServer.refused(msg));
    }

    /** Path of the next request the server got, or null when none came. */
    protected String nextPath() throws InterruptedException {
        // A zero timeout returns at once with null if nothing is queued; callers wait for the
        // outcome first, so a request that was made is already recorded.
        RecordedRequest request = server.takeRequest(0, TimeUnit.MILLISECONDS);
        return request == null ? null : request.getPath();
    }

    protected static void idle() {
        // Runs the tasks already due without moving the looper clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog on screen holding the given view id, or null. */
    protected static Dialog shown(int viewId) {
        idle();
        // The shown-dialogs list also holds dismissed dialogs, so isShowing filters them out; the
        // first match wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    protected static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling after the click lets any dialogs, toasts or requests the click posts take effect.
        idle();
    }

    protected static void tickPrivacy(Dialog dialog) {
        View box = dialog.findViewById(R.id.cb_privacy);
        // Each click toggles the box, so calling this twice unticks it.
        box.performClick();
    }
}
