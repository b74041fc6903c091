/*
 * Initializes the ad SDK, then sets Umeng's logging and initializes Umeng with an app key, the
 * channel ID as its channel and the phone device type. The one flag drives both the ad SDK's debug
 * mode and Umeng's logging.
 */
package unnamed;

import android.app.Application;

import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.quavafen.base.chanel.ChanelUtils;
import com.umeng.commonsdk.UMConfigure;

/**
 * Starts the ad SDK and the outside SDKs after the Umeng pre-init.
 */
public class ThirdPartySdkConfig {

    public static void init(Application application, boolean logEnabled) {
        SceneAdSdk.init(application, SceneAdParams.builder().isDebug(logEnabled).build());
        UMConfigure.setLogEnabled(logEnabled);
        UMConfigure.init(application, "YOUR_UMENG_APP_KEY",
                String.valueOf(ChanelUtils.getChannelID(application)), UMConfigure.DEVICE_TYPE_PHONE, null);
    }
}
