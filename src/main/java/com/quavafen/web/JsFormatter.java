package com.quavafen.web;

import java.util.HashMap;
import java.util.Map;

/**
 * description ：拼装调用页面js回调的语句，并给页面消息名分配消息id
 */
public class JsFormatter {

    private static final String JS_PREFIX = "javascript:";

    /**
     * First id handed out; names get consecutive ids from here, one per name for the whole process.
     */
    private static final int FIRST_MESSAGE_ID = 0x4000;

    private static final Map<String, Integer> MESSAGE_IDS = new HashMap<>();

    /**
     * Builds "javascript:fn(arg)" for a callback name: a string argument becomes a quoted js string,
     * numbers and booleans stay as they are, null passes no argument.
     */
    public static String format(String js, Object arg) {
        // Whitespace and a leading "javascript:" are dropped, so either form gives exactly one
        // prefix.
        String fn = js.trim();
        if (fn.startsWith(JS_PREFIX)) {
            fn = fn.substring(JS_PREFIX.length());
        }
        String value;
        if (arg == null) {
            value = "";
        } else if (arg instanceof Number || arg instanceof Boolean) {
            value = String.valueOf(arg);
        } else {
            // Other objects are quoted via String.valueOf, so a JSONObject reaches the page as a
            // string: fn('{"a":1}').
            value = quote(String.valueOf(arg));
        }
        return JS_PREFIX + fn + "(" + value + ")";
    }

    /**
     * 消息名对应的消息id，同一名字始终得到同一个id
     */
    public static synchronized int getMessageId(String name) {
        Integer id = MESSAGE_IDS.get(name);
        if (id == null) {
            // Ids follow first use and are never removed: the first name gets 0x4000, the next
            // 0x4001.
            id = FIRST_MESSAGE_ID + MESSAGE_IDS.size();
            MESSAGE_IDS.put(name, id);
        }
        return id;
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 2).append('\'');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\'':
                case '\\':
                    // Escaped so the string cannot end early: it's becomes 'it\'s'.
                    sb.append('\\').append(c);
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '%':
                    // loadUrl percent-decodes javascript: urls
                    sb.append("\\x25");
                    break;
                case '\u2028':
                case '\u2029':
                    sb.append(String.format("\\u%04x", (int) c));
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.append('\'').toString();
    }
}
