package unnamed;

/**
 * A message from the web page to the app screens over EventBus (add_video, switch_video_status,
 * next_video, current_video_percent), or from the WeChat sign-in to the pages (wechat_login).
 */
public class BusEvent {
    private final String action;
    private final String data;

    /**
     * Fields are final with no setters, so one event can go to several subscribers unchanged.
     */
    public BusEvent(String action, String data) {
        this.action = action;
        this.data = data;
    }

    public String getAction() {
        return action;
    }

    public String getData() {
        return data;
    }
}
