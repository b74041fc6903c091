/*
 * The four calls a timer answers to; NoLimitTimer does nothing on each.
 */
package unnamed;

/**
 * 防沉迷定时器的控制接口
 */
public interface TimerControl {

    void start();

    void stop();

    void pause();

    void resume();
}
