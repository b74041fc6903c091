package com.quavafen.base.data;

/**
 * A unit of work handed to a data source.
 */
public class Task {
}
