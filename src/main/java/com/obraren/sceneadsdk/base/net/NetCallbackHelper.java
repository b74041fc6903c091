/*
 * Null-safe calls to a NetCallback, so callers may pass null. The callback runs on the caller's
 * thread, with no thread switch.
 */
package com.obraren.sceneadsdk.base.net;

/**
 * Calls a {@link NetCallback} when there is one.
 */
public class NetCallbackHelper {

    public static <T> void notifySuccess(NetCallback<T> callback, T data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    public static void notifyFail(NetCallback<?> callback, String error) {
        if (callback != null) {
            callback.onFail(error);
        }
    }
}
