package com.quavafen.base.bean;

/**
 * Static and never saved, so it reads 0 again after the process restarts.
 */
public class TimeConst {
    /**
     * When the app last went to the background (ms); an ad that ends pushes it a day ahead.
     */
    public static long STOP_TIME;
}
