package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;

/**
 * One local MockWebServer for every test that reaches the SDK's servers: AccountApiUrls reads the
 * server once per class load, and Robolectric keeps loaded classes from one test to the next.
 */
public final class SdkTestServer {

    private static MockWebServer server;

    private SdkTestServer() {
    }

    /** The server with no queued answers or requests left, and link.server pointing at it. */
    public static synchronized MockWebServer start() throws IOException, InterruptedException {
        if (server == null) {
            server = new MockWebServer();
            server.start(InetAddress.getByName("127.0.0.1"), 0);
        }
        // A fresh QueueDispatcher drops answers that an earlier test queued but never used.
        server.setDispatcher(new QueueDispatcher());
        // A timeout of 0 returns null at once when no request is left, which ends the loop.
        while (server.takeRequest(0, TimeUnit.MILLISECONDS) != null) {
            // drop what earlier tests left
        }
        // This is set on every start, because stop clears it.
        System.setProperty("link.server", server.url("/").toString());
        return server;
    }

    /**
     * The server keeps running for the next test; only the property is removed.
     */
    public static void stop() {
        System.clearProperty("link.server");
    }

    /** An answer in the envelope of the SDK's services. */
    public static MockResponse ok(String data) {
        // Status 1 marks success and 0 a refusal. data is inserted as is, so it must already be
        // JSON.
        return new MockResponse().setBody("{\"result\":{\"status\":1},\"data\":" + data + "}");
    }

    public static MockResponse refused(String msg) {
        return new MockResponse().setBody("{\"result\":{\"status\":0,\"msg\":\"" + msg + "\"}}");
    }

    /** Runs the main looper until done holds (Volley answers arrive there), at most 5 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // The clock is checked before each idle, so a condition that never holds fails after 5 s
        // instead of hanging.
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
