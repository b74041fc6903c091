/*
 * Checks that AntiAddictionLog writes to the Android log only after SceneAdSdk is initialized with
 * debug on, by counting the entries Robolectric captures under the "anti" tag.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionLogTest {

    /**
     * Writes exactly one entry at each of three levels.
     */
    private static void logAll() {
        AntiAddictionLog.info("anti", "i");
        AntiAddictionLog.warn("anti", "w");
        AntiAddictionLog.error("anti", "e");
    }

    @Test
    public void logsOnlyWhenTheSdkIsInDebug() {
        SceneAdSdk.init(RuntimeEnvironment.getApplication(), SceneAdParams.builder().isDebug(false).build());
        logAll();
        assertEquals(0, ShadowLog.getLogsForTag("anti").size());

        SceneAdSdk.init(RuntimeEnvironment.getApplication(), SceneAdParams.builder().isDebug(true).build());
        logAll();
        // ShadowLog keeps every entry made during the test, so a count of exactly 3 also proves
        // the non-debug round wrote none.
        assertEquals(3, ShadowLog.getLogsForTag("anti").size());
    }
}
