/*
 * Sends one bind call through NetWorkManagerBear's Retrofit client to a MockWebServer and checks
 * the request and the reply. The call must be a POST to /whale-user/auth/taobao/bind whose body is
 * the JSON built here, unchanged. The reply body must come back as sent.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.quavafen.base.net.bearhttp.CustomBodyBear;
import com.quavafen.base.net.bearhttp.NetWorkManagerBear;
import com.quavafen.base.utils.ContextUtil;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaobaoBindApiTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // Clearing link.server keeps later tests from reaching this server after shutdown.
        System.clearProperty("link.server");
        server.shutdown();
    }

    @Test
    public void bindPostsTheBodyToTheBindPath() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // One queued answer is enough, because the test makes exactly one call.
        server.enqueue(new MockResponse().setBody("{\"result\":{\"status\":1}}"));
        // The property is set before init is called so the client targets this server.
        System.setProperty("link.server", server.url("/").toString());
        ContextUtil.get().initContext(RuntimeEnvironment.getApplication());
        NetWorkManagerBear.getInstance().init();
        JsonObject json = new JsonObject();
        json.addProperty("accessToken", "tb-token");

        // blockingFirst waits for the first emission, and string() reads the raw reply body.
        String reply = NetWorkManagerBear.getInstance().getRetrofit().create(TaobaoBindApi.class)
                .bindTaobaoAccount(CustomBodyBear.getData(json)).blockingFirst().string();

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // The whole request line is compared, so method, path and HTTP version must all match.
        assertEquals("POST /whale-user/auth/taobao/bind HTTP/1.1", request.getRequestLine());
        // CustomBodyBear.getData must send the JSON as-is, with no envelope around it.
        assertEquals("{\"accessToken\":\"tb-token\"}", request.getBody().readUtf8());
        assertEquals("{\"result\":{\"status\":1}}", reply);
    }
}
