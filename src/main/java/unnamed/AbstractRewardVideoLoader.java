/*
 * Loads a reward video through the ad SDK and turns its callbacks into IAdListener events.
 * getToken builds an ad slot and asks the SDK for a bidding token. On success, loadAd keeps the
 * ad, applies its request ids, wires the interaction listener, sets loadSucceed and reports
 * onAdLoaded. doShow then plays the stored ad in the given activity, and getAdObject exposes it;
 * both see null until a load has succeeded.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;

/**
 * 穿山甲激励视频：奖励校验通过即激励成功，关闭时激励结束
 */
public abstract class AbstractRewardVideoLoader extends BiddingAdLoader {
    /**
     * Set only in onRewardVideoAdLoad; until then it is null, which makes doShow do nothing.
     */
    private TTRewardVideoAd rewardVideoAd;

    protected AbstractRewardVideoLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    protected String getToken() {
        return TTAdSdk.getAdManager().getBiddingToken(createAdSlot());
    }

    @Override
    protected void loadAd() {
        createAdNative().loadRewardVideoAd(createAdSlot(), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Load failures go to the inherited onLoadError with the SDK's code and message,
                // and no ad is stored.
                onLoadError(code, message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Stored before the listener and flag are set, so getAdObject already returns it
                // when onAdLoaded fires.
                rewardVideoAd = ad;
                applyRequestIds(ad.getMediaExtraInfo());
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        adListener.onAdShowed();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        adListener.onAdClicked();
                    }

                    @Override
                    public void onAdClose() {
                        // Closing ends the reward: onRewardFinish is sent before onAdClosed, so
                        // listeners see the reward end before the ad goes away.
                        adListener.onRewardFinish();
                        adListener.onAdClosed();
                    }

                    @Override
                    public void onVideoComplete() {
                        adListener.onVideoFinish();
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // Only a verified reward counts as success. A failed verification sends no
                        // event, and the amount and name are not passed on.
                        if (rewardVerify) {
                            adListener.onStimulateSuccess();
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        adListener.onSkippedVideo();
                    }
                });
                // Set before onAdLoaded, so code reacting to the load already sees it as
                // successful.
                loadSucceed = true;
                adListener.onAdLoaded();
            }
        });
    }

    @Override
    protected void doShow(Activity activity) {
        // Showing before a successful load does nothing and reports nothing.
        if (rewardVideoAd != null) {
            rewardVideoAd.showRewardVideoAd(activity);
        }
    }

    @Override
    protected Object getAdObject() {
        return rewardVideoAd;
    }

    @Override
    protected boolean isVideo() {
        return true;
    }
}
