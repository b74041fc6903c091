package unnamed;

import android.app.Application;

import com.quavafen.base.chanel.ChanelUtils;
import com.umeng.commonsdk.UMConfigure;

/**
 * Starts the outside SDKs after the Umeng pre-init.
 */
public class ThirdPartySdkConfig {

    public static void init(Application application, boolean logEnabled) {
        UMConfigure.setLogEnabled(logEnabled);
        UMConfigure.init(application, "YOUR_UMENG_APP_KEY",
                String.valueOf(ChanelUtils.getChannelID(application)), UMConfigure.DEVICE_TYPE_PHONE, null);
    }
}
