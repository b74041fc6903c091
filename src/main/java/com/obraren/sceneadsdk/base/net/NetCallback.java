/*
 * Result callback receiving either the value or an error message.
 */
package com.obraren.sceneadsdk.base.net;

public interface NetCallback<T> {

    void onSuccess(T data);

    void onFail(String error);
}
