/*
 * These tests check how the SDK caps play time: the tourist timeout, the minor night and daily
 * limits, and pausing while the app is in the background. Each test first sets the store's counted
 * play time to just below a limit. It then starts the timer and advances the Robolectric main
 * looper so that the timer's scheduled work runs. The limit dialog is found by a view id it holds.
 * The local hour is set by replacing the JVM default time zone, and restoreZone puts the original
 * zone back after each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.obraren.antiaddictionsdk.R;
import com.obraren.antiaddictionsdk.api.LoginType;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class AntiAddictionLimitsTest extends AntiAddictionTestBase {

    /**
     * One minute in milliseconds.
     */
    private static final long MINUTE = 60 * 1000L;
    /**
     * This is read when the instance is built, before any test changes the zone, so restoreZone
     * can undo localHour; otherwise the changed zone would carry into later tests in the same JVM.
     */
    private final TimeZone defaultZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(defaultZone);
    }

    /** Makes the local clock read the given hour. */
    private static void localHour(int hour) {
        // Only the hour is shifted; the minutes still follow UTC.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset is the hour difference times 3,600,000 ms. For example, at 15:xx UTC, asking
        // for hour 23 gives +8 h, and asking for 12 gives -3 h.
        TimeZone.setDefault(new SimpleTimeZone((hour - utcHour) * 60 * (int) MINUTE, "test"));
    }

    private static String content(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
    }

    private static String text(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    private static void idleFor(long ms) {
        // Moves the main looper's clock forward by ms and runs every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void touristModeCountsPlayTimeUntilTheTimeoutDialogExits() throws Exception {
        // A one-element array lets the lambda record the call, since it can't assign a local
        // variable.
        boolean[] exited = new boolean[1];
        manager.setTouristTimeoutListener(() -> exited[0] = true);
        manager.setForceLogin(true);
        // The tourist's counted time starts 20 s short of 60 minutes.
        store.addTouristGameTime((int) (60 * MINUTE - 20000));

        manager.startLogin(null);
        click(shown(R.id.btn_login), R.id.btn_tourist_mode);
        click(shown(R.id.btn_tourist_go_login), R.id.btn_tourist_go_login);
        assertTrue(store.isTouristStarted());
        assertEquals(LoginType.tourist, manager.getLoginType());
        // Right after entering tourist mode, no timeout dialog is shown yet.
        assertNull(shown(R.id.btn_tourist_exit));

        // Ten seconds of looper time must be enough for the timeout dialog to appear.
        idleFor(10000);
        Dialog timeout = shown(R.id.btn_tourist_exit);
        assertNotNull(timeout);
        click(timeout, R.id.btn_tourist_exit);
        assertTrue(exited[0]);
        assertFalse(timeout.isShowing());
    }

    @Test
    public void minorGetsNightDailyAndHolidayLimits() {
        // Saves a logged-in user with the values 90 and false; the one-and-a-half-hour text
        // checked below depends on this setup.
        store.saveLoginUser("kid", "tk", "dev", 90, false);
        localHour(23);
        AntiAddictionTimerManager.getInstance().start(new AntiAddictionController());
        // At 23:00 local time, the night limit is active as soon as the timer starts.
        assertTrue(AntiAddictionTimerManager.getInstance().isNightLimitActive());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        Dialog night = shown(R.id.tv_content);
        // Calendar.MONTH counts from zero, so 1 is added (month index 11 prints as 12). Tomorrow
        // is computed in the changed default zone, the same one the SDK reads. The actual content
        // is passed as the failure message.
        assertTrue(content(night), content(night).contains(tomorrow.get(Calendar.YEAR) + "年"
                + (tomorrow.get(Calendar.MONTH) + 1) + "月" + tomorrow.get(Calendar.DAY_OF_MONTH) + "日"));
        // Dismissed so that shown() does not find this dialog again below.
        night.dismiss();

        localHour(12);
        store.addMinorGameTime((int) (90 * MINUTE - 10000));
        AntiAddictionTimerManager.getInstance().start(new AntiAddictionController());
        // The daily-limit dialog appears with no looper time advanced, even though 10 s remain
        // before 90 minutes.
        assertEquals(text(R.string.module_anti_addiction_one_and_half_hour_limit_content), content(shown(R.id.tv_content)));
        shown(R.id.tv_content).dismiss();
        // The limit stopped the timer: no more play time is counted.
        long counted = store.addMinorGameTime(0);
        // Adding zero only reads the total; after one more minute of looper time the total must be
        // unchanged.
        idleFor(MINUTE);
        assertEquals(counted, store.addMinorGameTime(0));

        store.setMinorLimit(180);
        // With the limit raised to 180, a second near-90-minute block puts the total 20 s short of
        // 180 minutes, which brings up the three-hour text.
        store.addMinorGameTime((int) (90 * MINUTE - 10000));
        AntiAddictionTimerManager.getInstance().start(new AntiAddictionController());
        assertEquals(text(R.string.module_anti_addiction_three_hours_limit_content), content(shown(R.id.tv_content)));
    }

    @Test
    public void timerPausesInBackgroundAndResumesInForeground() {
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // ON_START marks the process as in the foreground before the timer starts.
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        store.saveLoginUser("kid", "tk", "dev", 90, false);
        localHour(12);
        store.addMinorGameTime((int) (90 * MINUTE - 20000));
        AntiAddictionTimerManager.getInstance().start(new AntiAddictionController());
        idle();

        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        // While stopped, five minutes pass with no dialog, which shows that background time is not
        // counted against the 20 s left.
        idleFor(5 * MINUTE);
        assertNull(shown(R.id.tv_content));

        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        // Once back in the foreground, the remaining time runs out within 10 s and the dialog
        // appears.
        idleFor(10000);
        assertNotNull(shown(R.id.tv_content));
    }
}
