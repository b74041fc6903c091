package com.obraren.sceneadsdk.base.net;

import android.content.Context;

/**
 * Base of the SDK's service APIs: URLs under the service named by {@link #getFunName()}.
 */
public abstract class BaseNetModel {

    protected final Context context;

    protected BaseNetModel(Context context) {
        // Keeps the application context so a model does not hold an activity alive; a null context
        // throws here.
        this.context = context.getApplicationContext();
    }

    /**
     * Service name, the first path segment of every URL of this model.
     */
    protected abstract String getFunName();

    /**
     * URL of path on the core host.
     */
    protected String getUrl(String path) {
        return NetUrls.buildUrl(NetUrls.getCoreHost(), getFunName(), path);
    }

    /**
     * Same as getUrl here; subclasses may override it.
     */
    protected String getNewUrl(String path) {
        return getUrl(path);
    }

    protected NetRequest.Builder requestBuilder() {
        return NetRequest.requestBuilder(context);
    }
}
