package com.quavafen.push.bean;

/**
 * A received push message.
 */
public class MessageInfo {
    /**
     * A null field is left out of the stored JSON.
     */
    public String msgId;
    public String title;
    public String content;
    /** What opening the message does, e.g. a page URL. */
    public String action;
    public long time;
}
