package com.quavafen.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavafen.push.bean.MessageInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the push client id in use and the received messages, in the "push" preferences
 * ("push_id", "push_id_type", "messages" as a JSON array).
 */
public class PushManager {

    private final SharedPreferences preferences;

    private PushManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("push", Context.MODE_PRIVATE);
    }

    /**
     * All state lives in the preferences, so a manager over the given context is all it takes.
     */
    public static PushManager getInstance(Context context) {
        return new PushManager(context);
    }

    public void updatePushId(int type, String pushId) {
        preferences.edit().putInt("push_id_type", type).putString("push_id", pushId).apply();
    }

    public void addMessageInfo(MessageInfo info) {
        // The lock is the class, not the instance, because getInstance builds a new manager on
        // each call; without it two adds could read the same list and one message would be lost.
        synchronized (PushManager.class) {
            addMessage(info);
        }
    }

    private void addMessage(MessageInfo info) {
        try {
            // A stored value that is not a JSON array throws, and the new message is dropped.
            JSONArray messages = new JSONArray(preferences.getString("messages", "[]"));
            // A null field is left out of the stored object.
            messages.put(new JSONObject()
                    .put("msgId", info.msgId)
                    .put("title", info.title)
                    .put("content", info.content)
                    .put("action", info.action)
                    .put("time", info.time));
            preferences.edit().putString("messages", messages.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
