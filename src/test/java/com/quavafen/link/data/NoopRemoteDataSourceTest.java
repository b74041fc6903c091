/*
 * Checks that NoopRemoteDataSource.beginTask returns without touching its callback.
 */
package com.quavafen.link.data;

import static org.junit.Assert.fail;

import com.quavafen.base.data.LoadDataCallback;
import com.quavafen.base.data.Task;
import com.quavafen.base.data.remote.RemoteDataSource;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class NoopRemoteDataSourceTest {

    @Test
    public void beginTaskDoesNothingAndNeverCallsBack() {
        // The dynamic proxy sends every call, even toString or hashCode, to this handler, so any
        // use of the callback fails the test.
        LoadDataCallback callback = (LoadDataCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LoadDataCallback.class}, (proxy, method, args) -> {
                    fail("callback used: " + method.getName());
                    return null;
                });
        RemoteDataSource source = new NoopRemoteDataSource();
        source.beginTask(new Task(), callback);
    }
}
