/*
 * Checks what NewApplication sets up when Robolectric starts it: the product id and keys in the
 * base library, the context holders, the router, the video player factory and a first-launch
 * activation request. One static MockWebServer is started before the application is created. It
 * answers every path with a status-1 body and records each path for the test to poll. The
 * singletons the application fills are emptied before and after the class, so each run builds them
 * afresh.
 */
package com.quavafen.link.application;

import static com.quavafen.link.Statics.clear;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.quavafen.base.bean.TimeConst;
import com.quavafen.base.consts.AppInfoConst;
import com.quavafen.base.net.NetDataUtil;
import com.quavafen.base.net.bearhttp.LaunchraChuanShanJiaController;
import com.quavafen.base.utils.AES_CBC;
import com.quavafen.base.utils.ContextUtil;
import com.quavafen.link.AppBuildConfig;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.player.VideoViewManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = NewApplication.class)
public class NewApplicationTest {

    private static final MockWebServer server = new MockWebServer();
    /**
     * Written on the server's threads while the test thread reads it, hence a copy-on-write list;
     * it holds every path for the whole class.
     */
    private static final List<String> paths = new CopyOnWriteArrayList<>();

    /** The application starts before each test, so the server and a fresh game API come first. */
    @BeforeClass
    public static void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                return new MockResponse().setBody("{\"result\":{\"status\":1}}");
            }
        });
        // Port 0 picks a free loopback port, which the URL set next carries.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("link.server", server.url("/").toString());
        clear(LaunchraChuanShanJiaController.class, "mInstance");
        clear(VideoViewManager.class, "sConfig");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // Cleared before shutdown so a later test class does not build URLs from the stopped
        // server.
        System.clearProperty("link.server");
        server.shutdown();
        clear(LaunchraChuanShanJiaController.class, "mInstance");
        clear(VideoViewManager.class, "sConfig");
    }

    @Test
    public void mainProcessStartSetsKeysRunsInitsAndSendsFirstActivation() throws Exception {
        NewApplication app = (NewApplication) RuntimeEnvironment.getApplication();
        assertEquals(AppBuildConfig.PRODUCT_ID, AppInfoConst.PRODUCT_ID);
        // 580012 shares the fourth key pair.
        assertEquals("PLACEHOLDER_KEY4", NetDataUtil.DEFAULT_KEY);
        assertEquals("PLACEHOLDER_KEY4", AES_CBC.AES_KEY);
        assertSame(app, ContextUtil.get().getContext());
        assertSame(app, SceneAdSdk.getApplication());
        // No assertion: building a route only has to not throw, which needs the router that the
        // application started.
        ARouter.getInstance().build("/main/MainActivity");
        assertTrue(VideoViewManager.getConfig().mPlayerFactory instanceof ExoMediaPlayerFactory);

        // No original channel is stored yet: the first-launch activation goes out.
        for (int i = 0; i < 100 && !paths.contains("/whale-game-user/activation/activate"); i++) {
            Thread.sleep(50);
        }
        // The activation arrives asynchronously, so the loop above waited up to 100 rounds of 50
        // ms, about 5 s; on failure the message lists every recorded path.
        assertTrue(paths.toString(), paths.contains("/whale-game-user/activation/activate"));

        // Activities are counted from start to stop; a stop records its time.
        TimeConst.STOP_TIME = 0;
        // setup() creates, starts and resumes the activity; the stop must then write a time over
        // the zero set above.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        assertTrue(TimeConst.STOP_TIME > 0);
    }
}
