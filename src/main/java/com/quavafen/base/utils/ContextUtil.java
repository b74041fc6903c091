/*
 * A single shared instance keeps the application context given to initContext, so later code can
 * read it through getContext; before that call, getContext returns null.
 */
package com.quavafen.base.utils;

import android.content.Context;

/**
 * Holds the application context for code that has none.
 */
public class ContextUtil {

    private static final ContextUtil INSTANCE = new ContextUtil();
    private Context context;

    public static ContextUtil get() {
        return INSTANCE;
    }

    public void initContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }
}
