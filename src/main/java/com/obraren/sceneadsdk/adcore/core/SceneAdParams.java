/*
 * Holds the SDK's start-up switches; only the debug flag exists so far. A Builder collects it, and
 * build() freezes it into an immutable object. SceneAdSdk.isDebug reads the flag, and LogUtils
 * writes log lines only while it is true.
 */
package com.obraren.sceneadsdk.adcore.core;

/**
 * SDK start-up settings handed to {@link SceneAdSdk#init}.
 */
public class SceneAdParams {

    /**
     * Fixed at construction. An unset builder leaves it false.
     */
    private final boolean debug;

    private SceneAdParams(Builder builder) {
        this.debug = builder.debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean debug;

        public Builder isDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public SceneAdParams build() {
            return new SceneAdParams(this);
        }
    }
}
