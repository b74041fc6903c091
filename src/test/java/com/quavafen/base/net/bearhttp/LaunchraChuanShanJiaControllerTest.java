package com.quavafen.base.net.bearhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavafen.base.utils.ContextUtil;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchraChuanShanJiaControllerTest {

    private final MockWebServer server = new MockWebServer();
    private final Recorder recorder = new Recorder();
    private LaunchraChuanShanJiaController controller;

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("link.server", server.url("/").toString());
        ContextUtil.get().initContext(RuntimeEnvironment.getApplication());
        NetWorkManagerBear.getInstance().init();
        // The singleton keeps the service of the Retrofit it first saw; start from this server's.
        Field instance = LaunchraChuanShanJiaController.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        controller = LaunchraChuanShanJiaController.getInstance();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("link.server");
        server.shutdown();
    }

    private void respond(String body) {
        server.enqueue(new MockResponse().setBody(body));
    }

    /** The next listener call, waiting for it on the main looper; null when none comes. */
    private String nextEvent() throws InterruptedException {
        for (int i = 0; i < 100 && recorder.events.isEmpty(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return recorder.events.isEmpty() ? null : recorder.events.remove(0);
    }

    @Test
    public void gameParamsGoToSuccessIllegalOrFailedWithPheadAndJsonHeaders() throws Exception {
        String ok = "{\"result\":{\"status\":1},\"data\":{\"value\":\"game-1\"}}";
        respond(ok);
        controller.getGameParams("1", "llk_game_link_v2", recorder);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET", request.getMethod());
        assertEquals("/whale-game-app/sys-config/getConfig?type=1&paramKey=llk_game_link_v2", request.getPath());
        assertEquals(NetWorkManagerBear.CONTENT_TYPE, request.getHeader("Content-type"));
        assertTrue(new JSONObject(request.getHeader("phead")).has("prdid"));
        assertEquals("success " + ok, nextEvent());

        respond("{\"result\":{\"status\":-1,\"errorcode\":-20}}");
        controller.getGameParams("1", "llk_game_link_v2", recorder);
        assertTrue(nextEvent().startsWith("illegal {\"result\":{\"status\":-1"));

        respond("{\"result\":{\"status\":0}}");
        controller.getGameParams("1", "llk_game_link_v2", recorder);
        assertEquals(null, nextEvent());

        server.enqueue(new MockResponse().setResponseCode(500));
        controller.getGameParams("1", "llk_game_link_v2", recorder);
        assertTrue(nextEvent().startsWith("failed HTTP 500"));
    }

    @Test
    public void updateAndAbTestPassOnlyDataAndActiveEveryNeedsData() throws Exception {
        respond("{\"result\":{\"status\":1},\"data\":{\"versionCode\":7}}");
        controller.checkUpdate(recorder);
        assertEquals("/whale-game-app/version/info", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        assertEquals("success {\"versionCode\":7}", nextEvent());

        respond("{\"result\":{\"status\":1},\"data\":{\"value\":\"30\"}}");
        controller.getAppAbTest(recorder, "1000130");
        assertEquals("/whale-game-app/abTest/findAbTest?businessCode=1000130",
                server.takeRequest(5, TimeUnit.SECONDS).getPath());
        assertEquals("success {\"value\":\"30\"}", nextEvent());

        respond("{\"result\":{\"status\":1}}");
        controller.requestActiveEvery(recorder);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST /whale-game-user/activation/activate/every HTTP/1.1", request.getRequestLine());
        assertEquals("{}", request.getBody().readUtf8());
        assertEquals(null, nextEvent());

        respond("{\"result\":{\"status\":1},\"data\":{}}");
        controller.requestActiveEvery(recorder);
        assertEquals("success {\"result\":{\"status\":1},\"data\":{}}", nextEvent());
    }

    @Test
    public void customBodyKeepsValuesAsJsonWithTheSharedContentType() throws Exception {
        JsonObject json = new JsonObject();
        json.addProperty("name", "a");
        json.addProperty("count", 3);
        json.add("tags", new JsonArray());
        RequestBody body = CustomBodyBear.getData(json);
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        assertEquals(NetWorkManagerBear.CONTENT_TYPE.toLowerCase(), body.contentType().toString().toLowerCase());
        JSONObject sent = new JSONObject(buffer.readUtf8());
        assertEquals("a", sent.getString("name"));
        assertEquals(3, sent.getInt("count"));
        assertEquals(0, sent.getJSONArray("tags").length());
    }

    private static class Recorder implements LaunchraChuanShanJiaController.LaunchraChuanShanJiaListener,
            LaunchraChuanShanJiaController.NewLaunchraChuanShanJiaListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onSuccess(JSONObject jsonObject) {
            events.add("success " + jsonObject);
        }

        @Override
        public void onIllegal(JSONObject jsonObject) {
            events.add("illegal " + jsonObject);
        }

        @Override
        public void onFailed(String msg) {
            events.add("failed " + msg);
        }
    }
}
