/*
 * Copies msgId, title, content, action and time from push JSON into a MessageInfo, reading missing
 * strings as empty and a missing time as now; a message with neither title nor content yields
 * null.
 */
package unnamed;

import android.text.TextUtils;

import com.quavafen.push.bean.MessageInfo;

import org.json.JSONObject;

/**
 * Reads a push message; one with neither title nor content gives null.
 */
public class MessageInfoParser {

    public static MessageInfo parse(JSONObject json) {
        MessageInfo info = new MessageInfo();
        info.msgId = json.optString("msgId");
        info.title = json.optString("title");
        info.content = json.optString("content");
        info.action = json.optString("action");
        info.time = json.optLong("time", System.currentTimeMillis());
        if (TextUtils.isEmpty(info.title) && TextUtils.isEmpty(info.content)) {
            return null;
        }
        return info;
    }
}
