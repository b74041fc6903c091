/*
 * A TimerControl whose four calls do nothing, so it sets no limit.
 */
package unnamed;

/**
 * 无时间限制的空计时器
 */
class NoLimitTimer implements TimerControl {

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }
}
