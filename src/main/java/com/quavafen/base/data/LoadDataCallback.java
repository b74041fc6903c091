package com.quavafen.base.data;

/**
 * Receives the result of a {@link Task}.
 */
public interface LoadDataCallback {
}
