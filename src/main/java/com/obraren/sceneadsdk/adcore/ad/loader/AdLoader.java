/*
 * Base for a single ad source's loader. load arms a timeout and calls the subclass's loadAd;
 * results come back as a failure through loadNext, a bid through setS2sBidResult, or a success
 * through adListener.onAdLoaded. When an AdWorker is set, failures and bids are posted on the main
 * thread to it, and it later calls settleBidding. Without one, a bid wins at once and a failure
 * goes straight to adListener.onAdFailed. show records advertiser information before the
 * subclass's doShow.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.data.StatisticsAdBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.ad.view.style.AdRender;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.device.Machine;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import org.json.JSONObject;

/**
 * 一个广告源的加载器：加载、竞价（出价、竞胜/竞败回传）、超时与展示。
 * 由 AdWorker 驱动时，失败与出价交给 AdWorker 排下一个广告源或结算竞价；
 * 单独运行时，出价即竞胜，失败直接回调 onAdFailed。
 */
public abstract class AdLoader {
    public static final String AD_LOG_TAG = "xmscenesdk_AD_LOAD";
    /**
     * Used when the configured timeout is 0 or negative.
     */
    private static final int DEFAULT_TIMEOUT = 10000;

    protected final Context context;
    /** 非 Activity 的 context 时为 null */
    protected final Activity activity;
    protected final Application application;
    protected final AdSource adSource;
    protected final PositionConfigBean.PositionConfigItem positionConfigItem;
    protected final IAdListener adListener;
    protected final AdWorkerParams params;
    /** 广告位 id（SceneAdRequest 的） */
    protected final String sceneAdId;
    /** 广告源的代码位 id */
    protected final String positionId;
    protected final String urlParams;
    /** 加载超时（毫秒） */
    protected final int timeout;
    /**
     * Per-loader statistics; AdWorker reads its fail message and exposes it through getAdInfo.
     */
    protected final StatisticsAdBean mStatisticsAdBean = new StatisticsAdBean();

    /** 价格（分/千次）：配置价，竞价时为出价 */
    protected int ecpm;
    /** 竞胜的结算价 */
    protected int auctionPrice;
    /** 竞败时的胜者与其价格 */
    protected AdLoader winnerLoader;
    protected int winnerPrice;
    /** 竞胜/竞败回传地址（JSON 数组） */
    protected String winNoticeUrls;
    protected String lossNoticeUrls;
    /**
     * While false, the timeout counts as a failure and a bid win calls doLoad instead of
     * delivering.
     */
    protected boolean loadSucceed;
    /**
     * Set only by the timeout task.
     */
    protected boolean isTimeOut;

    /**
     * Null when run on its own; it decides where loadNext and setS2sBidResult send their results.
     */
    private AdWorker adWorker;
    /**
     * Main-looper handler, so the timeout and the posted failure and bid reports run on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * loadNext only posts its work, so the loadFailStat call after it still runs before the
     * failure is reported and read.
     */
    private final Runnable timeoutTask = () -> {
        if (!loadSucceed) {
            isTimeOut = true;
            loadNext();
            loadFailStat("加载超时");
        }
    };

    protected AdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem,
                       IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
        // Requires the application context to be an Application, since the cast throws otherwise.
        this.application = (Application) context.getApplicationContext();
        this.adSource = adSource;
        this.positionConfigItem = positionConfigItem;
        this.adListener = adListener;
        this.params = params;
        this.sceneAdId = sceneAdId;
        this.positionId = positionConfigItem.adPositionId;
        this.urlParams = positionConfigItem.urlParams;
        // Example: a configured 0 gives 10000 ms, and 3000 gives 3000 ms.
        this.timeout = positionConfigItem.timeout > 0 ? positionConfigItem.timeout : DEFAULT_TIMEOUT;
        this.ecpm = positionConfigItem.ecpm;
        // Statistics start with the configured price, so a failure report carries it even if no
        // price arrives.
        mStatisticsAdBean.setEcpm(ecpm);
    }

    public void setAdWorker(AdWorker adWorker) {
        this.adWorker = adWorker;
    }

    public AdSource getSource() {
        return adSource;
    }

    public int getEcpm() {
        return ecpm;
    }

    public StatisticsAdBean getStatisticsAdBean() {
        return mStatisticsAdBean;
    }

    public boolean isBiddingMode() {
        return positionConfigItem.bidding;
    }

    public boolean isSupportCalculateECPM() {
        // The base returns false, so reportEcpm keeps the configured price unless a subclass
        // returns true.
        return false;
    }

    /**
     * 开始加载；超时未加载成功则转下一个广告源
     */
    public void load() {
        // The timer is armed before loading starts and is removed only by destroy; a later success
        // is covered because the task checks loadSucceed.
        handler.postDelayed(timeoutTask, timeout);
        loadAfterInit();
    }

    /**
     * Overridable step between load and doLoad; the base goes straight on.
     */
    protected void loadAfterInit() {
        doLoad();
    }

    /**
     * onBidWin also calls this after an S2S win, without arming a new timeout.
     */
    protected void doLoad() {
        loadAd();
    }

    protected abstract void loadAd();

    protected abstract void doShow(Activity activity);

    protected abstract AdSourceType getAdSourceType();

    public void show(Activity activity) {
        // Advertiser information is recorded before the subclass shows the ad.
        setAdvertisersEvent();
        doShow(activity);
    }

    /**
     * 本广告源失败，交给 AdWorker 排下一个（排队执行，先记下失败原因）
     */
    protected void loadNext() {
        // Posted rather than called, so statements after loadNext in the caller run first.
        handler.post(() -> {
            if (adWorker != null) {
                adWorker.onLoaderFailed(this);
            } else if (adListener != null) {
                // On its own, the listener gets the last recorded fail message, or null if none
                // was recorded.
                adListener.onAdFailed(mStatisticsAdBean.getLoadFailMessage());
            }
        });
    }

    protected void loadFailStat(String message) {
        LogUtils.logi(AD_LOG_TAG, adSource.getSourceType() + " " + positionId + " 加载失败：" + message);
        mStatisticsAdBean.setLoadFailMessage(message);
    }

    /**
     * Only logs; it changes no state.
     */
    protected void reportFailure(String message, int price, int reason) {
        LogUtils.logi(AD_LOG_TAG, adSource.getSourceType() + " " + positionId + " 失败回传：reason " + reason
                + "，price " + price + " " + message);
    }

    /**
     * 广告平台返回的价格；没有价格（&lt;= 0）时保留配置价
     */
    protected void reportEcpm(int ecpm, String ecpmLevel) {
        // Example: with support on, a platform price of 150 replaces the configured 100, while 0
        // keeps 100.
        if (isSupportCalculateECPM() && ecpm > 0) {
            this.ecpm = ecpm;
        }
        mStatisticsAdBean.setEcpm(this.ecpm);
        LogUtils.logd(AD_LOG_TAG, adSource.getSourceType() + " " + positionId + " ecpm " + this.ecpm + " level " + ecpmLevel);
    }

    /**
     * S2S 出价到达：价格即本广告源的 ecpm，交给 AdWorker 结算（单独运行时直接竞胜）
     */
    protected void setS2sBidResult(String bidToken, double price, String winNoticeUrls, String lossNoticeUrls) {
        // Example: a bid of 12.6 becomes 13; the bid replaces the price whether or not platform
        // prices are supported.
        this.ecpm = (int) Math.round(price);
        mStatisticsAdBean.setEcpm(ecpm);
        this.winNoticeUrls = winNoticeUrls;
        this.lossNoticeUrls = lossNoticeUrls;
        handler.post(() -> {
            if (adWorker != null) {
                adWorker.onBidReady(this);
            } else {
                // On its own, settleBidding(this) goes straight to onBidWin.
                settleBidding(this);
            }
        });
    }

    /**
     * 竞价结算：胜者以自己的出价成交，败者得知胜者与其价格
     */
    public void settleBidding(AdLoader winner) {
        if (winner == this) {
            // The winner settles at its own bid, so a bid of 13 gives an auctionPrice of 13.
            auctionPrice = ecpm;
            onBidWin();
        } else {
            winnerLoader = winner;
            // A loser keeps the winner and its price, then runs the loss hooks, which do nothing
            // in the base.
            winnerPrice = winner.ecpm;
            sendLossNotice();
            notifyLoss(winner.getSource().getSourceType(), winner.ecpm);
        }
    }

    /**
     * 竞胜：回传后，已加载的直接交付，S2S 的按出价加载
     */
    protected void onBidWin() {
        sendWinNotice();
        notifyWin();
        // A bidder that loaded before settling delivers now; under AdWorker this reaches
        // onLoaderLoaded, which accepts it because it is the winner.
        if (loadSucceed) {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        } else {
            // An S2S winner loads only now; the timeout armed by load keeps running.
            doLoad();
        }
    }

    /**
     * S2S 竞胜后加载没有广告
     */
    protected void biddingS2sHadLoadGetNoAD() {
        // Treated as a load failure; under AdWorker a failing winner moves loading on to the
        // waterfall.
        loadNext();
    }

    /**
     * Win and loss hooks do nothing here and are left for subclasses.
     */
    protected void sendWinNotice() {
    }

    protected void sendLossNotice() {
    }

    protected void notifyWin() {
    }

    protected void notifyLoss(String winnerSourceType, int price) {
    }

    protected AdRender wrapperRender(AdRender render) {
        return render;
    }

    protected String makeRewardCallbackUserid() {
        // The reward callback user id is the device id that Machine.getAndroidId returns for the
        // application.
        return Machine.getAndroidId(application);
    }

    protected String makeRewardCallbackExtraData() {
        JSONObject json = new JSONObject();
        // An exception is swallowed, and keys already put stay in the returned string.
        try {
            json.put("sceneAdId", sceneAdId);
            json.put("positionId", positionId);
            json.put("sourceType", adSource.getSourceType());
        } catch (Exception ignore) {
        }
        return json.toString();
    }

    /**
     * The base returns null, so setAdvertisersEvent records nothing.
     */
    protected Object getAdvertisersInformation() throws Throwable {
        return null;
    }

    /**
     * 记下广告主信息（读不到时记下异常的类）
     */
    protected void setAdvertisersEvent() {
        try {
            Object info = getAdvertisersInformation();
            // Only a JSONObject is read, and a missing key gives null through the optString
            // fallback.
            if (info instanceof JSONObject) {
                JSONObject json = (JSONObject) info;
                mStatisticsAdBean.setAdAppName(json.optString("app_name", null));
                mStatisticsAdBean.setAdAppPackageName(json.optString("package_name", null));
                mStatisticsAdBean.setAdTitle(json.optString("title", null));
                mStatisticsAdBean.setAdDesc(json.optString("description", null));
            }
        } catch (Throwable e) {
            // Any throwable, whether from getAdvertisersInformation or the JSON reads, is recorded
            // as this loader's class name.
            mStatisticsAdBean.setAdReflectionAbnormalClassName(getClass().getName());
        }
    }

    protected boolean isVideo() {
        return false;
    }

    public void destroy() {
        // Only cancels the timeout; AdWorker.reset calls this on every loader before loading
        // again.
        handler.removeCallbacks(timeoutTask);
    }
}
