/*
 * Runs VideoFeedController end to end inside a Robolectric activity. A local MockWebServer answers
 * the config, ad and statistics calls, and shadow media players do the playback. setUp wires the
 * server, the encrypted host-rewrite rule, synchronous RxJava IO and the message listeners before
 * the activity is built, so the controller sees all of them from its first call. Each test then
 * posts BusEvents as the web page would and advances the paused main looper's clock so players
 * prepare, play and fail. It then checks the pager, the playing address and the messages the
 * controller sends back to the page.
 */
package com.quavafen.link.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.quavafen.base.net.bearhttp.LaunchraChuanShanJiaController;
import com.quavafen.base.net.bearhttp.NetWorkManagerBear;
import com.quavafen.base.utils.AES_CBC;
import com.quavafen.base.utils.ContextUtil;
import com.quavafen.link.R;
import com.quavafen.web.JsFormatter;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.BusEvent;
import unnamed.GlobalMessageDispatcher;

@RunWith(RobolectricTestRunner.class)
public class VideoFeedControllerTest {

    /** Hosts the feed as NewMainActivity does: the pager, the controller, BusEvents handed on. */
    public static class FeedActivity extends Activity {
        /**
         * Built after the pager is set as the content view, so the pager is already in the
         * activity when the controller is constructed.
         */
        VideoFeedController feed;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            VerticalViewPager pager = new VerticalViewPager(this);
            pager.setId(R.id.vvp);
            setContentView(pager);
            feed = new VideoFeedController(this);
        }

        /**
         * ThreadMode.MAIN delivers on the main thread, which under Robolectric is the test thread,
         * so events posted by the tests reach the feed during post().
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void getObrarenWebMessage(BusEvent busEvent) {
            feed.handleEvent(busEvent);
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Ends the feed with the activity; tearDown's controller.destroy() also comes through
            // here.
            feed.onDestroy();
        }
    }

    /**
     * Used both as the AES key and as the IV when the rule list is encrypted, and set as
     * AES_CBC.AES_KEY so the app decrypts with the same value.
     */
    private static final String KEY = "0123456789abcdef";
    private final MockWebServer server = new MockWebServer();
    /**
     * Every MediaPlayer the shadows create, in creation order; the last one is taken as the
     * current player.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Each entry is a message name and its value, in the order the main looper delivered them.
     */
    private final List<String> messages = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();
    private ActivityController<FeedActivity> controller;
    private VerticalViewPager pager;

    @Before
    public void setUp() throws Exception {
        AES_CBC.AES_KEY = KEY;
        // One rewrite rule, pre cdn-a to value cdn-b, encrypted as the config endpoint returns it;
        // with it url("cdn-a/v1.mp4") plays as url("cdn-b/v1.mp4").
        String rules = AES_CBC.getInstance().encrypt("[{\"pre\":\"cdn-a\",\"value\":\"cdn-b\"}]", "utf-8", KEY, KEY);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // The config answer has status 1 and carries the encrypted rules in data.value.
                if (path.startsWith("/whale-game-app/sys-config/getConfig?type=5&paramKey=SWITCH_NAME")) {
                    return new MockResponse().setBody("{\"result\":{\"status\":1},\"data\":{\"value\":\"" + rules + "\"}}");
                }
                // Ad position 20004 gets a single GDT interstitial config; the test's own comments
                // tie the feed's third page to this ad being preloaded.
                if (path.contains("/api/ad/position/config?positionId=20004")) {
                    return new MockResponse().setBody("{\"result\":{\"status\":1},\"data\":{\"positionId\":\"20004\","
                            + "\"adConfig\":[{\"adPlatform\":\"GDT\",\"adType\":\"INTERSTITIAL\",\"adPositionId\":\"g1\"}]}}");
                }
                // no video to preload; statistics are taken as they come
                return path.endsWith(".mp4") ? new MockResponse().setResponseCode(404) : new MockResponse().setBody("{}");
            }
        });
        // Port 0 picks any free port on the loopback address; url() builds addresses from
        // whichever port was chosen.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Set before NetWorkManagerBear.init() and cleared again in tearDown.
        System.setProperty("link.server", server.url("/").toString());
        ContextUtil.get().initContext(RuntimeEnvironment.getApplication());
        NetWorkManagerBear.getInstance().init();
        // The controller keeps the Retrofit service of its first use; start from this test's server.
        Field instance = LaunchraChuanShanJiaController.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // IO work then runs at once on the subscribing thread, so network answers land without
        // waiting on a background pool.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());

        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // Every source lasts 60000 ms and takes 1000 ms to prepare; a quarter of the duration
            // is the 15000 ms the first test plays.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 1000);
            // Only the rewritten broken address fails, 1000 ms into playback; with the prepare
            // delay that is 2000 ms after the source is set, inside the 3000 ms the second test
            // waits.
            if (source.equals(DataSource.toDataSource(url("cdn-b/broken.mp4")))) {
                info.scheduleErrorAtOffset(1000, 1, 0);
            }
            return info;
        });
        for (String name : new String[]{"GotoNextQuestion", "CurrentVideoPercent", "adShowLevel"}) {
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Floats are printed with two decimals in Locale.ROOT, so 0.25f reads 0.25
                    // whatever the default locale is.
                    messages.add(name + " " + (msg.obj instanceof Float ? String.format(Locale.ROOT, "%.2f", msg.obj) : msg.obj));
                }
            };
            handlers.add(handler);
            // Each handler is registered under the id JsFormatter derives from its name, the id on
            // which these messages arrive.
            GlobalMessageDispatcher.getInstance().addListenerForKey(JsFormatter.getMessageId(name), handler);
        }

        // setup() takes the activity through create, start and resume, so the feed exists before
        // the first event is posted.
        controller = Robolectric.buildActivity(FeedActivity.class).setup();
        pager = controller.get().findViewById(R.id.vvp);
        idle(); // the URL rules arrive
    }

    @After
    public void tearDown() throws Exception {
        // Destroying the activity calls feed.onDestroy().
        controller.destroy();
        GlobalMessageDispatcher.destroy();
        // Restores the normal IO scheduler for the next test.
        RxJavaPlugins.reset();
        System.clearProperty("link.server");
        server.shutdown();
    }

    /**
     * Runs every task already due on the paused main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the main looper's clock forward and runs the tasks due by then; this is what lets the
     * shadow players prepare, play and fail.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Idles after posting so the feed's follow-up main-thread work, such as starting a player, is
     * done before the caller asserts.
     */
    private static void post(String action, String data) {
        EventBus.getDefault().post(new BusEvent(action, data));
        idle();
    }

    private String url(String path) {
        return server.url("/" + path).toString();
    }

    /**
     * Valid only after at least one player was created; the newest player is read as the current
     * video.
     */
    private String playing() {
        return shadowOf(players.get(players.size() - 1)).getSourceUri().toString();
    }

    /**
     * Only pages the pager currently has as children can be found; each child's tag is its
     * VideoHolder.
     */
    private View playButton(int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            VideoAdapter.VideoHolder holder = (VideoAdapter.VideoHolder) pager.getChildAt(i).getTag();
            if (holder.position == position) {
                return holder.playView.findViewById(R.id.play_btn);
            }
        }
        throw new AssertionError("no page " + position);
    }

    @Test
    public void webPageDrivesTheFeed() throws Exception {
        String batch = "[{\"level\":1,\"videoUrl\":\"" + url("cdn-a/v1.mp4") + "\"},{\"level\":2,\"videoUrl\":\"\"},"
                + "{\"level\":3,\"videoUrl\":\"" + url("cdn-a/v3.mp4") + "\"}]";
        // Level 2 has an empty videoUrl and is the ad's place in the list; levels 1 and 3 are
        // videos on the cdn-a path.
        post("add_video", batch);
        // No ad is ready yet, so its slot is left out; the first video plays through the rule's host.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(url("cdn-b/v1.mp4"), playing());

        // A pause asked for while the video loads is applied once it plays; then it plays again.
        post("switch_video_status", "false");
        // 1000 ms is the shadow prepare delay, so by now the player is prepared and the deferred
        // pause has been applied.
        idleFor(1000);
        assertFalse(players.get(players.size() - 1).isPlaying());
        assertEquals(View.VISIBLE, playButton(0).getVisibility());
        post("switch_video_status", "true");
        assertTrue(players.get(players.size() - 1).isPlaying());

        // 15000 ms of playback out of 60000 gives the 0.25 that the percent message must carry.
        idleFor(15000);
        post("current_video_percent", null);

        // The page sends its list again once the preloaded ad is in: the ad slot joins the feed.
        for (int i = 0; i < 100 && pager.getAdapter().getCount() < 3; i++) {
            // The ad preload runs in real time, so each round sleeps 50 ms, for up to 100 rounds,
            // before posting the list again.
            Thread.sleep(50);
            post("add_video", batch);
        }
        assertEquals(3, pager.getAdapter().getCount());

        post("next_video", null);
        idleFor(500);
        assertEquals(url("cdn-b/v3.mp4"), playing());
        post("next_video", null);
        idleFor(500);
        assertEquals(2, pager.getCurrentItem());
        // In order: level 1 from the first batch, the 0.25 percent, level 3 after the first next,
        // then level 2 with adShowLevel 2 once the pager reaches item 2.
        assertEquals("[GotoNextQuestion 1, CurrentVideoPercent 0.25, GotoNextQuestion 3, GotoNextQuestion 2, adShowLevel 2]",
                messages.toString());

        // The screen's end stops the ad slot's preload loop.
        Field loop = VideoFeedController.class.getDeclaredField("handler");
        loop.setAccessible(true);
        Handler preload = (Handler) loop.get(controller.get().feed);
        assertTrue(preload.hasMessages(10086));
        // Called directly so the check runs before tearDown destroys the activity.
        controller.get().feed.onDestroy();
        assertFalse(preload.hasMessages(10086));
    }

    @Test
    public void replacedAddressThatFailsFallsBackToTheOriginalAndIsReported() throws Exception {
        // One video on the cdn-a path, which the rule sends to the failing cdn-b source first.
        post("add_video", "[{\"level\":1,\"videoUrl\":\"" + url("cdn-a/broken.mp4") + "\"}]");
        assertEquals(url("cdn-b/broken.mp4"), playing());
        // The 1000 ms prepare plus the error 1000 ms into playback both fall inside 3000 ms, and
        // by then the original cdn-a address is playing.
        idleFor(3000);
        assertEquals(url("cdn-a/broken.mp4"), playing());
        RecordedRequest report;
        // Skips the other requests, such as the config and ad calls, until the statistics report
        // comes; each wait lasts up to five seconds.
        do {
            report = server.takeRequest(5, TimeUnit.SECONDS);
        } while (!report.getPath().contains("statistics"));
        String body = report.getBody().readUtf8();
        // The report is JSON with escaped slashes, so the original address appears as
        // cdn-a\/broken.mp4 next to the video_error tag.
        assertTrue(body, body.contains("video_error") && body.contains("cdn-a\\/broken.mp4"));
    }
}
