/*
 * Runs the app's main screen: a one-page ViewPager holding a WebFragment that shows a game page, a
 * draggable download badge, a first-run ad preload, an update check and an anti-addiction hook.
 * onCreate starts several asynchronous requests through LaunchraChuanShanJiaController, and their
 * callbacks store results in preferences or NewApplication.GAME_URL; the game-URL callback then
 * builds the pager on the UI thread. The @Subscribe methods take download progress and web
 * messages on the main thread. The static mIsCreate flag, set on create or on a splash return and
 * cleared in onStop, lets onResume tell a fresh start from a return from the background and decide
 * whether to reopen the splash screen.
 */
package com.quavafen.link.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavafen.base.base.BaseActivity;
import com.quavafen.base.bean.TimeConst;
import com.quavafen.base.download.DownLoadService;
import com.quavafen.base.download.DownloadEvent;
import com.quavafen.base.net.bearhttp.LaunchraChuanShanJiaController;
import com.quavafen.base.net.bearhttp.Statistics;
import com.quavafen.base.utils.AppUtils;
import com.quavafen.base.utils.ContextUtil;
import com.quavafen.base.utils.FileUtil;
import com.quavafen.base.utils.GsonUtil;
import com.quavafen.base.utils.PreferenceUtils;
import com.quavafen.base.utils.PreferencesManager;
import com.quavafen.base.utils.StatusBarUtil;
import com.quavafen.base.utils.TestUtil;
import com.quavafen.base.utils.ThreadUtils;
import com.quavafen.link.R;
import com.quavafen.link.application.NewApplication;
import com.quavafen.link.main.adapter.MainSectionsPagerAdapter;
import com.quavafen.link.main.bean.MainTab4Caesar;
import com.quavafen.link.splash.NewSplashActivity;
import com.quavafen.link.update.UpdateDialogActivity;
import com.quavafen.link.video.VideoFeedController;
import com.quavafen.link.widget.DownloadIconView;
import com.quavafen.link.widget.DragView;
import com.quavafen.web.WebFragment;
import com.obraren.antiaddictionsdk.api.AntiAddictionManager;
import com.obraren.antiaddictionsdk.api.PrivacyCallback;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.IAdListener2;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.adcore.core.bean.ErrorInfo;
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest;
import com.obraren.sceneadsdk.support.functions.FunctionEntrance;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import unnamed.BusEvent;

/**
 * Registered with ARouter under this path, so other modules can open the screen by path instead of
 * by class.
 */
@Route(path = "/main/MainActivity")
public class NewMainActivity extends BaseActivity {

    private TextView mDownloadText;
    private DownloadIconView mDownloadIcon;
    private TextView mInstall;
    private TextView mProgress;
    private DragView mDownloadContent;
    /**
     * APK path passed to AppUtils.installApk when the install label is tapped; set from each
     * progress event or from a finished download saved in preferences.
     */
    private String mDownloadPath;

    /**
     * Receives every BusEvent from getObrarenWebMessage and is destroyed in onDestroy; created in
     * onCreate before the restore branch returns, so it exists on both paths.
     */
    private VideoFeedController mVideodelegate;
    /**
     * Copy of the "app_is_first_in" preference read in preLoadAd; it decides whether the ad
     * preload runs.
     */
    private boolean mIsFirstIn;
    /**
     * A/B value kept as text and parsed as seconds in showSplashActivity; once a non-null value is
     * read it is cached for the life of this instance.
     */
    private String mSplashABValue;
    /**
     * Static, so it is shared by every instance: true after onCreate or an intent with fromSplash
     * "1", false after onStop; showSplashActivity only reopens the splash when it is false.
     */
    public static boolean mIsCreate;
    /** The update check is made once per start of the app, not by every main screen. */
    private static boolean sUpdateChecked;

    /**
     * The game page, built in gotoGamePage or found again after a restore; it stays null until the
     * game URL request has answered, and back presses and reloads check for that.
     */
    private WebFragment mWebFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 沉浸式状态栏
        StatusBarUtil.setTranslate(this, false);
        setContentView(R.layout.new_activity_main);
        // Set before the first onResume, so the launch itself never counts as a return from the
        // background.
        mIsCreate = true;

        // The requests started from here to getSplashAbValue are asynchronous; none of them blocks
        // the layout or the pager setup below.
        showAntiAddiction();

        // 预加载广告
        preLoadAd();

        // Must run before any download event arrives, because downloadEvent uses the badge views
        // found here without null checks.
        initDownloadIcon();

        checkUpdate();
        // The value fetched here goes to preferences; the first onResume may run before it arrives
        // and then sees only an earlier stored value, or none.
        getSplashAbValue();

        final ViewPager viewPager = findViewById(R.id.view_pager);
        mVideodelegate = new VideoFeedController(this);

        if (null != viewPager) {
            //恢复
            if (null != savedInstanceState) {
                // On restore the pager gets its adapter again, which finds the page the fragment
                // manager brought back; that page takes the back presses. The debug environment
                // controls are not set up. mVideodelegate and the download icon are already
                // created above, so they are still present.
                gotoGamePage(viewPager);
                // The tag is built from the pager id and position 0, the only page the adapter
                // holds.
                Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
                if (restored instanceof WebFragment) {
                    mWebFragment = (WebFragment) restored;
                }
                return;
            }
            // On a fresh start the pager stays empty until the URL request answers, whatever the
            // outcome.
            getGameUrlIfConfigure(viewPager);
        }

        // 配置正式，测试环境
        if (TestUtil.isDebugMode()) {
            FileUtil.mkDir(FileUtil.SDCARD_PATH);
            findViewById(R.id.modify_phoneId).setVisibility(View.VISIBLE);
            Button changeBt = findViewById(R.id.change_Environmental);
            changeBt.setText(TestUtil.isTestAddress() ? "测试环境" : "正式环境");
            changeBt.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    ARouter.getInstance()
                            .build("/bussiness/developerPage")
                            .navigation();
                    // Reports the click to the analytics SDK after the navigation.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Runs only on the first launch, while the preference is still true (its default), and loads
     * the ad for position 20012 ahead of use.
     */
    private void preLoadAd() {
        mIsFirstIn = PreferencesManager
                .getDefaultSharedPreference(ContextUtil.get().getContext())
                .getBoolean("app_is_first_in", true);
        if (mIsFirstIn) {
            final SceneAdRequest request = new SceneAdRequest("20012");
            AdWorker adWorker = new AdWorker(this, request, null);
            adWorker.setAdListener(new IAdListener2() {
                @Override
                public void onAdFailed(String msg) {

                }

                @Override
                public void onAdLoaded() {
                    // Fill is logged only when the worker has ad info; a failure to build the JSON
                    // is ignored, and no log is sent.
                    if (adWorker.getAdInfo() != null) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("position", "20012");
                            json.put("ecpm", adWorker.getAdInfo().getEcpm());
                            Statistics.getInstance().submitMustangLog("lw_ad_fill", json);
                        } catch (Exception e) {

                        }
                    }
                }

                @Override
                public void onStimulateSuccess() {

                }

                @Override
                public void onAdShowed() {

                }

                @Override
                public void onAdShowFailed() {

                }

                @Override
                public void onAdShowFailed(ErrorInfo errorInfo) {

                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onRewardFinish() {

                }

                @Override
                public void onVideoFinish() {

                }

                @Override
                public void onSkippedVideo() {

                }
            });
            // The flag is cleared right after load() is called, not after the ad loads, so a
            // failed preload is not tried again on a later launch.
            adWorker.load();
            PreferencesManager defaultSharedPreference = PreferencesManager.getDefaultSharedPreference(ContextUtil.get().getContext());
            defaultSharedPreference.putBoolean("app_is_first_in", false);
            // commit writes the preference at once, before onCreate continues.
            defaultSharedPreference.commit();
        }
    }

    /**
     * Asks for the "llk_game_link_v2" parameter; each of the three outcomes ends by building the
     * page in gotoGamePage on the UI thread, so the pager is filled even when the request fails.
     */
    private void getGameUrlIfConfigure(final ViewPager viewpager) {
        LaunchraChuanShanJiaController.getInstance().getGameParams("1", "llk_game_link_v2", new LaunchraChuanShanJiaController.NewLaunchraChuanShanJiaListener() {
            @Override
            public void onSuccess(JSONObject resobj) {
                // A returned value is saved in preferences for later launches and set on
                // NewApplication.GAME_URL for this run.
                if (resobj.has("data")) {
                    JSONObject datadic = resobj.optJSONObject("data");
                    if (datadic.has("value")) {
                        String url = datadic.optString("value");
                        PreferenceUtils.setGameUrl(getApplicationContext(), url);
                        NewApplication.GAME_URL = url;
                    }
                }
                // The callback may arrive on a worker thread, and the pager and its fragments must
                // be changed on the UI thread.
                ThreadUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        gotoGamePage(viewpager);
                    }
                });
            }

            @Override
            public void onIllegal(JSONObject resobj) {
                JSONObject result = resobj.optJSONObject("result");
                // Only error code -20 swaps GAME_URL for the fixed "forbidden" page of the current
                // environment; any other illegal result leaves GAME_URL as it was.
                if (result != null && result.optInt("errorcode") == -20) {
                    String gameForbiddenUrl;
                    if (TestUtil.isDebugMode()) {
                        gameForbiddenUrl = "https://test.h5host.example/frontend_member_service/common?" +
                                "&isapp=1" +
                                "&appid=3" +
                                "&funname=forbidden";
                    } else {
                        gameForbiddenUrl =  "https://h5host.example/frontend_member_service/common?" +
                                "&isapp=1" +
                                "&appid=3" +
                                "&funname=forbidden";
                    }
                    NewApplication.GAME_URL = gameForbiddenUrl;
                }

                ThreadUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        gotoGamePage(viewpager);
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
                // With no answer, the page is built from whatever URL is already stored.
                ThreadUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        gotoGamePage(viewpager);
                    }
                });
            }
        });
    }

    /**
     * The URL is chosen in this order: the debug override (debug builds only),
     * NewApplication.GAME_URL, the stored game URL, then a built-in default for the environment.
     * Example: a release build with GAME_URL null and nothing stored loads the release default.
     */
    private void gotoGamePage(ViewPager viewpager) {
        String localGameUrl = PreferenceUtils.getGameUrl(getApplicationContext());
        if (localGameUrl == null) {
            if (TestUtil.isDebugMode()) {
                localGameUrl = "https://test.h5host.example/fanqievideo/1.0/";
            } else {
                localGameUrl = "https://h5host.example/fanqievideo/1.5.0/";
            }
        }

        String finalUrl = NewApplication.GAME_URL != null ? NewApplication.GAME_URL : localGameUrl;
        MainTab4Caesar.ItemsBean.ActionBean.LaunchParamsBean launchParamsBean = new MainTab4Caesar.ItemsBean.ActionBean.LaunchParamsBean();
        // In debug builds getDebugUrl is read twice, once to test it and once to use it.
        launchParamsBean.setHtmlUrl(TestUtil.isDebugMode() ? (PreferenceUtils.getDebugUrl(getApplication()) != null ? PreferenceUtils.getDebugUrl(getApplication()) : finalUrl) : finalUrl);
        // These flags are turned into JSON by transformToConfigParams and handed to
        // WebFragment.newInstance; setTakeOverBackPressed lets the page take part in back handling
        // through isCanBackPressed.
        launchParamsBean.setWithHead(true);
        launchParamsBean.setShowToolbar(false);
        launchParamsBean.setCallbackWhenResumeAndPause(true);
        launchParamsBean.setShowLoading(false);
        launchParamsBean.setTakeOverBackPressed(true);
        mWebFragment = WebFragment.newInstance(transformToConfigParams(launchParamsBean), 2);
        // A new adapter is made on every call, so the pager is rebuilt with one fresh fragment.
        MainSectionsPagerAdapter viewPageAdapter  = new MainSectionsPagerAdapter(getSupportFragmentManager());
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(mWebFragment);
        viewPageAdapter.setFragments(fragments);
        viewpager.setAdapter(viewPageAdapter);
        // The limit equals the page count, one here, so the page is kept alive by the pager.
        viewpager.setOffscreenPageLimit(fragments.size());
        viewPageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent with reloadUrl true makes the existing page load NewApplication.GAME_URL
        // again; it is ignored while the page is not built yet.
        boolean reloadUrl = intent.getBooleanExtra("reloadUrl", false);
        if (reloadUrl && mWebFragment != null) {
            mWebFragment.reloadUrl(NewApplication.GAME_URL);
        }
        String fromSplash = intent.getStringExtra("fromSplash");
        if (fromSplash != null) {
            // fromSplash "1" marks the return as a fresh start, so the following onResume does not
            // send the user straight back to the splash screen.
            if (fromSplash.equals("1")) {
                mIsCreate = true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The web page gets the back press first; the activity only closes or goes back when there
        // is no page or the page reports it cannot take the press.
        if (null == mWebFragment || !mWebFragment.isCanBackPressed()) {
            super.onBackPressed();
        }
    }

    private String transformToConfigParams(MainTab4Caesar.ItemsBean.ActionBean.LaunchParamsBean configParamsBean) {
        // A null bean gives an empty string instead of JSON.
        if (configParamsBean == null) {
            return "";
        }
        return GsonUtil.toJson(configParamsBean);
    }

    @Override
    protected void onResume() {
        super.onResume();

        SceneAdSdk.checkUserLogout(this);
        // Called on every resume, so the splash check runs both after onCreate and after a return
        // from the background.
        showSplashActivity();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the flag makes the next onResume count as a return from the background.
        mIsCreate = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideodelegate != null) {
            mVideodelegate.onDestroy();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getObrarenWebMessage(final BusEvent busEvent) {
        if (mVideodelegate != null) {
            // Every BusEvent is passed on unchanged; this activity doesn't filter them.
            mVideodelegate.handleEvent(busEvent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadEvent(DownloadEvent downloadEvent) {
        if (downloadEvent == null) {
            return;
        }
        // Only progress events (EVENT_PROGRESS) are handled here. Their data must be a JSONObject whose
        // "percent" is a fraction from 0 to 1, given as a string.
        if (downloadEvent.getWhat() == DownLoadService.EVENT_PROGRESS) {
            // The badge is hidden until the first progress event and then shown.
            if(mDownloadContent != null && mDownloadContent.getVisibility() == View.GONE) {
                mDownloadContent.setVisibility(View.VISIBLE);
            }
            JSONObject jsonObject = (JSONObject) downloadEvent.getData();
            String percent = jsonObject.optString("percent");
            // The percent text is parsed as a fraction; example: "0.456" gives 0.456, shown below
            // as 45% because the cast to int truncates.
            float progress = Float.parseFloat(percent);
            mDownloadPath = jsonObject.optString("path");

            mDownloadIcon.updatePercent(progress);
            mProgress.setText((int) (progress * 100) + "%");
            // At 1.0 or more the badge switches to its finished state: install label shown,
            // dragging allowed, and DownLoadService stopped; below 1.0 the progress text shows and
            // dragging is off.
            if (progress >= 1.0f) {
                mDownloadText.setText("下载完成");
                mInstall.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.GONE);
                mDownloadContent.setCanDrag(true);

                Intent intent = new Intent(this, DownLoadService.class);
                stopService(intent);
            } else {
                mDownloadText.setText("下载中...");
                mInstall.setVisibility(View.GONE);
                mProgress.setVisibility(View.VISIBLE);
                mDownloadContent.setCanDrag(false);
            }
        }
    }

    private void showSplashActivity() {
        // Read from preferences under the A/B key only while no value is cached; a missing value
        // leaves the splash check off.
        if (mSplashABValue == null) {
            mSplashABValue = com.quavafen.base.net.bearhttp.PreferenceUtils.getAbTestKeyCode("1000130");
        }
        if (mSplashABValue != null) {
            float abValue = Float.parseFloat(mSplashABValue);
            // Zero or a negative value turns the check off. Example: a value of "30" gives an
            // interval of 30000 ms; if 45000 ms passed since TimeConst.STOP_TIME and the screen
            // was not just created, the splash opens.
            if (abValue > 0) {
                long currentTime = System.currentTimeMillis();
                long stopTime = TimeConst.STOP_TIME;
                //interval表示间隔的毫秒数
                float interval = abValue * 1000;
                //两次界面停止时间差>A/B测试设置的时间
                boolean isSplashResume = (currentTime - stopTime) > interval;

                //如果不是创建，也就是从后台切到前台，则跳转到开屏界面
                if (!mIsCreate && isSplashResume) {
                    showSplash("1");
                }
            }
        }
    }

    private void showSplash(String fromSplash) {
        // The extra tells the splash screen it was opened from a return to the foreground; here
        // the value is always "1".
        startActivity(new Intent(this, NewSplashActivity.class).putExtra("fromSplash", fromSplash));
    }

    private void showAntiAddiction() {
        // Queries the "REALNAME_AUTH" flag; only when data.open is true is a privacy callback
        // installed, on the UI thread, which opens the agreement or policy page from this
        // activity. A failed request leaves the callback unset.
        LaunchraChuanShanJiaController.getInstance().getFlagIsOpen("REALNAME_AUTH", new LaunchraChuanShanJiaController.LaunchraChuanShanJiaListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject.has("data")) {
                    JSONObject datas = jsonObject.optJSONObject("data");
                    if (datas.has("open")) {
                        if (datas.optBoolean("open")) {
                            ThreadUtils.runInUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    AntiAddictionManager.getInstance().setPrivacyCallback(new PrivacyCallback() {
                                        @Override
                                        public void showAgreement() {
                                            FunctionEntrance.launchAgreementPage(NewMainActivity.this);
                                        }

                                        @Override
                                        public void showPolicy() {
                                            FunctionEntrance.launchPolicyPage(NewMainActivity.this);
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onFailed(String msg) {
            }
        });
    }

    private void checkUpdate() {
        // The static flag is set before the request is sent, so a failed or ignored check is not
        // repeated by later main screens in the same process.
        if (sUpdateChecked) {
            return;
        }
        sUpdateChecked = true;
        LaunchraChuanShanJiaController.getInstance().checkUpdate(new LaunchraChuanShanJiaController.LaunchraChuanShanJiaListener() {
            @Override
            public void onSuccess(JSONObject data) {
                // Null data gives versionCode 0, so no dialog is shown. Example: server code 120,
                // installed 118, and no stored ignore key for 120 opens the dialog.
                int versionCode = data == null ? 0 : data.optInt("versionCode");
                // Offered only above this build's code, and not when the user ignored that version.
                if (versionCode <= AppUtils.getAppVersionCode(getApplicationContext())
                        || PreferenceUtils.getKeyDownloadFile(getApplicationContext(), UpdateDialogActivity.VERSION_IGNORE_PREFIX + versionCode) != null) {
                    return;
                }
                // Missing fields fall back to updateType 1 and downloadType 2; the downloadMarket
                // array is turned into JSON text and parsed into a String array.
                startActivity(new Intent(NewMainActivity.this, UpdateDialogActivity.class)
                        .putExtra(UpdateDialogActivity.VERSION_CODE, versionCode)
                        .putExtra(UpdateDialogActivity.VERSION_NAME, data.optString("versionName"))
                        .putExtra(UpdateDialogActivity.CONTENT, data.optString("content"))
                        .putExtra(UpdateDialogActivity.UPDATE_TYPE, data.optInt("updateType", 1))
                        .putExtra(UpdateDialogActivity.DOWN_LOAD_TYPE, data.optInt("downloadType", 2))
                        .putExtra(UpdateDialogActivity.DOWN_LOAD_LINK, data.optString("downloadLink"))
                        .putExtra(UpdateDialogActivity.DOWN_LOAD_PATH, data.optString("downloadPath"))
                        .putExtra(UpdateDialogActivity.DOWNLOAD_MARKET, GsonUtil.fromJson(String.valueOf(data.optJSONArray("downloadMarket")), String[].class)));
            }

            @Override
            public void onFailed(String msg) {
            }
        });
    }

    /** Keeps the A/B value that {@link #showSplashActivity()} reads. */
    private void getSplashAbValue() {
        // The stored value is used on a later resume only while showSplashActivity has not yet
        // cached a value in this instance.
        LaunchraChuanShanJiaController.getInstance().getAppAbTest(new LaunchraChuanShanJiaController.LaunchraChuanShanJiaListener() {
            @Override
            public void onSuccess(JSONObject data) {
                if (data != null && data.has("value")) {
                    com.quavafen.base.net.bearhttp.PreferenceUtils.setAbTestKeyCode("1000130", data.optString("value"));
                }
            }

            @Override
            public void onFailed(String msg) {
            }
        }, "1000130");
    }

    /**
     * Finds the badge views, wires its click, and restores the finished state of an earlier
     * download if its file is still on disk.
     */
    private void initDownloadIcon() {
        mDownloadContent = findViewById(R.id.download_icon);

        mDownloadText = findViewById(R.id.dl_text);
        mDownloadIcon = findViewById(R.id.dl_icon);
        mProgress = findViewById(R.id.dl_progress);
        mInstall = findViewById(R.id.dl_install);
        mDownloadContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A tap that ends a drag is ignored, and an install starts only once the install
                // label is showing.
                if (!mDownloadContent.isDragging()) {
                    if(mInstall.getVisibility() == View.VISIBLE) {
                        AppUtils.installApk(mDownloadPath, NewMainActivity.this);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The saved version code names the path key; example: code "120" reads the key
        // "version_download_120".
        String localVersionCode = PreferenceUtils.getKeyDownloadFile(getApplicationContext(), "current_update_version_code");
        String downloadFilePath = PreferenceUtils.getKeyDownloadFile(getApplicationContext(), "version_download_" + localVersionCode);

        // All three must hold: a saved version code, a saved path, and a file at that path.
        if (localVersionCode != null && downloadFilePath != null && new File(downloadFilePath).exists()) {
            if (mDownloadContent != null && mDownloadContent.getVisibility() == View.GONE) {
                mDownloadContent.setVisibility(View.VISIBLE);
                mDownloadPath = downloadFilePath;
            }

            // A restored download is shown as complete, the same state downloadEvent sets at 100%.
            mDownloadIcon.updatePercent(1);
            mDownloadText.setText("下载完成");
            mInstall.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
            mDownloadContent.setCanDrag(true);
        }
    }
}
