/*
 * Null-safe calls to a RequestCallback, so callers may pass null. The callback runs on the
 * caller's thread, with no thread switch.
 */
package com.obraren.sceneadsdk.base.net;

/**
 * Calls a {@link RequestCallback} when there is one.
 */
public class CallbackHelper {

    public static <T> void success(RequestCallback<T> callback, T data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    public static void fail(RequestCallback<?> callback, String error) {
        if (callback != null) {
            callback.onFail(error);
        }
    }
}
