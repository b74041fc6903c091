/*
 * Runs one ad position request. load resets all state, fetches the position config, and onConfig
 * builds a loader per supported item, putting bidding items into bidders and the rest into
 * waterfall. Bidders load together, and each result, whether a bid, a load success or a failure,
 * counts down pendingBids; at zero, settleBidding picks the highest ecpm, tells the losers and
 * lets the winner deliver or load. With no winner, or when the winner fails, waterfall loaders run
 * one at a time in config order. The first non-losing loader to load becomes loadedLoader, and
 * show displays it once.
 */
package com.obraren.sceneadsdk.adcore.core;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.data.StatisticsAdBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.bean.ErrorInfo;
import com.obraren.sceneadsdk.base.common.ad.SceneAdPath;
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest;
import com.obraren.sceneadsdk.base.net.NetRequest;
import com.obraren.sceneadsdk.base.net.NetUrls;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.GdtFullScreenVideoLoader;
import unnamed.GdtRewardVideoLoader;
import unnamed.RewardVideoLoader;
import unnamed.SplashLoader;

/**
 * 一个广告位的请求：从配置服务取该广告位的广告源，竞价的广告源先一起出价，价高者竞胜并加载；
 * 没有竞胜者或竞胜者没加载到时，其余广告源按配置顺序逐个加载，失败转下一个；
 * 全部失败回调 onAdFailed（带各广告源的失败原因）。show 展示加载成功的那个。
 */
public class AdWorker {
    /**
     * The ad product id is appended URL-encoded.
     */
    private static final String CONFIG_PATH = "/api/ad/position/config?positionId=";

    private final Context context;
    private final SceneAdRequest sceneAdRequest;
    private final AdWorkerParams adWorkerParams;
    /**
     * May be null; every use checks it first.
     */
    private IAdListener adListener;

    private final List<AdLoader> bidders = new ArrayList<>();
    private final List<AdLoader> waterfall = new ArrayList<>();
    /**
     * Bidders that have bid, in arrival order; this order breaks ties in settleBidding.
     */
    private final List<AdLoader> bids = new ArrayList<>();
    /**
     * Makes repeated failure reports for one loader, such as a timeout followed by a platform
     * error, count once.
     */
    private final Set<AdLoader> failed = new HashSet<>();
    /**
     * Joined into the onAdFailed message.
     */
    private final List<String> failures = new ArrayList<>();
    private int waterfallIndex;
    /**
     * Bidders not yet heard from; 0 means bidding is settled or never started, and onBidReady then
     * ignores bids.
     */
    private int pendingBids;
    /**
     * The highest bidder after settling; its failure falls through to the waterfall.
     */
    private AdLoader bidWinner;
    /**
     * Once set, later loads and failures from any loader are ignored.
     */
    private AdLoader loadedLoader;
    /**
     * Allows one show per load.
     */
    private boolean shown;

    public AdWorker(Context context, SceneAdRequest sceneAdRequest, AdWorkerParams adWorkerParams) {
        this(context, sceneAdRequest, adWorkerParams, null);
    }

    public AdWorker(Context context, SceneAdRequest sceneAdRequest, AdWorkerParams adWorkerParams, IAdListener adListener) {
        this.context = context;
        this.sceneAdRequest = sceneAdRequest;
        this.adWorkerParams = adWorkerParams;
        this.adListener = adListener;
    }

    public void setAdListener(IAdListener adListener) {
        this.adListener = adListener;
    }

    public AdWorkerParams getAdWorkerParams() {
        return adWorkerParams;
    }

    /** 已加载的广告源 */
    public AdSource getAdSource() {
        // Null until a loader has delivered.
        return loadedLoader == null ? null : loadedLoader.getSource();
    }

    /** 已加载广告的信息（价格等） */
    public StatisticsAdBean getAdInfo() {
        return loadedLoader == null ? null : loadedLoader.getStatisticsAdBean();
    }

    /** 打点：开始请求广告 */
    public void trackMPrepare() {
        track("prepare");
    }

    /** 打点：广告已展示 */
    public void trackMGet() {
        track("get");
    }

    private void track(String event) {
        SceneAdPath path = sceneAdRequest.getAdPath();
        // Parts whose data is null are left out of the log line.
        LogUtils.logi(AdLoader.AD_LOG_TAG, "track " + event + " position " + sceneAdRequest.getAdProductId()
                + (path == null ? "" : " entrance " + path.getActivityEntrance() + " source " + path.getActivitySource())
                + (adWorkerParams == null ? "" : " scene " + adWorkerParams.getAdScene())
                + (loadedLoader == null ? "" : " " + loadedLoader.getSource().getSourceType() + " ecpm " + loadedLoader.getEcpm()));
    }

    /**
     * 取配置并加载；再次调用重新加载
     */
    public void load() {
        // Destroys old loaders, which cancels their timeouts, and clears every counter, so a
        // second load starts from scratch.
        reset();
        String url = NetUrls.buildUrl(NetUrls.getCoreHost(), "scenead_core_service",
                CONFIG_PATH + Uri.encode(sceneAdRequest.getAdProductId()));
        NetRequest.requestBuilder(context.getApplicationContext())
                .url(url)
                .method(Request.Method.GET)
                .success(data -> onConfig(JSON.parseObject(data.toString(), PositionConfigBean.class)))
                .fail(error -> {
                    // With no config there are no loaders, so the failure is reported at once.
                    failures.add("config:" + error);
                    notifyFailed();
                })
                .build().request();
    }

    private void reset() {
        for (AdLoader loader : bidders) {
            loader.destroy();
        }
        for (AdLoader loader : waterfall) {
            loader.destroy();
        }
        bidders.clear();
        waterfall.clear();
        bids.clear();
        failed.clear();
        failures.clear();
        waterfallIndex = 0;
        pendingBids = 0;
        bidWinner = null;
        loadedLoader = null;
        shown = false;
    }

    private void onConfig(PositionConfigBean config) {
        // A null config or list leaves both lists empty, so the waterfall step fails straight away
        // with the collected messages.
        if (config != null && config.adConfig != null) {
            for (PositionConfigBean.PositionConfigItem item : config.adConfig) {
                AdLoader loader = createLoader(item);
                if (loader == null) {
                    // An unsupported pair adds a failure message but no loader.
                    failures.add(item.adPlatform + ":不支持的广告类型 " + item.adType);
                } else {
                    loader.setAdWorker(this);
                    (item.bidding ? bidders : waterfall).add(loader);
                }
            }
        }
        if (bidders.isEmpty()) {
            loadNextInWaterfall();
            return;
        }
        // Set before any load starts because onBidReady drops reports while the count is 0, and a
        // loader may report before this loop finishes.
        pendingBids = bidders.size();
        for (AdLoader loader : new ArrayList<>(bidders)) {
            loader.load();
        }
    }

    private AdLoader createLoader(PositionConfigBean.PositionConfigItem item) {
        AdSource source = new AdSource(item.adPlatform);
        LoaderListener listener = new LoaderListener();
        String id = sceneAdRequest.getAdProductId();
        String kind = item.adPlatform + "/" + item.adType;
        // Only four platform/type pairs are supported, for example "GDT/REWARD_VIDEO".
        if ("GDT/INTERSTITIAL".equals(kind)) {
            listener.loader = new GdtFullScreenVideoLoader(context, source, item, listener, adWorkerParams, id);
        } else if ("GDT/REWARD_VIDEO".equals(kind)) {
            listener.loader = new GdtRewardVideoLoader(context, source, item, listener, adWorkerParams, id);
        } else if ("CSJ/SPLASH".equals(kind)) {
            listener.loader = new SplashLoader(context, source, item, listener, adWorkerParams, id);
        } else if ("CSJ/REWARD_VIDEO".equals(kind)) {
            listener.loader = new RewardVideoLoader(context, source, item, listener, adWorkerParams, id);
        }
        return listener.loader;
    }

    private void loadNextInWaterfall() {
        // Example: with two waterfall loaders, calls load loader 0, then loader 1, then report
        // failure.
        if (waterfallIndex < waterfall.size()) {
            waterfall.get(waterfallIndex++).load();
        } else {
            notifyFailed();
        }
    }

    private void notifyFailed() {
        if (adListener != null) {
            // Example message: "config:..." or "CSJ:加载超时；GDT:...".
            adListener.onAdFailed(String.join("；", failures));
        }
    }

    /**
     * 广告源加载失败（或超时）：竞价中的计为未出价，其余转下一个广告源
     */
    public void onLoaderFailed(AdLoader loader) {
        // A duplicate failure, or one from the loader already delivered, changes nothing.
        if (!failed.add(loader) || loader == loadedLoader) {
            return;
        }
        failures.add(loader.getSource().getSourceType() + ":" + loader.getStatisticsAdBean().getLoadFailMessage());
        // Example: with pendingBids at 2 and one bidder already in bids, a timeout from the other
        // bidder brings the count to 0 and settles with the single bid.
        if (bidders.contains(loader) && loader != bidWinner) {
            // 已出价的不再计数（出价后超时），未出价的计为出价结束
            if (!bids.remove(loader) && pendingBids > 0 && --pendingBids == 0) {
                settleBidding();
            }
            return;
        }
        // Reached by waterfall loaders and by the bid winner.
        loadNextInWaterfall();
    }

    /**
     * 竞价的广告源出价（S2S 出价，或加载成功的价格）
     */
    public void onBidReady(AdLoader loader) {
        // Bids after settling, bids from failed loaders and a second bid from the same loader are
        // ignored.
        if (pendingBids == 0 || failed.contains(loader) || bids.contains(loader)) {
            return;
        }
        bids.add(loader);
        if (--pendingBids == 0) {
            settleBidding();
        }
    }

    private void settleBidding() {
        for (AdLoader loader : bids) {
            // Strictly greater, so equal bids keep the earlier one; bids of 100, 120 and 120 make
            // the second loader the winner.
            if (bidWinner == null || loader.getEcpm() > bidWinner.getEcpm()) {
                bidWinner = loader;
            }
        }
        // Every bidder failed, so loading falls back to the waterfall.
        if (bidWinner == null) {
            loadNextInWaterfall();
            return;
        }
        // Losers are settled before the winner, so loss handling runs before the winner delivers
        // or loads.
        for (AdLoader loader : bids) {
            if (loader != bidWinner) {
                loader.settleBidding(bidWinner);
            }
        }
        // The winner either delivers through onLoaderLoaded, where it now passes the check, or
        // starts loading.
        bidWinner.settleBidding(bidWinner);
    }

    private void onLoaderLoaded(AdLoader loader) {
        // Only the first delivery counts.
        if (failed.contains(loader) || loadedLoader != null) {
            return;
        }
        // After settling, pendingBids is 0, so a loser that loads late is dropped by onBidReady.
        if (bidders.contains(loader) && loader != bidWinner) {
            // 竞价中加载成功的价格即出价；竞败的不再交付
            onBidReady(loader);
            return;
        }
        loadedLoader = loader;
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    /**
     * 展示加载成功的广告；没有广告或已展示过时回调 onAdShowFailed
     */
    public void show(Activity activity) {
        if (loadedLoader == null || shown) {
            notifyShowFailed(loadedLoader == null
                    ? new ErrorInfo(ErrorInfo.CODE_NO_AD, "没有已加载的广告")
                    : new ErrorInfo(ErrorInfo.CODE_ALREADY_SHOWN, "广告已展示"));
            return;
        }
        // Set before showing, so any later show call gets CODE_ALREADY_SHOWN.
        shown = true;
        loadedLoader.show(activity);
    }

    /** 展示失败，两种回调都给 */
    private void notifyShowFailed(ErrorInfo errorInfo) {
        if (adListener != null) {
            adListener.onAdShowFailed();
            // Only listeners that also implement IAdListener2 receive the ErrorInfo.
            if (adListener instanceof IAdListener2) {
                ((IAdListener2) adListener).onAdShowFailed(errorInfo);
            }
        }
    }

    /**
     * 加载器的回调：加载成功交给 AdWorker 决定是否交付，其余转给使用方
     */
    private class LoaderListener implements IAdListener {
        /**
         * Assigned by createLoader right after the loader is constructed.
         */
        AdLoader loader;

        @Override
        public void onAdLoaded() {
            onLoaderLoaded(loader);
        }

        /**
         * Failures reach the worker through AdLoader.loadNext and onLoaderFailed, so nothing is
         * forwarded from here.
         */
        @Override
        public void onAdFailed(String msg) {
        }

        @Override
        public void onAdClicked() {
            if (adListener != null) {
                adListener.onAdClicked();
            }
        }

        @Override
        public void onAdShowed() {
            if (adListener != null) {
                adListener.onAdShowed();
            }
        }

        @Override
        public void onAdShowFailed() {
            // A platform's show failure reaches the user as CODE_SHOW_FAILED and names the source.
            notifyShowFailed(new ErrorInfo(ErrorInfo.CODE_SHOW_FAILED,
                    loader.getSource().getSourceType() + " 广告展示失败"));
        }

        @Override
        public void onAdClosed() {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }

        @Override
        public void onVideoFinish() {
            if (adListener != null) {
                adListener.onVideoFinish();
            }
        }

        @Override
        public void onStimulateSuccess() {
            if (adListener != null) {
                adListener.onStimulateSuccess();
            }
        }

        @Override
        public void onRewardFinish() {
            if (adListener != null) {
                adListener.onRewardFinish();
            }
        }

        @Override
        public void onSkippedVideo() {
            if (adListener != null) {
                adListener.onSkippedVideo();
            }
        }
    }
}
