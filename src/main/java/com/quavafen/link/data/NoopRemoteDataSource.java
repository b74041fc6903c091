/*
 * Remote data source whose beginTask does nothing and never calls the callback.
 */
package com.quavafen.link.data;

import com.quavafen.base.data.LoadDataCallback;
import com.quavafen.base.data.Task;
import com.quavafen.base.data.remote.RemoteDataSource;

public class NoopRemoteDataSource implements RemoteDataSource {
    @Override
    public void beginTask(Task task, LoadDataCallback callback) {

    }
}
