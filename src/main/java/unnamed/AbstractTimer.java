/*
 * Runs a subclass's run() again and again on the main thread by posting one message type to a
 * handler bound to the main looper. start posts the first tick, after an optional initial delay.
 * Each handled tick calls run and then posts the next tick intervalMs later, unless stop has set
 * paused. pause drops pending ticks without touching paused, so resume can restart the chain one
 * interval later. Subclasses set intervalMs and initialDelayMs through the protected setters
 * before calling start.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

/**
 * 定时器公共部分抽取
 */
public abstract class AbstractTimer implements TimerControl, Runnable {

    private static final int MSG_TICK = 1;
    /**
     * Ten seconds between ticks unless a subclass calls setIntervalMs.
     */
    protected static final int DEFAULT_INTERVAL_MS = 10000;
    protected Handler handler;
    private int intervalMs = DEFAULT_INTERVAL_MS;
    private long initialDelayMs = 0;
    private boolean paused;

    protected AbstractTimer() {
        initHandler();
    }

    @Override
    public void start() {
        if (initialDelayMs > 0) {
            handler.sendEmptyMessageDelayed(MSG_TICK, initialDelayMs);
            AntiAddictionLog.info("anti_addiction", "sendEmptyMessageDelayed " + initialDelayMs);
        } else {
            handler.sendEmptyMessage(MSG_TICK);
        }
    }

    @Override
    public void stop() {
        paused = true;
        handler.removeMessages(MSG_TICK);
    }

    protected final class TickHandler extends Handler {

        private TickHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // The initial delay applies only to the first tick; once it is cleared, a later call
            // to start posts its first tick at once.
            initialDelayMs = 0;
            run();
            // The next tick is scheduled after run, so run's own duration stretches the period;
            // a run that stopped the timer schedules none.
            if (!paused) {
                sendEmptyMessageDelayed(MSG_TICK, intervalMs);
            }
        }
    }

    protected void setIntervalMs(int intervalMs) {
        this.intervalMs = intervalMs;
    }

    protected void setInitialDelayMs(long initialDelayMs) {
        this.initialDelayMs = initialDelayMs;
    }

    @Override
    public void resume() {
        handler.sendEmptyMessageDelayed(MSG_TICK, intervalMs);
        AntiAddictionLog.info("anti_addiction", "resume timer");
    }

    @Override
    public void pause() {
        handler.removeMessages(MSG_TICK);
        AntiAddictionLog.info("anti_addiction", "pause timer");
    }

    private void initHandler() {
        handler = new TickHandler(Looper.getMainLooper());
    }
}
