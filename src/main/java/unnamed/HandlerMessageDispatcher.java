/*
 * Delivers each dispatched Message to a registered Handler by posting a separate copy.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

public class HandlerMessageDispatcher extends WeakListenerRegistry<Handler, Message> {

    @Override
    protected void dispatchTo(final Handler handler, final Message msg) {
        if (handler == null || msg == null) {
            return;
        }

        // Each handler receives its own copy, because one Message object cannot sit in several
        // queues at once, and the caller's original stays untouched.
        final Message copy = new Message();
        copy.copyFrom(msg);
        handler.sendMessage(copy);
    }
}
