package com.quavafen.base.download;

/**
 * Posted on EventBus by the downloads; what 100086 carries a JSONObject with "percent" and "path".
 */
public class DownloadEvent {
    private final int what;
    private final Object data;

    public DownloadEvent(int what, Object data) {
        this.what = what;
        this.data = data;
    }

    public int getWhat() {
        return what;
    }

    /**
     * Its type depends on what; for 100086 it is a JSONObject.
     */
    public Object getData() {
        return data;
    }
}
