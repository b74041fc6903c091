/*
 * Requests an ad's click callback URL and only logs the outcome.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.obraren.sceneadsdk.base.net.StringNetRequest;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/**
 * 广告点击回调：点击后请求广告方给的回调地址
 */
public class ClickCallbackReporter {
    /**
     * Created lazily under the class lock; later calls ignore their context argument.
     */
    private static ClickCallbackReporter instance;

    private final Context context;

    private ClickCallbackReporter(Context context) {
        // Keeps the application context, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized ClickCallbackReporter getInstance(Context context) {
        if (instance == null) {
            instance = new ClickCallbackReporter(context);
        }
        return instance;
    }

    public void report(String clickCallbackUrl) {
        // A null or empty URL is skipped with no request and no log.
        if (TextUtils.isEmpty(clickCallbackUrl)) {
            return;
        }
        // Fire and forget: success and failure are only logged, and nothing is retried or
        // returned.
        StringNetRequest.requestBuilder(context)
                .url(clickCallbackUrl)
                .success(response -> LogUtils.logd(null, "点击回调成功：" + clickCallbackUrl))
                .fail(error -> LogUtils.logd(null, "点击回调失败：" + clickCallbackUrl + " " + error))
                .build()
                .send();
    }
}
