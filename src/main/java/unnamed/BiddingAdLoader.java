/*
 * Shared base for loaders that build TTAdNative ad requests, optionally in server-to-server
 * bidding mode. In bidding mode loadAfterInit first asks BidRequestController for a bid using the
 * subclass's getToken. A usable bidToken and price go to setS2sBidResult, while any failure moves
 * on with loadNext, records a failure stat and sends loss notices. createAdSlot passes the bid
 * token into the ad request, onBidWin substitutes the auction price into that token, and the win
 * and loss notice methods fire tracker URLs that are stored as JSON arrays of strings. Responses
 * arriving after isTimeOut is set are ignored.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ScreenUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.quavafen.base.utils.ThreadUtils;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.net.RequestCallback;
import com.obraren.sceneadsdk.base.net.StringNetRequest;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 穿山甲广告加载
 *
 */
public abstract class BiddingAdLoader extends AdLoader {

    /**
     * Defaults to false; when true, createAdSlot calls supportRenderControl on the slot builder.
     */
    protected boolean renderControlEnabled;

    //协商token
    protected String bidToken;

    protected BiddingAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    protected void onBidWin() {
        // 用竞价价格替换 token 中的 ${AUCTION_PRICE}
        double price = auctionPrice / 1000d / 100d;
        // The price is auctionPrice divided by 100,000, e.g. 250000 becomes 2.5, so
        // ${AUCTION_PRICE} is replaced by "2.5"; bidToken must be non-null by the time a bid is
        // won.
        bidToken = bidToken.replace("${AUCTION_PRICE}", String.valueOf(price));
        super.onBidWin();
    }

    protected AdSlot createAdSlot() {
        // Screen size is the default accepted image size; only splash ads with a container may
        // replace it below.
        int screenWidth = ScreenUtils.getAppScreenWidth();
        int screenHeight = ScreenUtils.getAppScreenHeight();
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(screenWidth, screenHeight)
                .setUserID(makeRewardCallbackUserid())//用户id
                .setMediaExtra(makeRewardCallbackExtraData())//附加参数
                .setOrientation(1);//期望视频的播放方向
        if (renderControlEnabled) {
            builder.supportRenderControl();
        }
        if (!TextUtils.isEmpty(bidToken)) {  //当配置了bidToken时，即走协商流程
            builder.withBid(bidToken);
        }

        // For splash ads the container's measured size wins, e.g. 1080x1920; a container not yet
        // laid out reports 0 and falls back to the screen size, and with no container the earlier
        // screen size stands.
        if (getAdSourceType() == AdSourceType.SPLASH && params != null) {
            ViewGroup bannerContainer = params.getBannerContainer();
            if (bannerContainer != null) {
                int containerWidth = bannerContainer.getWidth();
                int containerHeight = bannerContainer.getHeight();
                if (containerWidth > 0 && containerHeight > 0) {
                    builder.setImageAcceptedSize(containerWidth, containerHeight);
                } else {
                    builder.setImageAcceptedSize(ScreenUtils.getAppScreenWidth(), ScreenUtils.getAppScreenHeight());
                }
            }
        }
        return builder.build();
    }

    protected abstract String getToken();

    /**
     * Returns null unless overridden; setAdvertisersEvent uses it only to record the ad object's
     * class name after a failure.
     */
    protected Object getAdObject() {
        return null;
    }

    protected TTAdNative createAdNative() {
        return TTAdSdk.getAdManager().createAdNative(context);
    }

    /**
     * 广告是否需要计算ECPM
     *
     * @return true
     */
    @Override
    public boolean isSupportCalculateECPM() {
        return true;
    }

    @Override
    protected void sendWinNotice() {
        // Only bidding-mode loaders with stored tracker URLs report wins; each URL in the parsed
        // list is requested once, and the outcome is only logged.
        if (winNoticeUrls != null && isBiddingMode()) {
            List<String> winTrackers = JSON.parseArray(winNoticeUrls, String.class);
            if (winTrackers != null) {
                for (String winTracker : winTrackers) {
                    LogUtils.logd(AD_LOG_TAG + "_CSJ", "竞价成功回传：" + winTracker);
                    StringNetRequest.requestBuilder(SceneAdSdk.getApplication())
                            .url(winTracker)
                            .success(this::onBidSuccessReported)
                            .fail(this::onBidSuccessReportFailed)
                            .build()
                            .send();

                }
            }
        }
    }

    private void onBidSuccessReported(String response) {
        LogUtils.logd(AD_LOG_TAG + "_CSJ", "竞价成功回传成功");
    }
    private void onBidSuccessReportFailed(VolleyError error) {
        LogUtils.logd(AD_LOG_TAG + "_CSJ", "竞价成功回传失败");
    }

    @Override
    protected void sendLossNotice() {
        if (lossNoticeUrls != null && isBiddingMode()) {
            String lossReason = "";
            if (winnerLoader != null) {
                // Maps the winning loader's source type to a short bidder code for _win_bidder_;
                // no winner or an unlisted type leaves it empty.
                switch (winnerLoader.getSource().getSourceType()) {
                    case "Klein":
                        lossReason = "kv";
                        break;
                    case "GDT":
                        lossReason = "ylh";
                        break;
                    case "baidu":
                        lossReason = "bqt";
                        break;
                    case "KuaiShou":
                        lossReason = "kuai";
                        break;
                    case "mobvista":
                        lossReason = "mtg";
                        break;
                    case "Sigmob":
                        lossReason = "sig";
                        break;

                }
            }
            List<String> lossTrackers = JSON.parseArray(lossNoticeUrls, String.class);
            if (lossTrackers != null) {
                for (String lossTracker : lossTrackers) {
                    // Fills each tracker's placeholders: _loss_reason_ becomes "102", _win_price_
                    // the winnerPrice text and _win_bidder_ the code chosen above, e.g. a winner
                    // of type "GDT" yields "ylh".
                    String lossUrl = lossTracker.replace("_loss_reason_", "102").replace("_win_price_",
                            String.valueOf(winnerPrice)).replace("_win_bidder_", lossReason);
                    LogUtils.logd(AD_LOG_TAG + "_CSJ", "竞价失败回传：_loss_reason_ 102，" +
                            " _win_price_ " + String.valueOf(winnerPrice) + "，_win_bidder_ " + lossReason);
                    com.blankj.utilcode.util.LogUtils.dTag(AD_LOG_TAG + "_CSJ", "竞价失败回传：" +
                            lossUrl);
                    StringNetRequest.requestBuilder(SceneAdSdk.getApplication())
                            .url(lossUrl)
                            .success(this::onBidFailReported)
                            .fail(this::onBidFailReportFailed)
                            .build()
                            .send();

                }
            }
        }
    }

    private void onBidFailReported(String response) {
        LogUtils.logd(AD_LOG_TAG + "_CSJ", "竞价失败回传成功");
    }

    private void onBidFailReportFailed(VolleyError error) {
        LogUtils.logd(AD_LOG_TAG + "_CSJ", "竞价失败回传失败");
    }

    /** A failed load: in bidding mode the bid had no ad, otherwise the next source is tried. */
    protected void onLoadError(int code, String message) {
        if (isBiddingMode()) {
            biddingS2sHadLoadGetNoAD();
        } else {
            loadNext();
        }
        // The stat text joins code and message with a dash, e.g. 40020 and "no fill" give
        // "40020-no fill".
        loadFailStat(code + "-" + message);
    }


    @Override
    protected void biddingS2sHadLoadGetNoAD() {
        // Superclass handling runs first; the loss trackers then get only _loss_reason_ replaced,
        // with "4", and other placeholders are sent unchanged.
        super.biddingS2sHadLoadGetNoAD();
        List<String> lossTrackers = JSON.parseArray(lossNoticeUrls, String.class);
        if (lossTrackers != null) {
            for (String lossTracker : lossTrackers) {
                String lossUrl = lossTracker.replace("_loss_reason_", "4");
                LogUtils.logd(AD_LOG_TAG + "_CSJ", "竞价失败回传：" + lossUrl);
                StringNetRequest.requestBuilder(SceneAdSdk.getApplication())
                        .url(lossUrl)
                        .success(this::onBidLossReported)
                        .fail(this::onBidLossReportFailed)
                        .build()
                        .send();

            }
        }
    }

    private void onBidLossReported(String response) {
        LogUtils.logd(AD_LOG_TAG + "_CSJ", "竞价失败回传成功");
    }

    private void onBidLossReportFailed(VolleyError error) {
        LogUtils.logd(AD_LOG_TAG + "_CSJ", "竞价失败回传失败");
    }

    @Override
    protected void loadAfterInit() {
        if (isBiddingMode()) {
            // An empty token ends bidding with status "504" through the same failure path as a
            // failed bid request, and no bid is requested.
            if (TextUtils.isEmpty(getToken())){
                handleS2sFailure(String.valueOf(504), "token 为空");
                return;
            }
            BidRequestController.getInstance().requestBid(getToken(), sceneAdId, positionId, new RequestCallback<BidResponse>() {
                @Override
                public void onSuccess(BidResponse data) {
                    postBidResponse(data);
                }

                public void postBidResponse(BidResponse response) {
                    // The result is passed through ThreadUtils.post before loader state is
                    // touched, as on the failure path.
                    ThreadUtils.post(() -> handleBidResponse(response));
                }

                private void handleBidResponse(BidResponse response) {
                    // A response arriving after the load timed out is dropped with no side
                    // effects.
                    if (isTimeOut) {
                        return;
                    }
                    // The field is overwritten before validation, so a failed response still
                    // replaces any earlier token.
                    bidToken = response.bidToken;
                    if (!TextUtils.isEmpty(bidToken)) {
                        try {
                            // A missing or non-numeric price, e.g. "abc", throws and is swallowed,
                            // so the response falls through to the failure path below.
                            Double price = Double.parseDouble(response.price);

                            // Trackers are stored as JSON strings, the form that sendWinNotice and
                            // sendLossNotice later parse back into lists.
                            setS2sBidResult(bidToken, price, JSON.toJSONString(response.winTrackers),
                                    JSON.toJSONString(response.lossTrackers));
                            return;
                        } catch (Exception ignore) {
                        }
                    }
                    String statCode = response.statusCode;
                    String message = response.message;
                    // Uses the server's status code and message, with a default message when the
                    // server gave none.
                    handleS2sFailure(statCode, TextUtils.isEmpty(message) ? "s2s获取价格失败" : message);
                }

                @Override
                public void onFail(String error) {
                    // Request-level failures are reported with status "504" and the error text.
                    handleS2sFailure(String.valueOf(504), error);
                }

            });
        } else {
            // Without bidding mode the ad loads directly and no bid is requested.
            doLoad();
        }
    }

    private void handleS2sFailure(String statCode, String message) {
        ThreadUtils.post(() -> onS2sRequestFailed(statCode, message));
    }

    /**
     * Moves to the next source, records a stat such as "504-s2s请求失败，token 为空", then sends loss
     * notices; does nothing once the load has timed out.
     */
    private void onS2sRequestFailed(String statCode, String message) {
        if (isTimeOut) {
            return;
        }

        loadNext();
        loadFailStat(statCode + "-s2s请求失败，" + message);
        sendLossNotice();
    }

    protected void applyRequestIds(Map<String, Object> extra) {
        if (extra == null) {
            return;
        }
        // Only a String request_id is used, and it is copied through both setCsjRequestId and
        // setPlacementRequestId; a null map, a missing key or a non-string value leaves both
        // unchanged.
        Object requestId = extra.get("request_id");
        if (requestId instanceof String) {
            mStatisticsAdBean.setCsjRequestId((String) requestId);
            mStatisticsAdBean.setPlacementRequestId((String) requestId);
        }
    }

    @Override
    protected void setAdvertisersEvent() {
        JSONObject appInfo = null;
        try {
            // Any Throwable, including a failed cast or malformed app_manage text, lands in the
            // catch, which logs it and records the ad object's class name when there is one.
            JSONObject advertiserInfo = (JSONObject) getAdvertisersInformation();
            if (advertiserInfo != null && advertiserInfo.has("app_manage")) {
                // app_manage is read as JSON text and parsed into a new object, so adding desc and
                // title does not alter the advertiser info itself.
                appInfo = new JSONObject(advertiserInfo.optString("app_manage", "{}"));
                // desc 与 title 一并放入 app_manage 的数据中
                appInfo.put("desc",advertiserInfo.optString("description", null));
                appInfo.put("title",advertiserInfo.optString("title", null));
            }
        } catch (Throwable e) {
            LogUtils.loge(null, "反射穿山甲，出现异常");
            if (getAdObject() != null) {
                mStatisticsAdBean.setAdReflectionAbnormalClassName(getAdObject().getClass().getName());
            }
        } finally {
            // The finally block still copies fields when appInfo was built before a later failure;
            // without app_manage nothing is set.
            if (appInfo != null) {
                mStatisticsAdBean.setAdAppName(appInfo.optString("app_name", null));
                mStatisticsAdBean.setAdAppDeveloperName(appInfo.optString("developer_name", null));
                mStatisticsAdBean.setAdAppPackageName(appInfo.optString("package_name", null));
                mStatisticsAdBean.setAdDesc(appInfo.optString("desc", null));
                mStatisticsAdBean.setAdTitle(appInfo.optString("title", null));
            }
        }
    }

}
