/*
 * Contract for sources that run a Task remotely and answer through the given callback.
 */
package com.quavafen.base.data.remote;

import com.quavafen.base.data.LoadDataCallback;
import com.quavafen.base.data.Task;

public interface RemoteDataSource {
    void beginTask(Task task, LoadDataCallback callback);
}
