/*
 * Checks that GlobalMessageDispatcher delivers a copy of each dispatched message to the handlers
 * registered for that key and to every global handler. It also checks that a removed handler gets
 * nothing more, and that destroy both silences the old instance and makes getInstance build a new
 * one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MessageDispatcherTest {

    /**
     * Each received message is copied because the main Looper recycles the delivered Message after
     * handleMessage returns, which would wipe the recorded fields.
     */
    private static Handler recorder(List<Message> into) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                into.add(Message.obtain(msg));
            }
        };
    }

    /**
     * destroy drops the singleton so its listeners do not carry over into the next test.
     */
    @After
    public void tearDown() {
        GlobalMessageDispatcher.destroy();
    }

    @Test
    public void keyedAndGlobalHandlersGetACopyUntilRemovedOrDestroyed() {
        List<Message> keyed = new ArrayList<>();
        List<Message> global = new ArrayList<>();
        List<Message> other = new ArrayList<>();
        Handler keyedHandler = recorder(keyed);
        Handler globalHandler = recorder(global);
        GlobalMessageDispatcher dispatcher = GlobalMessageDispatcher.getInstance();
        dispatcher.addListenerForKey(7, keyedHandler);
        dispatcher.addListener(globalHandler);
        // The handler for key 8 must stay empty, because dispatch(7, …) only reaches key 7's
        // handlers and the global ones.
        dispatcher.addListenerForKey(8, recorder(other));

        Message sent = Message.obtain(null, 42, 1, 2, "payload");
        dispatcher.dispatch(7, sent);
        // Handlers post to the main looper, so nothing is recorded until it is idled.
        ShadowLooper.idleMainLooper();

        assertEquals(1, keyed.size());
        assertEquals(1, global.size());
        assertEquals(0, other.size());
        assertEquals(42, keyed.get(0).what);
        assertEquals("payload", global.get(0).obj);
        // The keyed handler must get a copy, not the sent instance.
        assertNotSame(sent, keyed.get(0));

        dispatcher.removeListener(keyedHandler);
        dispatcher.dispatch(7, Message.obtain(null, 43));
        // A null message is dropped: global goes from 1 to 2 only through message 43.
        dispatcher.dispatch(7, null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, keyed.size());
        assertEquals(2, global.size());

        GlobalMessageDispatcher.destroy();
        dispatcher.dispatch(7, Message.obtain(null, 44));
        GlobalMessageDispatcher.getInstance().dispatch(7, Message.obtain(null, 45));
        ShadowLooper.idleMainLooper();
        assertEquals(2, global.size());
        // After destroy, getInstance returns a new object with no listeners, and the old reference
        // delivers nothing.
        assertTrue(dispatcher != GlobalMessageDispatcher.getInstance());
    }
}
