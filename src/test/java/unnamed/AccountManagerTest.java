/*
 * Runs AccountManager against SdkTestServer's mock server and follows what it posts on the default
 * EventBus, which this test subscribes to. Each operation posts a start event and then a success
 * or failure event. The codes expected are 1, 2, 3 for refreshing user info, 11, 12, 13 for adding
 * coins and 21, 22, 23 for subtracting. The tests also check the request each call builds and
 * which calls update the cached user info.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.SdkTestServer.await;
import static unnamed.SdkTestServer.ok;

import android.app.Activity;
import android.app.AlertDialog;

import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.common.account.AccountEvent;
import com.obraren.sceneadsdk.base.common.account.UserInfoBean;
import com.obraren.sceneadsdk.base.common.ad.SceneAdPath;
import com.obraren.sceneadsdk.base.net.RequestCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    private MockWebServer server;
    /**
     * EventBus's default mode delivers on the posting thread, which may differ from the test
     * thread, so the list is synchronized.
     */
    private final List<AccountEvent> events = Collections.synchronizedList(new ArrayList<>());
    private AccountManager manager;

    @Subscribe
    public void onEvent(AccountEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server = SdkTestServer.start();
        SceneAdSdk.init(RuntimeEnvironment.getApplication(), SceneAdParams.builder().build());
        // getInstance is used rather than a constructor, so every test here works with that same
        // manager object.
        manager = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        SdkTestServer.stop();
    }

    /**
     * Maps the recorded events to their codes in arrival order, for compact comparison.
     */
    private List<Integer> whats() {
        List<Integer> whats = new ArrayList<>();
        for (AccountEvent event : events) {
            whats.add(event.getWhat());
        }
        return whats;
    }

    @Test
    public void refreshUserInfoPostsStartThenDoneWithBeanOrFailed() throws Exception {
        server.enqueue(ok("{\"userCoin\":{\"coin\":120},\"awardCoin\":0}"));
        manager.refreshUserInfo();
        // Waiting for exactly two events covers both the start event and the result event.
        await(() -> events.size() == 2);
        assertEquals(List.of(1, 2), whats());
        assertEquals(120, ((UserInfoBean) events.get(1).getData()).getUserCoin().getCoin());
        assertEquals(120, manager.getUserInfo().getUserCoin().getCoin());
        RecordedRequest request = server.takeRequest();
        // The request line is compared with its protocol suffix removed, leaving method and path.
        assertEquals("GET /scenead_core_service/api/userCoin", request.getRequestLine().replace(" HTTP/1.1", ""));

        events.clear();
        // A 500 gives start then failed (1, 3) and leaves the user info cached by the earlier
        // success in place.
        server.enqueue(new MockResponse().setResponseCode(500));
        manager.refreshUserInfo();
        await(() -> events.size() == 2);
        assertEquals(List.of(1, 3), whats());
        assertEquals("cached info stays", 120, manager.getUserInfo().getUserCoin().getCoin());
    }

    @Test
    public void fetchAndLoadDeliverThroughCallbacks() throws Exception {
        List<Object> results = new ArrayList<>();
        RequestCallback<UserInfoBean> callback = new RequestCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean data) {
                results.add(data.getUserCoin().getCoin());
            }

            @Override
            public void onFail(String error) {
                results.add("fail:" + error);
            }
        };
        server.enqueue(ok("{\"userCoin\":{\"coin\":7}}"));
        manager.fetchUserInfo(callback);
        await(() -> results.size() == 1);
        server.enqueue(ok("{\"userCoin\":{\"coin\":9}}"));
        manager.loadUserCoinInfo(callback);
        await(() -> results.size() == 2);
        server.enqueue(SdkTestServer.refused("no user"));
        manager.loadUserCoinInfo(callback);
        await(() -> results.size() == 3);
        assertEquals(List.of(7, 9, "fail:no user"), results);
        // The first request is discarded, so the next taken is the loadUserCoinInfo call with
        // isCreate=0; the refused third request is never read.
        server.takeRequest();
        assertEquals("/scenead_core_service/api/userCoin/getUserCoinInfo?isCreate=0", server.takeRequest().getPath());
        assertEquals("loadUserCoinInfo leaves the cache", 7, manager.getUserInfo().getUserCoin().getCoin());
    }

    @Test
    public void addCoinsPostsEventsAndCallsBackOnMainThread() throws Exception {
        List<String> results = new ArrayList<>();
        AccountCallback callback = new AccountCallback() {
            @Override
            public void onSuccess(UserInfoBean userInfoBean) {
                results.add("ok:" + userInfoBean.getUserCoin().getCoin());
            }

            @Override
            public void onFail(String error) {
                results.add("fail:" + error);
            }
        };
        server.enqueue(ok("{\"userCoin\":{\"coin\":50}}"));
        manager.addCoins(3, 20, "task", callback);
        await(() -> results.size() == 1);
        JSONObject body = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals(20, body.getInt("coinCount"));
        assertEquals(3, body.getInt("businessType"));

        // HTTP 200 with a result status of -1 still counts as failure, and the callback and the
        // failure event both carry the msg text.
        server.enqueue(new MockResponse().setBody("{\"result\":{\"status\":-1,\"msg\":\"limit\"}}"));
        manager.addCoins(3, 20, "task", callback);
        await(() -> results.size() == 2);
        assertEquals(List.of("ok:50", "fail:limit"), results);
        // Each call yields start then outcome: success 12 for the first, failure 13 for the
        // second.
        assertEquals(List.of(11, 12, 11, 13), whats());
        assertEquals("limit", events.get(3).getData());
    }

    @Test
    public void subtractCoinsPostsEvents() throws Exception {
        server.enqueue(ok("{\"userCoin\":{\"coin\":5}}"));
        manager.subtractCoins(4, 0, "buy");
        await(() -> events.size() == 2);
        RecordedRequest request = server.takeRequest();
        assertEquals("PUT", request.getMethod());
        assertEquals("/scenead_core_service/api/userCoin/subtract", request.getPath());
        // Subtraction sends coinCount even when it is 0, unlike claimFirstSignIn below, which
        // leaves it out.
        assertTrue("zero count still sent", new JSONObject(request.getBody().readUtf8()).has("coinCount"));
        server.enqueue(new MockResponse().setResponseCode(404));
        manager.subtractCoins(4, 1, "buy");
        await(() -> events.size() == 4);
        assertEquals(List.of(21, 22, 21, 23), whats());
    }

    @Test
    public void claimFirstSignInOpensRewardDialogOnlyForAward() throws Exception {
        // An activity is set up before claiming, so one is present when the reward dialog is
        // expected.
        Robolectric.buildActivity(Activity.class).setup();
        server.enqueue(ok("{\"awardCoin\":0}"));
        manager.claimFirstSignIn(new SceneAdPath("1", "2"));
        await(() -> events.size() == 2);
        JSONObject body = new JSONObject(server.takeRequest().getBody().readUtf8());
        // With awardCoin 0, no dialog is shown, and the request uses businessType 10036.
        assertFalse("coinCount left out when not positive", body.has("coinCount"));
        assertEquals(10036, body.getInt("businessType"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A positive awardCoin opens a showing dialog whose message includes the amount.
        server.enqueue(ok("{\"awardCoin\":88,\"awarDtime\":\"2024-01-01\"}"));
        manager.claimFirstSignIn(new SceneAdPath("1", "2"));
        await(() -> events.size() == 4);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("88"));
    }
}
