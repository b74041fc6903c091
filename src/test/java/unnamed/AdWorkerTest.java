/*
 * Runs ad SDK jobs against one MockWebServer whose dispatcher serves position configs from the
 * configs map and bid answers from the bid string. It records every path and bid body for the
 * assertions. link.server is pointed at that server before SceneAdSdk.init, and the await helper
 * keeps running the main looper so that callbacks posted there take effect. The tests cover a
 * full-screen GDT load, show and close, and fall-through when the context is not an Activity. They
 * also cover a show failure delivered through the loader's listener, CSJ bidding with win and loss
 * notices, a splash rendered into a container, and a Hudong click.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.obraren.sceneadsdk.adcore.ad.adsources.hudong_ad.data.HdAdBean;
import com.obraren.sceneadsdk.adcore.ad.adsources.hudong_ad.data.HudongAdViewBinder;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.listener.SimpleAdListener;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.loader.tuia.TuiAHdWebInterface;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.adcore.core.bean.ErrorInfo;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Ad SDK jobs: AdWorker over the GDT loader, CSJ bidding and splash, Hudong click; the config and
 * bid servers are a MockWebServer.
 */
@RunWith(RobolectricTestRunner.class)
public class AdWorkerTest {

    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> configs = new HashMap<>();
    /**
     * The dispatcher runs on server threads while tests read these lists, hence
     * CopyOnWriteArrayList.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private final List<String> bidBodies = new CopyOnWriteArrayList<>();
    private String bid;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The config path answers with the configs entry for the positionId query parameter,
        // wrapped in an adConfig array; the bid path stores the body and returns bid.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                if (request.getPath().contains("/scenead_core_service/api/ad/position/config")) {
                    return ok("{\"adConfig\":[" + configs.get(request.getRequestUrl().queryParameter("positionId")) + "]}");
                }
                if (request.getPath().startsWith("/scenead_core_service/api/ad/s2s/bid")) {
                    bidBodies.add(request.getBody().readUtf8());
                    return ok(bid);
                }
                // Every other path, such as /win, /loss or /click, gets an empty 200 and is only
                // recorded in paths.
                return new MockResponse();
            }
        });
        server.start();
        // Set before SceneAdSdk.init and cleared in tearDown, so it does not carry over to later
        // tests.
        System.setProperty("link.server", server.url("/").toString());
        SceneAdSdk.init(RuntimeEnvironment.getApplication(), SceneAdParams.builder().isDebug(false).build());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The loss tracker carries three placeholders that the SDK must fill; the test later
        // expects r=102, p=2000 and b=ylh.
        String loss = server.url("/loss").toString() + "?r=_loss_reason_&p=_win_price_&b=_win_bidder_";
        // The bid token carries the ${AUCTION_PRICE} macro, and the price is the string 1500; the
        // test expects the loader to end with adm-0.015.
        bid = "{\"bidToken\":\"adm-${AUCTION_PRICE}\",\"price\":\"1500\",\"winTrackers\":[\""
                + server.url("/win") + "\"],\"lossTrackers\":[\"" + loss + "\"]}";
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("link.server");
        server.shutdown();
    }

    private static MockResponse ok(String data) {
        // Wraps data in the status 1 result envelope that the SDK takes as success.
        return new MockResponse().setBody("{\"result\":{\"status\":1},\"data\":" + data + "}");
    }

    /**
     * Builds one adConfig entry; configs values join several with commas, and their order is the
     * order written.
     */
    private static String item(String platform, String type, String codeId, int ecpm, boolean bidding) {
        return "{\"adPlatform\":\"" + platform + "\",\"adType\":\"" + type + "\",\"adPositionId\":\"" + codeId
                + "\",\"ecpm\":" + ecpm + ",\"bidding\":" + bidding + "}";
    }

    /**
     * Polls up to 500 times with a 10 ms sleep, about 5 s, idling the main looper each round, then
     * asserts so that a timeout fails the test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Records each callback as a string in arrival order; failure entries carry their message and
     * show failures their error code.
     */
    private static class Events extends SimpleAdListener {
        final List<String> list = new CopyOnWriteArrayList<>();

        /**
         * Prefix matching lets has("failed") match any failure message.
         */
        boolean has(String prefix) {
            return list.stream().anyMatch(e -> e.startsWith(prefix));
        }

        @Override
        public void onAdLoaded() {
            list.add("loaded");
        }

        @Override
        public void onAdFailed(String msg) {
            list.add("failed:" + msg);
        }

        @Override
        public void onAdShowed() {
            list.add("showed");
        }

        @Override
        public void onAdShowFailed(ErrorInfo errorInfo) {
            list.add("showFailed:" + errorInfo.getCode());
        }

        @Override
        public void onRewardFinish() {
            list.add("rewardFinish");
        }

        @Override
        public void onAdClosed() {
            list.add("closed");
        }
    }

    /**
     * Returns once the worker has either loaded or failed, so callers must check which.
     */
    private AdWorker load(android.content.Context context, String position, AdWorkerParams params, Events events)
            throws InterruptedException {
        AdWorker worker = new AdWorker(context, new SceneAdRequest(position), params, events);
        worker.load();
        await(() -> events.has("loaded") || events.has("failed"));
        return worker;
    }

    /**
     * Returns the first view in the window showing the text and throws if none does.
     */
    private View findText(String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void gdtFullScreenLoadsShowsClosesAndFallsThroughWithoutActivity() throws Exception {
        // Position 1 has one non-bidding interstitial item with ecpm 800, which the worker must
        // report back.
        configs.put("1", item("GDT", "INTERSTITIAL", "g1", 800, false));
        Events events = new Events();
        AdWorker worker = load(activity, "1", null, events);
        assertEquals(Arrays.asList("loaded"), events.list);
        assertEquals(800, worker.getAdInfo().getEcpm());
        assertEquals("GDT", worker.getAdSource().getSourceType());

        worker.show(activity);
        assertTrue(events.has("showed"));
        // Clicking the labelled view must end with rewardFinish then closed as the last two
        // events.
        findText("关闭").performClick();
        int n = events.list.size();
        assertEquals(Arrays.asList("rewardFinish", "closed"), events.list.subList(n - 2, n));
        // A second show of the same worker reports CODE_ALREADY_SHOWN instead of showing again.
        worker.show(activity);
        assertTrue(events.has("showFailed:" + ErrorInfo.CODE_ALREADY_SHOWN));

        // A non-Activity context: GDT records its failure and the next source (CSJ) loads.
        Application app = RuntimeEnvironment.getApplication();
        // With the application context the first item fails, and the worker goes on to the second.
        configs.put("2", item("GDT", "INTERSTITIAL", "g1", 800, false) + "," + item("CSJ", "SPLASH", "c1", 300, false));
        Events fallThrough = new Events();
        assertEquals("CSJ", load(app, "2", null, fallThrough).getAdSource().getSourceType());
        configs.put("3", item("GDT", "INTERSTITIAL", "g1", 800, false));
        Events none = new Events();
        load(app, "3", null, none);
        // With no item left to try, the listener gets a single failure whose message starts with
        // the source type.
        assertEquals(Arrays.asList("failed:GDT:GDT 全屏视频 不支持使用非Activity类型的context！"), none.list);

        // Built with an empty config item, the loader still reports REWARD_VIDEO as its source
        // type.
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        assertEquals(AdSourceType.REWARD_VIDEO,
                new GdtRewardVideoLoader(activity, new AdSource("GDT"), item, none, null, "1").getAdSourceType());
    }

    @Test
    public void aLoadersShowFailureReachesTheListenerWithItsReason() throws Exception {
        configs.put("7", item("GDT", "INTERSTITIAL", "g1", 800, false));
        Events events = new Events();
        AdWorker worker = load(activity, "7", null, events);
        // Reads the private loadedLoader and its adListener by name, so renaming either field
        // makes this test throw NoSuchFieldException.
        Field loaded = AdWorker.class.getDeclaredField("loadedLoader");
        loaded.setAccessible(true);
        Field listener = AdLoader.class.getDeclaredField("adListener");
        listener.setAccessible(true);
        // What a loader calls when its ad network cannot show the ad.
        ((IAdListener) listener.get(loaded.get(worker))).onAdShowFailed();
        assertTrue(events.has("showFailed:" + ErrorInfo.CODE_SHOW_FAILED));
    }

    @Test
    public void csjBiddingAppliesBidNoticesWinAndLossAndRendersSplashIntoContainer() throws Exception {
        // Calls the loader directly, without AdWorker, with bidding on; "20" is the scene ad id
        // expected in the bid body.
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.adPlatform = "CSJ";
        item.adPositionId = "c1";
        item.bidding = true;
        Events events = new Events();
        SplashLoader loader = new SplashLoader(activity, new AdSource("CSJ"), item, events, null, "20");
        loader.load();
        // The win tracker request proves that a win notice is sent after the bid is applied.
        await(() -> events.has("loaded") && paths.contains("/win"));
        // The ecpm comes from the bid price of 1500, not from the config item.
        assertEquals(1500, loader.getEcpm());
        assertEquals("adm-0.015", loader.bidToken);
        assertTrue(bidBodies.get(0).contains("\"sceneAdId\":\"20\"") && bidBodies.get(0).contains("\"positionId\":\"c1\""));
        // A token is sent with a value, never as an empty string.
        assertFalse(bidBodies.get(0).contains("\"token\":\"\""));

        // GDT (2000) outbids CSJ (1500): CSJ's loss notice carries 102, the winner's price and "ylh".
        configs.put("4", item("GDT", "INTERSTITIAL", "g1", 2000, true) + "," + item("CSJ", "SPLASH", "c1", 0, true));
        Events auction = new Events();
        AdWorker worker = load(activity, "4", null, auction);
        assertEquals("GDT", worker.getAdSource().getSourceType());
        await(() -> paths.contains("/loss?r=102&p=2000&b=ylh"));

        // An empty adPositionId makes CSJ fail before bidding: the failure names the empty token,
        // and the unchanged bidBodies count shows no bid request went out.
        configs.put("5", item("CSJ", "SPLASH", "", 0, true));
        Events noToken = new Events();
        int bids = bidBodies.size();
        load(activity, "5", null, noToken);
        assertEquals(Arrays.asList("failed:CSJ:504-s2s请求失败，token 为空"), noToken.list);
        assertEquals(bids, bidBodies.size());

        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AdWorkerParams params = new AdWorkerParams();
        // The banner container set in AdWorkerParams is where the splash must render.
        params.setBannerContainer(container);
        configs.put("6", item("CSJ", "SPLASH", "c2", 300, false));
        Events splash = new Events();
        load(activity, "6", params, splash).show(activity);
        ArrayList<View> inContainer = new ArrayList<>();
        container.findViewsWithText(inContainer, "开屏广告", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view with the splash label must appear inside the container.
        assertEquals(1, inContainer.size());
        assertTrue(splash.has("showed"));
    }

    @Test
    public void hudongClickLaunchesJumpTellsListenerAndReportsClickCallback() throws Exception {
        // The jump protocol becomes the intent data, and the click callback URL points at the mock
        // server so the report is seen in paths.
        HdAdBean bean = new HdAdBean();
        bean.setJumpProtocol("hudong://task?id=7");
        bean.setClickCallbackUrl(server.url("/click?id=7").toString());
        List<String> calls = new ArrayList<>();
        View view = new View(activity);
        new HudongAdViewBinder(bean, new HdAdListener() {
            @Override
            public void onAdClick() {
                calls.add("click");
            }

            @Override
            public void onTaskFinish() {
                calls.add("task");
            }
        }).bindClickListener(view);
        // One click starts an ACTION_VIEW intent, calls onAdClick once and requests the click
        // callback URL.
        view.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("hudong://task?id=7", started.getDataString());
        assertEquals(Arrays.asList("click"), calls);
        await(() -> paths.contains("/click?id=7"));
        // A fresh TuiAHdWebInterface still reaches the bound listener's onTaskFinish, so the two
        // are linked through state outside the interface instance.
        new TuiAHdWebInterface().taskFinish();
        assertEquals(Arrays.asList("click", "task"), calls);

        // A binder without a listener still opens the jump and takes the task's end.
        new HudongAdViewBinder(bean, null).bindClickListener(view);
        // Rebinding the same view with no listener still starts the jump, and taskFinish then runs
        // without a listener.
        view.performClick();
        new TuiAHdWebInterface().taskFinish();
        assertEquals("hudong://task?id=7", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
