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

    private static volatile PushManager sInstance;
    private final SharedPreferences preferences;

    private PushManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("push", Context.MODE_PRIVATE);
    }

    public static PushManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PushManager.class) {
                if (sInstance == null) {
                    sInstance = new PushManager(context);
                }
            }
        }
        return sInstance;
    }

    public void updatePushId(int type, String pushId) {
        preferences.edit().putInt("push_id_type", type).putString("push_id", pushId).apply();
    }

    public synchronized void addMessageInfo(MessageInfo info) {
        try {
            JSONArray messages = new JSONArray(preferences.getString("messages", "[]"));
            messages.put(new JSONObject()
                    .put("msgId", info.msgId)
                    .put("title", info.title)
                    .put("content", info.content)
                    .put("action", info.action)
                    .put("time", info.time));
            preferences.edit().putString("messages", messages.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
