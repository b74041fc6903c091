package com.quavafen.base.consts;

import java.util.HashMap;

/**
 * App markets by name; the value holds the market's package names, joined by "&&".
 */
public class MarketConst {
    public static final HashMap<String, String> MARKET_LIST = new HashMap<>();

    static {
        MARKET_LIST.put("huawei", "com.huawei.appmarket");
        MARKET_LIST.put("xiaomi", "com.xiaomi.market");
        // This market has two package names, so callers must split on "&&" and try each one.
        MARKET_LIST.put("oppo", "com.oppo.market&&com.heytap.market");
        MARKET_LIST.put("vivo", "com.bbk.appstore");
        MARKET_LIST.put("yingyongbao", "com.tencent.android.qqdownloader");
        MARKET_LIST.put("360", "com.qihoo.appstore");
        MARKET_LIST.put("baidu", "com.baidu.appsearch");
    }
}
