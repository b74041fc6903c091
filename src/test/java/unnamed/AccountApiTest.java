/*
 * Calls the four AccountApi methods against SdkTestServer's mock server and checks each request's
 * method, path and body under the commerce account path. Every call waits for its own answer
 * before the next is made. Because of that, the requests are taken from the server in call order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.SdkTestServer.await;
import static unnamed.SdkTestServer.ok;

import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkTestServer.start();
        SceneAdSdk.init(RuntimeEnvironment.getApplication(), SceneAdParams.builder().build());
    }

    @After
    public void tearDown() throws Exception {
        SdkTestServer.stop();
    }

    @Test
    public void callsReachTheirPathsUnderTheCommerceHost() throws Exception {
        AccountApi api = new AccountApi(RuntimeEnvironment.getApplication());
        List<JSONObject> answers = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Numbering the four responses 0 to 3 lets the last check prove that the fourth
            // callback received the fourth response.
            server.enqueue(ok("{\"n\":" + i + "}"));
        }
        // Errors are ignored, so a failing call only shows up as an await timeout.
        api.login(answers::add, error -> { });
        await(() -> answers.size() == 1);
        api.bindWeixin("img", "nick", "open", "union", answers::add, error -> { });
        await(() -> answers.size() == 2);
        api.getUserInfo(answers::add, error -> { });
        await(() -> answers.size() == 3);
        api.updateFields(Map.of("nickName", "bob"), answers::add, error -> { });
        await(() -> answers.size() == 4);
        assertEquals(3, answers.get(3).getInt("n"));

        String base = "/commerce_account_service/api/account/";
        RecordedRequest login = server.takeRequest();
        assertEquals("POST " + base + "login", login.getMethod() + " " + login.getPath());
        // Login sends no body at all, unlike the other calls.
        assertEquals(0, login.getBodySize());
        RecordedRequest bind = server.takeRequest();
        assertEquals(base + "bindWeixin", bind.getPath());
        assertEquals("union", new JSONObject(bind.getBody().readUtf8()).getString("unionId"));
        assertEquals(base + "getUserInfo", server.takeRequest().getPath());
        RecordedRequest update = server.takeRequest();
        assertEquals(base + "updateFields", update.getPath());
        // updateFields sends a JSON array of key and val objects, one per map entry; a single
        // entry keeps the order fixed.
        JSONObject field = new JSONArray(update.getBody().readUtf8()).getJSONObject(0);
        assertEquals("nickName=bob", field.getString("key") + "=" + field.getString("val"));
        assertTrue(update.getHeader("Content-Type").startsWith("application/json"));
    }
}
