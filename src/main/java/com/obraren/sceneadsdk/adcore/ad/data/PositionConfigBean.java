/*
 * Parsed form of the position config response. AdWorker turns each item into a loader, putting
 * bidding items into its bidder list and keeping the others in list order.
 */
package com.obraren.sceneadsdk.adcore.ad.data;

import java.util.List;

/**
 * 广告位配置：配置服务返回的一个广告位下按顺序排列的广告源
 */
public class PositionConfigBean {
    public String positionId;
    public List<PositionConfigItem> adConfig;

    public static class PositionConfigItem {
        /** 广告源类型，如 "CSJ"、"GDT" */
        public String adPlatform;
        /** 广告类型，AdSourceType 的名字 */
        public String adType;
        /** 广告源的代码位 id */
        public String adPositionId;
        /** 配置的价格（分/千次），竞价时被出价替换 */
        public int ecpm;
        /** 是否参与竞价 */
        public boolean bidding;
        /**
         * Copied unchanged into AdLoader.urlParams.
         */
        public String urlParams;
        /** 加载超时（毫秒），0 为默认 */
        public int timeout;
    }
}
