/*
 * Process-wide registry of handler classes by name, plus a one-shot callback that runs when a
 * landing page finishes its task.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * 互动广告落地页的 JS handler 登记，以及落地页任务完成的回调
 */
public class HdWebHandlerManager {
    private static final HdWebHandlerManager INSTANCE = new HdWebHandlerManager();

    private final Map<String, Class<?>> handlers = new HashMap<>();
    private Runnable taskCallback;

    public static HdWebHandlerManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerHandler(String name, Class<?> handlerClass) {
        // A later registration under the same name replaces the earlier class.
        handlers.put(name, handlerClass);
    }

    public synchronized void setTaskCallback(Runnable taskCallback) {
        // Replaces any pending callback, so only the latest one set is run.
        this.taskCallback = taskCallback;
    }

    /**
     * 落地页任务完成：回调一次后清除
     */
    public void notifyTaskFinish() {
        Runnable callback;
        // Taking and clearing the callback under the lock lets only one caller run it. It runs
        // outside the lock, so threads calling the synchronized methods are not held up meanwhile.
        synchronized (this) {
            callback = taskCallback;
            taskCallback = null;
        }
        if (callback != null) {
            callback.run();
        }
    }
}
