/*
 * Pairs a numeric failure code with a message for IAdListener2.onAdShowFailed. The constants give
 * the known codes, but the constructor accepts any int.
 */
package com.obraren.sceneadsdk.adcore.core.bean;

/**
 * 广告展示失败的原因
 */
public class ErrorInfo {
    /** 没有已加载的广告 */
    public static final int CODE_NO_AD = 500;
    /** 广告源展示失败 */
    public static final int CODE_SHOW_FAILED = 502;
    /** 广告已经展示过 */
    public static final int CODE_ALREADY_SHOWN = 503;

    private final int code;
    private final String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // Code 502 with message "timeout" gives "502-timeout". A null message prints as
        // "502-null".
        return code + "-" + message;
    }
}
