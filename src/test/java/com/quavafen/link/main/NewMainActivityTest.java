/*
 * Runs NewMainActivity under Robolectric against a loopback MockWebServer. The server's dispatcher
 * matches by path prefix: it answers the game-link config, version info, an A/B value and the
 * real-name switch, gives "{}" to everything else and records each path. setUp binds the base
 * library, ad SDK and network manager to the test application and server, and empties the
 * singletons and caches that outlive a test. It also makes RxJava's io scheduler run work on the
 * calling thread and clears the static game URL. Each test opens the screen through launch(), then
 * reads the page config, the started intents or the recorded paths.
 */
package com.quavafen.link.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obraren.antiaddictionsdk.api.AntiAddictionManager;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.quavafen.base.bean.TimeConst;
import com.quavafen.base.consts.AppInfoConst;
import com.quavafen.base.download.DownLoadService;
import com.quavafen.base.download.DownloadEvent;
import com.quavafen.base.net.bearhttp.LaunchraChuanShanJiaController;
import com.quavafen.base.net.bearhttp.NetWorkManagerBear;
import com.quavafen.base.utils.ContextUtil;
import com.quavafen.base.utils.PreferenceUtils;
import com.quavafen.link.R;
import com.quavafen.link.Statics;
import com.quavafen.link.application.NewApplication;
import com.quavafen.link.splash.NewSplashActivity;
import com.quavafen.link.update.UpdateDialogActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.AntiAddictionController;

@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {

    /**
     * Path of the ad position config request for position 20012; counting it shows how many
     * launches asked for the preload.
     */
    private static final String PRELOAD = "/scenead_core_service/api/ad/position/config?positionId=20012";
    private final MockWebServer server = new MockWebServer();
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Volatile because the dispatcher thread reads it while the test thread swaps it between
     * launches; it starts as a 500, so the game-link fetch fails unless a test sets a body.
     */
    private volatile MockResponse gameLink = new MockResponse().setResponseCode(500);
    private volatile String version = "{}";
    private ActivityController<NewMainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                paths.add(path);
                // Prefix matches, so further query parameters after these still get the same
                // answer.
                if (path.startsWith("/whale-game-app/sys-config/getConfig?type=1&paramKey=llk_game_link_v2")) {
                    return gameLink;
                }
                if (path.startsWith("/whale-game-app/version/info")) {
                    return new MockResponse().setBody(version);
                }
                if (path.startsWith("/whale-game-app/abTest/findAbTest?businessCode=1000130")) {
                    return new MockResponse().setBody("{\"result\":{\"status\":1},\"data\":{\"value\":\"30\"}}");
                }
                // "open": true turns the real-name flow on, which the privacy-page test relies on.
                if (path.startsWith("/whale-game-app/switch/get?type=REALNAME_AUTH")) {
                    return new MockResponse().setBody("{\"result\":{\"status\":1},\"data\":{\"open\":true}}");
                }
                return new MockResponse().setBody("{}");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("link.server", server.url("/").toString());
        ContextUtil.get().initContext(app);
        SceneAdSdk.init(app, SceneAdParams.builder().isDebug(false).build());
        NetWorkManagerBear.getInstance().init();
        Statics.clear(LaunchraChuanShanJiaController.class, "mInstance");
        Statics.clear(AntiAddictionManager.class, "instance");
        Statics.freshFileProvider();
        // With trampoline, work subscribed on Schedulers.io() runs at once on the subscribing
        // thread, so fetches started during launch finish before launch returns; tearDown resets
        // the plugins.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The static URL outlives activities; clearing it makes each test start like a fresh run
        // of the app.
        NewApplication.GAME_URL = null;
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // Ends the last launched screen so it is not left running into the next test.
            controller.pause().stop().destroy();
        }
        RxJavaPlugins.reset();
        System.clearProperty("link.server");
        server.shutdown();
    }

    private NewMainActivity launch() {
        // A relaunch within one test ends the previous screen first, so only one main screen is
        // alive at a time.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        // Runs whatever the screen posted to the main looper during setup, so its state is settled
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The URL the main screen's web page was built with; the page takes back presses. */
    private String pageUrl() throws Exception {
        ViewPager pager = controller.get().findViewById(R.id.view_pager);
        // Item 0 of the pager is the page fragment; its arguments hold the page config as a JSON
        // string.
        JSONObject config = new JSONObject(((FragmentPagerAdapter) pager.getAdapter()).getItem(0)
                .getArguments().getString("config"));
        assertTrue(config.getBoolean("takeOverBackPressed"));
        return config.getString("htmlUrl");
    }

    /** Requests made to path, after waiting up to 5 s for the first (the ad SDK sends on its own thread). */
    private long count(String path) throws InterruptedException {
        // Polls every 50 ms, at most 100 times, until the path shows up, then counts exact matches
        // among all paths recorded in this test so far.
        for (int i = 0; i < 100 && !paths.contains(path); i++) {
            Thread.sleep(50);
        }
        return paths.stream().filter(path::equals).count();
    }

    @Test
    public void gamePageTakesDefaultFetchedForbiddenOrStoredUrlAndOnlyFirstRunPreloadsAnAd() throws Exception {
        // First launch with the game-link fetch failing gives the built-in default URL, and the
        // preload is asked for once.
        launch();
        assertEquals("https://h5host.example/fanqievideo/1.5.0/", pageUrl());
        assertEquals(1, count(PRELOAD));

        // A successful fetch replaces the URL; the count staying at 1 shows that the second launch
        // did not preload again.
        gameLink = new MockResponse().setBody("{\"result\":{\"status\":1},\"data\":{\"value\":\"https://game.example/v2/\"}}");
        launch();
        assertEquals("https://game.example/v2/", pageUrl());
        assertEquals(1, count(PRELOAD));

        // Status -1 with errorcode -20 sends the page to the forbidden URL instead of the default.
        gameLink = new MockResponse().setBody("{\"result\":{\"status\":-1,\"errorcode\":-20}}");
        launch();
        assertEquals("https://h5host.example/frontend_member_service/common?&isapp=1&appid=3&funname=forbidden", pageUrl());

        // A new start with the server failing: the URL stored by the earlier fetch.
        NewApplication.GAME_URL = null;
        gameLink = new MockResponse().setResponseCode(500);
        launch();
        assertEquals("https://game.example/v2/", pageUrl());
        assertEquals(1, count(PRELOAD));
    }

    @Test
    public void recreatedScreenShowsItsPageAgainAndThePageTakesBack() throws Exception {
        launch();
        // recreate() destroys and rebuilds the activity as on a configuration change; the rebuilt
        // pager must carry the same default page.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://h5host.example/fanqievideo/1.5.0/", pageUrl());
        controller.get().onBackPressed();
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void videoScreenHandsOnToTheOneMainScreenThatIsBroughtBack() throws Exception {
        // On creation VideoActivity starts the main screen and finishes itself.
        ActivityController<VideoActivity> video = Robolectric.buildActivity(VideoActivity.class).setup();
        assertEquals(NewMainActivity.class.getName(), shadowOf(video.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(video.get().isFinishing());
        video.pause().stop().destroy();
        // singleTask in the manifest means this start brings back an existing main screen rather
        // than stacking another.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                app.getPackageManager().getActivityInfo(new ComponentName(app, NewMainActivity.class), 0).launchMode);
    }

    @Test
    public void updateCheckOnceAStartOffersANewerVersionThatIsNotIgnored() throws Exception {
        // sUpdateChecked is static and keeps its value across launches; clearing it reflectively
        // makes the next launch check as a new start would.
        Field checked = NewMainActivity.class.getDeclaredField("sUpdateChecked");
        checked.setAccessible(true);
        checked.set(null, false);
        // versionCode 2 is offered; each field of this body reappears as an extra of the dialog
        // intent below.
        version = "{\"result\":{\"status\":1},\"data\":{\"versionCode\":2,\"versionName\":\"2.0\",\"updateType\":3,"
                + "\"downloadType\":1,\"downloadMarket\":[\"xiaomi\",\"huawei\"],\"downloadLink\":\"http://dl.example/link-2.0.apk\",\"downloadPath\":\"linkdl\"}}";
        Intent dialog = shadowOf(launch()).getNextStartedActivity();
        assertEquals(UpdateDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("2.0", dialog.getStringExtra(UpdateDialogActivity.VERSION_NAME));
        assertEquals(3, dialog.getIntExtra(UpdateDialogActivity.UPDATE_TYPE, 0));
        assertEquals("http://dl.example/link-2.0.apk", dialog.getStringExtra(UpdateDialogActivity.DOWN_LOAD_LINK));
        assertEquals(1, dialog.getIntExtra(UpdateDialogActivity.DOWN_LOAD_TYPE, 0));
        assertArrayEquals(new String[] {"xiaomi", "huawei"}, dialog.getStringArrayExtra(UpdateDialogActivity.DOWNLOAD_MARKET));
        // Without clearing the flag, a second launch starts nothing.
        assertNull(shadowOf(launch()).getNextStartedActivity());

        checked.set(null, false);
        // Marks version 2 as ignored under VERSION_IGNORE_PREFIX + 2; with the flag cleared, that
        // mark alone keeps the dialog away.
        PreferenceUtils.setKeyDownloadFile(app, UpdateDialogActivity.VERSION_IGNORE_PREFIX + 2, "1");
        assertNull(shadowOf(launch()).getNextStartedActivity());
        checked.set(null, false);
        // The ignore mark covers only code 2, so no dialog for code 1 shows that a code that is
        // not newer is not offered.
        version = version.replace("\"versionCode\":2", "\"versionCode\":1");
        assertNull(shadowOf(launch()).getNextStartedActivity());
    }

    @Test
    public void openRealNameFlagRegistersThePrivacyPages() throws Exception {
        NewMainActivity activity = launch();
        // The controller is a private field of the manager, read reflectively so its agreement and
        // policy links can be pressed directly.
        Field field = AntiAddictionManager.class.getDeclaredField("dialogController");
        field.setAccessible(true);
        AntiAddictionController sdk = (AntiAddictionController) field.get(AntiAddictionManager.getInstance());
        // Each click starts an activity whose data URI ends in the agreement or policy path.
        sdk.onAgreementClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("/common/agreement"));
        sdk.onPolicyClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("/common/policy"));
    }

    @Test
    public void downloadEventsShowProgressThenTheInstallButton() throws Exception {
        NewMainActivity activity = launch();
        View panel = activity.findViewById(R.id.download_icon);
        TextView progress = activity.findViewById(R.id.dl_progress);
        View install = activity.findViewById(R.id.dl_install);
        assertEquals(View.GONE, panel.getVisibility());
        File apk = new File(app.getCacheDir(), "update.apk");
        // The progress events name this file as their path, so it is created empty first.
        apk.createNewFile();

        // Percent 0.537 is shown as "53%": 53.7 is cut, not rounded.
        EventBus.getDefault().post(new DownloadEvent(DownLoadService.EVENT_PROGRESS, new JSONObject().put("percent", "0.537").put("path", apk.getPath())));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("53%", progress.getText().toString());
        assertEquals(View.GONE, install.getVisibility());
        // While the download runs, a tap on the panel starts nothing.
        panel.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // At 1.0 the panel reads "下载完成" (download finished), and the install button replaces the
        // percentage.
        EventBus.getDefault().post(new DownloadEvent(DownLoadService.EVENT_PROGRESS, new JSONObject().put("percent", "1.0").put("path", apk.getPath())));
        assertEquals("下载完成", ((TextView) activity.findViewById(R.id.dl_text)).getText().toString());
        assertEquals(View.VISIBLE, install.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());
        panel.performClick();
        Intent installer = shadowOf(activity).getNextStartedActivity();
        // The tap now starts an installer intent typed with the APK MIME type.
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    public void backgroundLongerThanTheAbIntervalReturnsToSplashAndBackGoesToThePage() {
        // The A/B value (30 s) is fetched when the screen starts.
        NewMainActivity activity = launch();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Back within the interval: the main screen stays.
        controller.pause().stop();
        // The stop wrote its own time; overwriting it sets the time spent in background, here
        // about zero.
        TimeConst.STOP_TIME = System.currentTimeMillis();
        controller.restart().start().resume();
        assertNull(shadowOf(activity).getNextStartedActivity());

        controller.pause().stop();
        // 31 000 ms back is one second past the 30-second interval, so resuming starts the splash.
        TimeConst.STOP_TIME = System.currentTimeMillis() - 31_000;
        controller.restart().start().resume();
        assertEquals(NewSplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The page still takes back here, so the screen does not finish.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void comingBackFromTheSplashItOpenedKeepsTheMainScreen() {
        NewMainActivity activity = launch();
        controller.pause().stop();
        TimeConst.STOP_TIME = System.currentTimeMillis() - 31_000;
        controller.restart().start().resume();
        Intent toSplash = shadowOf(activity).getNextStartedActivity();

        // The splash covers the main screen for longer than the interval; when it closes, a returning
        // user goes on through the video screen, which brings the main screen back.
        controller.pause().stop();
        // Left alone, this stale stop time would send the next resume to the splash again.
        TimeConst.STOP_TIME = System.currentTimeMillis() - 31_000;
        // The product id is set before the splash is created; with 580012, the splash's close
        // starts the video screen.
        AppInfoConst.PRODUCT_ID = 580012;
        NewSplashActivity splash = Robolectric.buildActivity(NewSplashActivity.class, toSplash).create().get();
        splash.close();
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, shadowOf(splash).getNextStartedActivity()).create().get();
        // newIntent hands the video screen's intent to the existing main screen before resume; no
        // splash start follows.
        controller.restart().start().newIntent(shadowOf(video).getNextStartedActivity()).resume();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
