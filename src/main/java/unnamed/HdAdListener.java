/*
 * Callbacks for interactive ads: a click, and the landing page reporting that its task is done.
 */
package unnamed;

/**
 * 互动广告回调：点击，以及落地页任务完成
 */
public interface HdAdListener {
    void onAdClick();

    void onTaskFinish();
}
