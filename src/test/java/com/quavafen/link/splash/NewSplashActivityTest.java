/*
 * Runs NewSplashActivity under Robolectric and follows which screen it opens next. A loopback
 * MockWebServer answers the config of ad position 20 with splashConfig and everything else with
 * "{}". start() sets the static product id and the market_user preference. setUp binds the base
 * library, ad SDK and network manager to the app and finishes any activities an earlier test left
 * on the stack. Ad SDK work runs on other threads, so the tests either poll while idling the main
 * looper or move the looper clock forward to reach timeouts.
 */
package com.quavafen.link.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.quavafen.base.consts.AppInfoConst;
import com.quavafen.base.net.bearhttp.LaunchraChuanShanJiaController;
import com.quavafen.base.net.bearhttp.NetWorkManagerBear;
import com.quavafen.base.utils.ActivityStackManager;
import com.quavafen.base.utils.ContextUtil;
import com.quavafen.base.utils.PreferencesManager;
import com.quavafen.link.R;
import com.quavafen.link.Statics;
import com.quavafen.link.main.GuideActivity;
import com.quavafen.link.main.InventedActivity;
import com.quavafen.link.main.NewMainActivity;
import com.quavafen.link.main.VideoActivity;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewSplashActivityTest {

    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();
    /** The ad config of the splash position 20. */
    private volatile MockResponse splashConfig = config("");

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Matches position 20 only: "positionId=20012" neither contains "positionId=20&"
                // nor ends with "positionId=20".
                return request.getPath().contains("/api/ad/position/config?positionId=20&")
                        || request.getPath().endsWith("/api/ad/position/config?positionId=20")
                        ? splashConfig : new MockResponse().setBody("{}");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("link.server", server.url("/").toString());
        ContextUtil.get().initContext(app);
        SceneAdSdk.init(app, SceneAdParams.builder().isDebug(false).build());
        NetWorkManagerBear.getInstance().init();
        Statics.clear(LaunchraChuanShanJiaController.class, "mInstance");
        ActivityStackManager.getInstance().finishAllActivity();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("link.server");
        server.shutdown();
    }

    private static MockResponse config(String items) {
        // An empty list gives the position no ad to load, so the splash takes its failure path.
        return new MockResponse().setBody("{\"result\":{\"status\":1},\"data\":{\"adConfig\":[" + items + "]}}");
    }

    private void start(int productId, String marketUser) {
        AppInfoConst.PRODUCT_ID = productId;
        // commit() writes at once, so the splash created next reads the value; a null value
        // removes the key.
        app.getSharedPreferences("bear_preferences", Context.MODE_PRIVATE).edit().putString("market_user", marketUser).commit();
    }

    /** The splash as the launcher opens it, waiting (at most 5 s) until it moves on. */
    private NewSplashActivity splashUntilClosed() throws InterruptedException {
        NewSplashActivity splash = Robolectric.buildActivity(NewSplashActivity.class).setup().get();
        // Sleeping lets the ad SDK's threads work, and idling runs what they posted; about 5 s in
        // all.
        for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return splash;
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void splashAdShowsInTheContainerAndItsCloseGoesToMainForNonMarketUsers() throws Exception {
        start(580012, "0");
        // market_user "0" with one CSJ splash entry; the loop below waits for a "跳过" (skip) view
        // to appear in the ad container.
        splashConfig = config("{\"adPlatform\":\"CSJ\",\"adType\":\"SPLASH\",\"adPositionId\":\"c1\",\"ecpm\":300}");
        NewSplashActivity splash = Robolectric.buildActivity(NewSplashActivity.class).setup().get();
        ViewGroup container = splash.findViewById(R.id.ad_content);
        ArrayList<View> skip = new ArrayList<>();
        for (int i = 0; i < 100 && skip.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            container.findViewsWithText(skip, "跳过", View.FIND_VIEWS_WITH_TEXT);
        }
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.splash_logo).getVisibility());
        assertFalse(splash.isFinishing());

        // Skipping the ad sends a non-market user to the main screen and finishes the splash.
        skip.get(0).performClick();
        assertEquals(NewMainActivity.class.getName(), screen(shadowOf(splash).getNextStartedActivity()));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void failedAdSendsAFirstRunToTheGuideWhichGoesOnToTheVideos() throws Exception {
        // market_user "1" and an empty ad config: the ad fails, and a first run goes to the guide.
        start(580012, "1");
        NewSplashActivity splash = splashUntilClosed();
        Intent guide = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), screen(guide));

        GuideActivity guideScreen = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        // The start button records that the first run is over and opens the video screen.
        guideScreen.findViewById(R.id.guide_start).performClick();
        assertFalse(PreferencesManager.getDefaultSharedPreference(app).getBoolean("app_is_first_in", true));
        Intent videos = shadowOf(guideScreen).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), screen(videos));

        // With that flag now false, a second splash skips the guide and goes straight to the
        // videos.
        assertEquals(VideoActivity.class.getName(), screen(shadowOf(splashUntilClosed()).getNextStartedActivity()));
    }

    @Test
    public void timeoutSendsChannel64ToTheForbiddenPageAndOtherProductsToTheGame() throws Exception {
        Bundle meta = new Bundle();
        meta.putInt("CHANNEL", 64);
        // Sets package meta-data CHANNEL 64 on the shadow package info that the package manager
        // returns.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        start(580007, "1");
        // NO_RESPONSE leaves the config request hanging, so only the splash's own timeout can move
        // it on.
        splashConfig = new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE);
        NewSplashActivity splash = Robolectric.buildActivity(NewSplashActivity.class).setup().get();
        // Idling moves the looper clock: the splash is still open at 17 s and finished by 18 s, so
        // its timeout falls in between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(17));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        // The page opened is the common web view, with its URL inside the config extra as JSON.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("com.quavafen.web.CommonWebViewActivity", screen(page));
        assertTrue(new JSONObject(page.getStringExtra("config")).getString("htmlUrl").endsWith("funname=joyful-fake-page"));

        // Left with back before its ad or time is up, the splash opens nothing later.
        Robolectric.buildActivity(NewSplashActivity.class).setup().pause().stop().destroy();
        // Gives the timeout time to pass; the destroyed splash still starts nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(18));
        assertNull(shadowOf(app).getNextStartedActivity());

        splashConfig = config("");
        // Same channel meta-data, another product, no market_user and an empty ad config: the
        // splash goes to InventedActivity.
        start(510001, null);
        assertEquals(InventedActivity.class.getName(), screen(shadowOf(splashUntilClosed()).getNextStartedActivity()));
    }
}
