package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.SdkTestServer.await;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.obraren.sceneadsdk.adcore.ad.listener.SimpleAdListener;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.common.account.UserInfoBean;
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest;
import com.obraren.sceneadsdk.base.net.RequestCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

/**
 * The SDK's own clients against the server stand-in, as the start command runs them: link.server
 * points at it, coins are kept per user, the splash position loads through config and S2S bid.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInRunTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0, Map.of());
        server.start();
        System.setProperty("link.server", server.baseUrl());
        SceneAdSdk.init(RuntimeEnvironment.getApplication(), SceneAdParams.builder().build());
    }

    @After
    public void tearDown() {
        System.clearProperty("link.server");
        server.stop();
    }

    @Test
    public void coinsAndSplashAdGoThroughTheStandIn() throws Exception {
        // Copy-on-write lists let callbacks add entries while await's condition reads them.
        List<Object> results = new CopyOnWriteArrayList<>();
        AccountManager manager = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        manager.addCoins(3, 30, "task", new AccountCallback() {
            @Override
            public void onSuccess(UserInfoBean bean) {
                results.add(bean.getUserCoin().getCoin());
            }

            @Override
            public void onFail(String error) {
                results.add(error);
            }
        });
        // Each await blocks until one more callback has arrived, so the fetch below sees the
        // balance the add left.
        await(() -> results.size() == 1);
        manager.fetchUserInfo(new RequestCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean bean) {
                results.add(bean.getUserCoin().getCoin());
            }

            @Override
            public void onFail(String error) {
                results.add(error);
            }
        });
        await(() -> results.size() == 2);
        assertEquals(List.of(30, 30), results);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AdWorkerParams params = new AdWorkerParams();
        // The splash view is placed into this container on show, which the text search below
        // depends on.
        params.setBannerContainer(container);
        List<String> events = new CopyOnWriteArrayList<>();
        AdWorker worker = new AdWorker(activity, new SceneAdRequest("20"), params, new SimpleAdListener() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdFailed(String msg) {
                events.add("failed:" + msg);
            }
        });
        worker.load();
        await(() -> !events.isEmpty());
        // Exactly one event, "loaded", means no failure was reported before or after the load.
        assertEquals(List.of("loaded"), events);
        assertEquals("CSJ", worker.getAdSource().getSourceType());
        assertEquals(800, worker.getAdInfo().getEcpm());
        worker.show(activity);
        ArrayList<View> shown = new ArrayList<>();
        // The search finds the splash's body text "开屏广告" inside the container after show.
        container.findViewsWithText(shown, "开屏广告", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        // The notice request follows the show, so the test waits for it before checking the
        // request list.
        await(() -> server.requests().stream().anyMatch(r -> r.contains("/api/ad/s2s/notice")));
        // Request lines are matched as "METHOD path", so the bid must have been a POST to exactly
        // this path.
        assertTrue(server.requests().contains("POST /scenead_core_service/api/ad/s2s/bid"));
    }
}
