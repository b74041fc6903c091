/*
 * Checks that InnerThirdPartyStatistics uploads an event only when its name is in the static keys
 * collection, and what that upload looks like on the wire. Each test starts its own loopback
 * server and sets link.server before initialising the network manager. Tear-down empties keys so
 * listed names do not carry over into later tests.
 */
package com.quavafen.link.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.quavafen.base.net.bearhttp.NetWorkManagerBear;
import com.quavafen.base.utils.ContextUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InnerThirdPartyStatisticsTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("link.server", server.url("/").toString());
        ContextUtil.get().initContext(RuntimeEnvironment.getApplication());
        NetWorkManagerBear.getInstance().init();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("link.server");
        InnerThirdPartyStatistics.keys.clear();
        server.shutdown();
    }

    @Test
    public void onlyListedKeysAreSubmittedAsLogs() throws Exception {
        // Two responses are queued although one request is expected, so a second, unwanted upload
        // would still be answered and recorded, and the final wait would catch it.
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{}"));
        Context context = RuntimeEnvironment.getApplication();
        InnerThirdPartyStatistics statistics = new InnerThirdPartyStatistics();
        InnerThirdPartyStatistics.keys.add("ad_show");

        // ad_click is not listed, so it must produce no request; because it is sent first, any
        // request from it would be the first one taken and fail the event check.
        statistics.execUpload(context, "ad_click", new JSONObject().put("position", "1"));
        statistics.execUpload(context, "ad_show", new JSONObject().put("position", "20012"));

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("POST", request.getMethod());
        assertEquals("/whale-game-ad/log/encrypt/yema", request.getPath());
        assertNotNull(request.getHeader("phead"));
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("ad_show", body.getString("event"));
        assertEquals("20012", body.getJSONObject("properties").getString("position"));
        assertTrue(request.getHeader("Content-type").startsWith("application/json"));
        // Waits one more second for any further request; null means only the ad_show upload went
        // out.
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
    }
}
