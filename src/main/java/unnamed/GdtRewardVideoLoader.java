/*
 * Loads and shows a video ad through the SDK's UnifiedInterstitialAD using its full-screen load
 * and show calls, but reports itself to the base loader as REWARD_VIDEO. loadAd rejects a missing
 * Activity. Otherwise it wires one listener that forwards SDK events to IAdListener and then
 * starts loading. A received ad reports its eCPM and marks loadSucceed before onAdLoaded. Later
 * bidding notices and showing reuse the same interstitialAd field. No reward callback is tied to
 * video completion; onRewardFinish is sent only when the ad closes.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class GdtRewardVideoLoader extends AbstractInterstitialLoader {
    /**
     * Null until loadAd builds it, and still null after an early return, so every later use is
     * guarded.
     */
    private UnifiedInterstitialAD interstitialAd;

    public GdtRewardVideoLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener iAdListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, iAdListener, adWorkerParams,sceneAdId);
    }

    @Override
    protected void loadAd() {
        // Without an Activity the ad cannot be constructed, so the load counts as failed straight
        // away: loadNext runs, the reason is recorded, and a debug-only Toast shows the sceneAdId.
        if (activity == null) {
            LogUtils.logi(AD_LOG_TAG, "GDT 全屏视频 不支持使用非Activity类型的context！");
            loadNext();
            loadFailStat("GDT 全屏视频 不支持使用非Activity类型的context！");
            if (SceneAdSdk.getParams().isDebug()) {
                Toast.makeText(context, "广告位 " + sceneAdId + " GDT 全屏视频 不支持使用非Activity类型的context！", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        UnifiedInterstitialADListener listener = new UnifiedInterstitialADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // The failure report comes before loadNext, and the stat string joins code and
                // message with a dash; code 7 and message "x" give "7-x".
                reportFailure("", 0, 3);
                LogUtils.logi(null, "GdtLoader23 onNoAD: " + adError.getErrorMsg());
                loadNext();
                loadFailStat(adError.getErrorCode() + "-" + adError.getErrorMsg());
            }

            @Override
            public void onADOpened() {
                LogUtils.logi(null, "GdtLoader23 onADOpened");
            }

            @Override
            public void onADReceive() {
                LogUtils.logi(null, "GdtLoader23 onADReceive");

                // eCPM and its level come from the ad itself and are reported before listeners are
                // told it loaded.
                reportEcpm(interstitialAd.getECPM(),interstitialAd.getECPMLevel());
                loadSucceed = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
                // The media listener is attached only after a receive, so video callbacks go to it
                // only once loading has succeeded.
                interstitialAd.setMediaListener(new UnifiedInterstitialMediaListener() {

                    @Override
                    public void onVideoInit() {
                        LogUtils.logi(null, "GdtLoader23 onVideoInit");
                    }

                    @Override
                    public void onVideoLoading() {
                        LogUtils.logi(null, "GdtLoader23 onVideoLoading");
                    }

                    @Override
                    public void onVideoReady(long videoDuration) {
                        LogUtils.logi(null, "GdtLoader23 onVideoReady,videoDuration:" + videoDuration);
                    }

                    @Override
                    public void onVideoStart() {
                        LogUtils.logi(null, "GdtLoader23 onVideoStart");
                    }

                    @Override
                    public void onVideoPause() {
                        LogUtils.logi(null, "GdtLoader23 onVideoPause");
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtils.logi(null, "GdtLoader23 onVideoComplete");
                        if (adListener != null) {
                            // Completion of the video is the one media event passed on; the others
                            // only log.
                            adListener.onVideoFinish();
                        }
                    }

                    @Override
                    public void onVideoError(AdError adError) {
                        // Guards against a null adError so the log line never dereferences it.
                        LogUtils.logi(null, "GdtLoader23 onVideoError" + (adError != null ? "message：" + adError.getErrorMsg() + ",code" + adError.getErrorCode() : ""));
                    }

                    @Override
                    public void onVideoPageOpen() {
                        LogUtils.logi(null, "GdtLoader23 onVideoPageOpen");
                    }

                    @Override
                    public void onVideoPageClose() {
                        LogUtils.logi(null, "GdtLoader23 onVideoPageClose");
                    }
                });
            }

            @Override
            public void onVideoCached() {
                LogUtils.logi(null, "GdtLoader23 onVideoCached");
            }

            @Override
            public void onADExposure() {
                LogUtils.logi(null, "GdtLoader23 onADExposure");
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onADClicked() {
                LogUtils.logi(null, "GdtLoader23 onADClicked");
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                LogUtils.logi(null, "GdtLoader23 onADClosed");
                if (adListener != null) {
                    // Reward finish is signalled on close, ahead of onAdClosed, whether or not the
                    // video played to completion.
                    adListener.onRewardFinish();
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onRenderSuccess() {

            }

            @Override
            public void onRenderFail() {

            }

        };

        // TextUtils.isEmpty treats null and "" alike, and both pick the constructor without
        // urlParams.
        if (TextUtils.isEmpty(urlParams)) {
            interstitialAd = new UnifiedInterstitialAD(activity, positionId, listener);
        } else {
            interstitialAd = new UnifiedInterstitialAD(activity, positionId, listener, null, urlParams);
        }
        // Must follow the assignment above, since the receive callback reads interstitialAd.
        interstitialAd.loadFullScreenAD();
    }

    @Override
    protected void notifyWin() {
        if (interstitialAd != null) {
            interstitialAd.sendWinNotification(ecpm);
        }
    }

    @Override
    protected void doShow(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.showFullScreenAD(activity);
        }
    }

    @Override
    protected void notifyLoss(String winnerSourceType,int price) {
        if (interstitialAd != null) {
            // Logs which source won and at what price, then forwards the price and the winner's
            // type with a fixed 1 between them.
            LogUtils.logd(AD_LOG_TAG, "平台：" + getSource().getSourceType() + "，代码位：" + positionId + " 回传媒体竞价失败，sourceChannel：" + winnerSourceType +"，输给的ecpm："+price);
            interstitialAd.sendLossNotification(price, 1, winnerSourceType);
        }
    }

    @Override
    public void destroy() {
        // The base state is torn down first, then the SDK ad.
        super.destroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public boolean isSupportCalculateECPM() {
        return true;
    }

    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        return getAdvertiserInfoJson();
    }
    // 通过反射读取GDT SDK内部保存的广告主信息
    protected JSONObject getAdvertiserInfoJson() throws Throwable {
        // Walks a fixed reflective chain: from the class two levels above the ad's own, it reads
        // fields a, c, e and G in turn, each from the previous result. It then invokes l, declared
        // on the superclass of the final object, and casts the result to JSONObject. Any break in
        // the chain throws to the caller.
        Class<?> baseClazz = interstitialAd.getClass().getSuperclass().getSuperclass();
        Field field0 = baseClazz.getDeclaredField("a");
        field0.setAccessible(true);
        Object fValue0 = field0.get(interstitialAd);
        Field field1 = fValue0.getClass().getDeclaredField("c");
        field1.setAccessible(true);
        Object fValue1 = field1.get(fValue0);
        Field field2 = fValue1.getClass().getDeclaredField("e");
        field2.setAccessible(true);
        Object fValue2 = field2.get(fValue1);
        Field field3 = fValue2.getClass().getDeclaredField("G");
        field3.setAccessible(true);
        Object fValue3 = field3.get(fValue2);
        Method method = fValue3.getClass().getSuperclass().getDeclaredMethod("l");
        return (JSONObject) method.invoke(fValue3);
    }
    @Override
    protected boolean isVideo() {
        return true;
    }

    @Override
    protected AdSourceType getAdSourceType() {
        // Makes the base treat this loader as a reward video source, although it loads and shows
        // through the full-screen calls.
        return AdSourceType.REWARD_VIDEO;
    }
}
