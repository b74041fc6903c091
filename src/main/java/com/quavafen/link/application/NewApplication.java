/*
 * Sets up each app process at startup. attachBaseContext runs first; it registers the context and
 * installs MultiDex. onCreate then records the start time and compares the process name with the
 * package name. Only the main process selects keys and sets up routing, analytics, ads,
 * networking, activity tracking and the background launch request. Debug-only performance tools
 * start in every process. getResources forces the font scale to 1.0, so the system text-size
 * setting does not enlarge text. Much of the state set here lives in static fields of other
 * classes, such as AppInfoConst, NetDataUtil, AES_CBC and TimeConst.
 */
package com.quavafen.link.application;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.annotation.Keep;
import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quavafen.base.bean.TimeConst;
import com.quavafen.base.chanel.ChanelUtils;
import com.quavafen.base.consts.AppInfoConst;
import com.quavafen.base.net.NetDataUtil;
import com.quavafen.base.net.NetWorkManager;
import com.quavafen.base.net.bearhttp.LaunchraChuanShanJiaController;
import com.quavafen.base.net.bearhttp.NetWorkManagerBear;
import com.quavafen.base.net.bearhttp.PreferenceUtils;
import com.quavafen.base.sensors.SensorsAnalyticsUtil;
import com.quavafen.base.utils.AES_CBC;
import com.quavafen.base.utils.ActivityStackManager;
import com.quavafen.base.utils.AppUtils;
import com.quavafen.base.utils.ContextUtil;
import com.quavafen.base.utils.TestUtil;
import com.quavafen.base.utils.ThreadUtils;
import com.quavafen.link.AppBuildConfig;
import com.quavafen.performance.PerformanceMonitor;
import com.umeng.commonsdk.UMConfigure;
import com.obraren.antiaddictionsdk.api.AntiAddictionManager;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.utils.device.DeviceUtils;

import org.json.JSONObject;

import unnamed.ThirdPartySdkConfig;

import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.player.VideoViewConfig;
import xyz.doikki.videoplayer.player.VideoViewManager;

@Keep
public class NewApplication extends Application {

    /**
     * 记录应用启动时间
     */
    public static long APPLICATION_START_TIME = 0;
    public static String GAME_URL;

    /**
     * 总activity数量
     */
    private int activityNumber = 0;
    private boolean flag;

    //主进程的包名
    private String mMainProcessName;
    //当前进程的进程名
    private String mCurProcessName;

    @Override
    public void onCreate() {
        super.onCreate();
        // Wall-clock milliseconds, set in every process, including processes that skip the
        // main-process setup below.
        APPLICATION_START_TIME = System.currentTimeMillis();
        mMainProcessName = getPackageName();
        // This class is created once in each process of the app. Only the process whose name
        // equals the package name is the main one, so secondary processes skip this block and do
        // not set up the SDKs again.
        mCurProcessName = DeviceUtils.getCurrentProcessName(this);
        if (mMainProcessName.equals(mCurProcessName)) {
            // initKey comes first because it sets PRODUCT_ID, the request and AES keys, and
            // CAN_GET_ANDROIDID, which initBear's thread reads later.
            initKey();
            initARouter();
            // The channel ID is converted to a string for the pre-init call; for example, a
            // channel of 12 is passed as "12".
            UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", String.valueOf(ChanelUtils.getChannelID(getApplicationContext())));
            SceneAdSdk.disableAndroidId(this, true);
            ThirdPartySdkConfig.init(this, true);
            // Both network managers are initialised before initBear starts its background request
            // thread.
            initRetrofit2();
            // Registering here, before any activity has started, means the start/stop counter
            // begins at zero.
            initLifecleCallbacks();
            initBear();
            // Called from onCreate, which runs on the main thread.
            ThreadUtils.initMainHandler();

            SensorsAnalyticsUtil.initSensorData(this, TestUtil.isDebugMode());

            AntiAddictionManager.getInstance().initLifecycle(this);
            initVideoParams();
        }
        // This is outside the main-process check, so in a debug build every process gets
        // performance monitoring.
        initPerformanceTools();
    }

    /**
     * Sets the global player config, so video views created after this use the ExoPlayer-based
     * factory.
     */
    private void initVideoParams() {
        VideoViewManager.setConfig(VideoViewConfig.newBuilder().setPlayerFactory(ExoMediaPlayerFactory.create())
                .build());
    }

    /**
     * Copies the build's product ID into AppInfoConst, then picks the request key and AES key for
     * that product. The Android-ID permission flag is read from preferences here, before any
     * request is sent.
     */
    private void initKey() {
        AppInfoConst.PRODUCT_ID = AppBuildConfig.PRODUCT_ID;
        AppInfoConst.WX_APPID = "YOUR_WX_APP_ID";
        AppInfoConst.PRODUCT_NAME = "番茄短视频";
        NetDataUtil.CAN_GET_ANDROIDID = PreferenceUtils.isCanGetAndroidId();
        // Product IDs are grouped so that several share one key pair. For example, 580003 falls
        // through the cases down to 598093 and takes the assignment at the end of that group. An
        // ID that is not listed leaves both keys at whatever value they already held.
        switch (AppInfoConst.PRODUCT_ID) {
            // Only this product sets two different strings for the request key and the AES key;
            // every other group uses one value for both.
            case 510001:
                NetDataUtil.DEFAULT_KEY = "PLACEHOLDER_KEY1";
                AES_CBC.AES_KEY = "PLACEHOLDER_KEY2";
                break;
            case 510002:
                NetDataUtil.DEFAULT_KEY = "PLACEHOLDER_KEY3";
                AES_CBC.AES_KEY = "PLACEHOLDER_KEY3";
                break;
            case 580001:
            case 580002:
            case 580003:
            case 580004:

            case 580005:
            case 580006:

            case 580007:
            case 580008:
            case 580009:
            case 580011:
            case 580012:
            case 598011:

            case 598012:
            case 598021:
            case 598071:
            case 598072:
            case 598073:

            case 598074:
            case 598090:
            case 598091:
            case 598092:
            case 598093:
                NetDataUtil.DEFAULT_KEY = "PLACEHOLDER_KEY4";
                AES_CBC.AES_KEY = "PLACEHOLDER_KEY4";
                break;
            case 580010:
            case 598100:
            case 598101:
                NetDataUtil.DEFAULT_KEY = "PLACEHOLDER_KEY5";
                AES_CBC.AES_KEY = "PLACEHOLDER_KEY5";
                break;

            case 580050:
            case 580051:
            case 580060:
            case 580061:
            case 598500:
            case 598501:
            case 598502:
            case 598503:
            case 598600:
            case 598601:
            case 598602:
                NetDataUtil.DEFAULT_KEY = "PLACEHOLDER_KEY6";
                AES_CBC.AES_KEY = "PLACEHOLDER_KEY6";
                break;
        }
    }

    /**
     * Starts a one-off background thread for the launch request, so the network call does not
     * block onCreate.
     */
    private void initBear() {

        // Read on the calling thread before the thread starts. The anonymous thread captures this
        // value, so it must stay effectively final.
        int originalChannel = PreferenceUtils.getOriginalChannel();

        Thread initBear = new Thread() {
            @Override
            public void run() {
                // If reading the Android ID is not allowed, no launch request is sent at all.
                if (!NetDataUtil.CAN_GET_ANDROIDID) {
                    return;
                }
                // A stored original channel of -1 selects the access-info request with no
                // coordinates. Any other value, for example 12, selects requestActiveEvery
                // instead.
                if (originalChannel == -1) {
                    initFirst(null, null);
                } else {
                    LaunchraChuanShanJiaController.getInstance().requestActiveEvery(new LaunchraChuanShanJiaController.LaunchraChuanShanJiaListener() {
                        @Override
                        public void onSuccess(JSONObject data) {

                        }

                        @Override
                        public void onFailed(String msg) {

                        }
                    });
                }
            }
        };
        initBear.start();
    }

    /**
     * Sends the access-info request. Longitude and latitude may be null, as initBear passes them.
     */
    private void initFirst(String longitude, String latitude) {
        LaunchraChuanShanJiaController.getInstance().requestAccessInfo(longitude, latitude, new LaunchraChuanShanJiaController.LaunchraChuanShanJiaListener() {
            @Override
            public void onSuccess(JSONObject data) {
            }

            @Override
            public void onFailed(String msg) {
            }
        });
    }

    private void initPerformanceTools() {
        if (TestUtil.isDebugMode()) {
            PerformanceMonitor.init(this);
        }
    }

    private void initARouter() {
        ARouter.init(this);
        if (TestUtil.isDebugMode()) {
            ARouter.openDebug();
            ARouter.openLog();
        }
    }

    private void initRetrofit2() {
        //配置retrofit层的接口工厂
        NetWorkManager.getInstance().init();
        NetWorkManagerBear.getInstance().init();
    }

    /**
     * Tracks activities app-wide: a count of started minus stopped activities, the time of the
     * last stop, and membership of one SDK login activity in two registries.
     */
    private void initLifecleCallbacks() {
        registerActivityLifecycleCallback(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only the login activity named below is registered; every other activity passes
                // through untouched. The name match ignores case.
                String name = activity.getLocalClassName();
                if (name.equalsIgnoreCase("com.cmic.sso.sdk.activity.LoginAuthActivity")) {
                    AppUtils.addSdkActivity(activity);
                    ActivityStackManager.getInstance().addActivity(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Incremented on start and decremented on stop, so it holds the number of
                // activities that are started but not yet stopped. For example, starting A,
                // starting B, then stopping A leaves 1.
                activityNumber++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityNumber--;
                AppUtils.isApplicationBroughtToBackground(activity);

                // Written on every activity stop, so it holds the time of the most recent stop,
                // not only the moment the whole app went to the background.
                TimeConst.STOP_TIME = System.currentTimeMillis();

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                String name = activity.getLocalClassName();
                // Mirrors onActivityCreated, so each registered login activity is removed from
                // both registries when it is destroyed.
                if (name.equalsIgnoreCase("com.cmic.sso.sdk.activity.LoginAuthActivity")) {
                    AppUtils.removeSdkActivity(activity);
                    ActivityStackManager.getInstance().removeActivity(activity);
                }
            }
        });
    }


    @Override
    protected void attachBaseContext(Context base) {
        // The base context must be attached first, so that ContextUtil receives an Application
        // that already has its context.
        super.attachBaseContext(base);
        ContextUtil.get().initContext(this);
        // Runs before onCreate, so classes from secondary dex files can load when onCreate calls
        // into the SDKs.
        MultiDex.install(base);
    }

    /**
     * Thin wrapper around registerActivityLifecycleCallbacks; the annotation marks the API level
     * where that method exists.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(ActivityLifecycleCallbacks activityLifecycleCallback) {
        registerActivityLifecycleCallbacks(activityLifecycleCallback);
    }

    @Override
    public Resources getResources() {
        // Returns resources whose font scale is forced to 1.0, so the user's system font size does
        // not scale sp text.
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // When the scale is already 1.0, nothing changes and the inherited resources are returned
        // as they are.
        if (configuration.fontScale != 1.0F) {
            configuration.fontScale = 1.0F;
            // From API 25 on, a configuration context supplies new resources; on older versions
            // the existing resources are updated in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                Context configurationContext = this.createConfigurationContext(configuration);
                resources = configurationContext.getResources();
                // scaledDensity becomes density times the now-1.0 font scale. For example, density
                // 2.75 gives scaledDensity 2.75, so sp equals dp.
                displayMetrics.scaledDensity = displayMetrics.density * configuration.fontScale;
            } else {
                resources.updateConfiguration(configuration, displayMetrics);
            }
        }
        return resources;
    }
}
