/*
 * Drives PreloadManager against a local MockWebServer to check its scrolling rules. A task behind
 * the current page is stopped, and new tasks wait while scrolling. On resume only the task ahead
 * downloads. getPlayUrl returns a file: URL for a finished download and the original URL
 * otherwise.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreloadManagerTest {

    private final MockWebServer server = new MockWebServer();
    private PreloadManager preload;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every answer is 20000 zero bytes; at 1000 bytes per second the slow one needs
                // about 20 s, far longer than the test.
                MockResponse response = new MockResponse().setBody(new Buffer().write(new byte[20000]));
                // "slow" trickles out, so it is still loading when scrolling starts
                return request.getPath().startsWith("/slow") ? response.throttleBody(1000, 1, TimeUnit.SECONDS) : response;
            }
        });
        // Port 0 binds any free port on the loopback address.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // The shared instance is released in tearDown so its tasks and state do not leak into
        // later tests.
        preload = PreloadManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        preload.release();
        server.shutdown();
    }

    private String url(String name) {
        return server.url("/" + name + ".mp4").toString();
    }

    /** Waits for a finished download in the cache folder (getPlayUrl would stop a running one). */
    private void awaitCachedFile() throws InterruptedException {
        // The loop waits up to 100 × 50 ms = 5 s and ignores .tmp names. On timeout it returns
        // silently, and the getPlayUrl assertion then fails instead.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "video-preload");
        for (int i = 0; i < 100; i++) {
            String[] names = dir.list((d, name) -> !name.endsWith(".tmp"));
            if (names != null && names.length > 0) {
                return;
            }
            Thread.sleep(50);
        }
    }

    @Test
    public void downloadsAheadOfScrollingAndPlaysFinishedOnesFromCache() throws Exception {
        preload.addPreloadTask(url("slow"), 0);
        // takeRequest returns null after 5 s with no request, and getPath would then throw.
        assertEquals("/slow.mp4", server.takeRequest(5, TimeUnit.SECONDS).getPath());

        // Scrolling forward from page 1 stops the unfinished task behind it; new tasks wait.
        preload.pausePreload(1, false);
        preload.addPreloadTask(url("behind"), 0);
        preload.addPreloadTask(url("ahead"), 2);
        // After 300 ms the count is still 1, so neither task added while paused has sent a
        // request.
        Thread.sleep(300);
        assertEquals(1, server.getRequestCount());

        // Scrolling stops: only the task ahead runs, and a finished download plays from the cache.
        preload.resumePreload(1, false);
        assertEquals("/ahead.mp4", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        awaitCachedFile();
        assertTrue(preload.getPlayUrl(url("ahead")).startsWith("file:"));
        // A count of 2 shows the behind task was never requested.
        assertEquals(2, server.getRequestCount());
        // The unfinished slow download gets its original network URL back.
        assertEquals(url("slow"), preload.getPlayUrl(url("slow")));
        assertEquals(url("behind"), preload.getPlayUrl(url("behind")));
    }
}
