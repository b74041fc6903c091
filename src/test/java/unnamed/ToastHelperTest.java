/*
 * Checks that ToastHelper shows one toast at a time. A second show while the first toast's view is
 * on screen is dropped. After the view's attach and detach callbacks, the next show goes through.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastHelperTest {

    @Test
    public void showsOneMessageUntilTheToastLeavesTheScreen() {
        // SceneAdSdk is initialised first because ToastHelper is used through the SDK.
        SceneAdSdk.init(RuntimeEnvironment.getApplication(), SceneAdParams.builder().build());
        ToastHelper helper = ToastHelper.getInstance();
        helper.show("first");
        helper.show("dropped while first is up");
        // The count stays at 1, so the second text was dropped rather than queued.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedCustomToast("first", android.R.id.message));
        View view = ShadowToast.getLatestToast().getView();

        helper.onViewAttachedToWindow(view);
        // Calling attach then detach by hand stands for the toast view entering and leaving the
        // window, which frees the helper for the next message.
        helper.onViewDetachedFromWindow(view);
        helper.show("second");
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedCustomToast("second", android.R.id.message));
    }
}
