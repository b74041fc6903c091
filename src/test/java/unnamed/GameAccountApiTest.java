/*
 * Tests the network layer against SdkTestServer's MockWebServer. Login, session login and register
 * must each send a POST to their path with the body encrypted as one Base64 RSA block. A JSON
 * answer must be parsed into GameAccountLoginResponse, or into a fastjson JSONObject for register,
 * and a refusal must reach onFail. Every callback appends to results in order, and each test waits
 * with await until the list reaches the expected size.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.SdkTestServer.await;
import static unnamed.SdkTestServer.ok;

import android.util.Base64;

import com.obraren.antiaddictionsdk.net.decode.GameAccountLoginResponse;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.net.NetCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameAccountApiTest {

    private MockWebServer server;
    /**
     * Success data and "fail:"-prefixed error strings are appended here in arrival order.
     */
    private final List<Object> results = new ArrayList<>();

    /**
     * Generic, so one list can collect every response type.
     */
    private <T> NetCallback<T> callback() {
        return new NetCallback<T>() {
            @Override
            public void onSuccess(T data) {
                results.add(data);
            }

            @Override
            public void onFail(String error) {
                results.add("fail:" + error);
            }
        };
    }

    @Before
    public void setUp() throws Exception {
        server = SdkTestServer.start();
        SceneAdSdk.init(RuntimeEnvironment.getApplication(), SceneAdParams.builder().build());
    }

    @After
    public void tearDown() throws Exception {
        SdkTestServer.stop();
    }

    /** The body is {"code": Base64 of one 2048-bit RSA block}, never the plain JSON. */
    private static void assertEncrypted(RecordedRequest request, String path) throws Exception {
        assertEquals("POST " + path, request.getMethod() + " " + request.getPath());
        String body = request.getBody().readUtf8();
        JSONObject json = new JSONObject(body);
        // The body has exactly one key, code.
        assertEquals(1, json.length());
        // 256 bytes is 2048 bits divided by 8, i.e. one RSA block.
        assertEquals(256, Base64.decode(json.getString("code"), Base64.DEFAULT).length);
        // The password and session token passed below both contain "secret", so neither may appear
        // in plain text.
        assertFalse(body.contains("secret"));
    }

    @Test
    public void loginSendsEncryptedBodyAndParsesTheAnswer() throws Exception {
        GameAccountLoginApi api = new GameAccountLoginApi();
        // A fractional maximum of 1.5 hours checks that the field is parsed as a double.
        server.enqueue(ok("{\"token\":\"tk\",\"deviceId\":\"dev\",\"isAdult\":true,"
                + "\"juvenilesPlayGameMaxHour\":1.5}"));
        api.login("user", "secret", callback());
        await(() -> results.size() == 1);
        GameAccountLoginResponse response = (GameAccountLoginResponse) results.get(0);
        assertEquals("tk", response.getToken());
        assertEquals("dev", response.getDeviceId());
        assertTrue(response.getIsAdult());
        assertEquals(1.5, response.getJuvenilesPlayGameMaxHour(), 0);
        assertEncrypted(server.takeRequest(), "/commerce_common_service/api/game/account/login2");

        server.enqueue(SdkTestServer.refused("用户不存在"));
        // Session login uses the same login2 path, and a refusal reaches onFail with the server's
        // message.
        api.loginWithSession("user", "secret-token", callback());
        await(() -> results.size() == 2);
        assertEquals("fail:用户不存在", results.get(1));
        assertEncrypted(server.takeRequest(), "/commerce_common_service/api/game/account/login2");
    }

    @Test
    public void answerIsParsedFromWhatTheDecoderGives() throws Exception {
        // The encoder is null and the decoder strips the "enc-" prefix, so "enc-tk" in the raw
        // answer must come back as "tk". This proves parsing runs on the decoded text.
        BaseNetRequest<GameAccountLoginResponse> request = new BaseNetRequest<GameAccountLoginResponse>() {
            @Override
            protected NetEncoder getEncoder() {
                return null;
            }

            @Override
            protected NetEncoder getDecoder() {
                return text -> text.replace("enc-", "");
            }
        };
        server.enqueue(ok("{\"token\":\"enc-tk\"}"));
        request.requestJson(RuntimeEnvironment.getApplication(), server.url("/decoded").toString(), "{}", callback());
        await(() -> results.size() == 1);
        assertEquals("tk", ((GameAccountLoginResponse) results.get(0)).getToken());
    }

    @Test
    public void registerSendsEncryptedBodyToRegisterPath() throws Exception {
        server.enqueue(ok("{\"userName\":\"u\"}"));
        new GameAccountRegister().register("u", "secret", "张三", "110101199003074514", callback());
        await(() -> results.size() == 1);
        // Fully qualified because org.json.JSONObject is already imported for the request checks.
        assertEquals("u", ((com.alibaba.fastjson.JSONObject) results.get(0)).getString("userName"));
        assertEncrypted(server.takeRequest(), "/commerce_common_service/api/game/account/register");
    }
}
