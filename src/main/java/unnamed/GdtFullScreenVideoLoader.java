/*
 * Loads and shows a full-screen video ad through the SDK's UnifiedInterstitialAD for the shared
 * interstitial loader base. loadAd needs an Activity. It builds one callback object that turns SDK
 * events into IAdListener calls, creates the ad with or without urlParams, and starts loading.
 * Once an ad is received, its eCPM is reported and loadSucceed is set. doShow, notifyWin and
 * notifyLoss then act on that same interstitialAd field. A failure at either stage goes to
 * loadNext and is recorded with loadFailStat.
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
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class GdtFullScreenVideoLoader extends AbstractInterstitialLoader {
    /**
     * Created in loadAd and null until then. It stays null if loadAd returned early, which is why
     * the later methods check it before use.
     */
    private UnifiedInterstitialAD interstitialAd;

    public GdtFullScreenVideoLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener iAdListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, iAdListener, adWorkerParams,sceneAdId);
    }

    @Override
    protected void loadAd() {
        // activity is null when the loader was not given an Activity context, as the logged
        // message says. The failure is then passed to loadNext and recorded, and a Toast appears
        // only when SceneAdSdk params report debug mode.
        if (activity == null) {
            LogUtils.logi(AD_LOG_TAG, "GDT 全屏视频 不支持使用非Activity类型的context！");
            loadNext();
            loadFailStat("GDT 全屏视频 不支持使用非Activity类型的context！");
            if (SceneAdSdk.getParams().isDebug()) {
                Toast.makeText(context, "广告位 " + sceneAdId + " GDT 全屏视频 不支持使用非Activity类型的context！", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // A single listener covers the whole load-and-show cycle, and its callbacks read the
        // interstitialAd field assigned further down.
        UnifiedInterstitialADListener listener = new UnifiedInterstitialADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // Reports the failure first, then hands off to loadNext, then records the SDK code
                // and message joined by a dash; code 100 with message "m" gives "100-m".
                reportFailure("", 0, 3);
                LogUtils.logi(null, "GDTLoader12 onNoAD: " + adError.getErrorMsg());
                loadNext();
                loadFailStat(adError.getErrorCode() + "-" + adError.getErrorMsg());
            }

            @Override
            public void onADOpened() {
                LogUtils.logi(null, "GDTLoader12 onADOpened");
            }

            @Override
            public void onADReceive() {
                LogUtils.logi(null, "GDTLoader12 onADReceive");


                // The price is reported before loadSucceed is set and before onAdLoaded fires, so
                // it is already known when listeners hear the ad is ready.
                reportEcpm(interstitialAd.getECPM(),interstitialAd.getECPMLevel());
                loadSucceed = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }

                // 视频广告监听器，用于获取视频广告的相关事件
                interstitialAd.setMediaListener(new UnifiedInterstitialMediaListener() {

                    @Override
                    public void onVideoInit() {
                        LogUtils.logi(null, "GDTLoader12 onVideoInit");
                    }

                    @Override
                    public void onVideoLoading() {
                        LogUtils.logi(null, "GDTLoader12 onVideoLoading");
                    }

                    @Override
                    public void onVideoReady(long videoDuration) {
                        LogUtils.logi(null, "GDTLoader12 onVideoReady,videoDuration:" + videoDuration);
                    }

                    @Override
                    public void onVideoStart() {
                        LogUtils.logi(null, "GDTLoader12 onVideoStart");
                    }

                    @Override
                    public void onVideoPause() {
                        LogUtils.logi(null, "GDTLoader12 onVideoPause");
                    }

                    @Override
                    public void onVideoComplete() {
                        // Among the video events, only completion is forwarded, as onVideoFinish;
                        // the rest are just logged.
                        LogUtils.logi(null, "GDTLoader12 onVideoComplete");
                        if (adListener != null) {
                            adListener.onVideoFinish();
                        }
                    }

                    @Override
                    public void onVideoError(AdError adError) {
                        // adError may be null here, so the message and code are appended only when
                        // it is present.
                        LogUtils.logi(null, "GDTLoader12 onVideoError" + (adError != null ? "message：" + adError.getErrorMsg() + ",code" + adError.getErrorCode() : ""));
                    }

                    @Override
                    public void onVideoPageOpen() {
                        LogUtils.logi(null, "GDTLoader12 onVideoPageOpen");
                    }

                    @Override
                    public void onVideoPageClose() {
                        LogUtils.logi(null, "GDTLoader12 onVideoPageClose");
                    }
                });
            }

            @Override
            public void onVideoCached() {
                LogUtils.logi(null, "GDTLoader12 onVideoCached");
            }

            @Override
            public void onADExposure() {
                LogUtils.logi(null, "GDTLoader12 onADExposure");
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onADClicked() {
                LogUtils.logi(null, "GDTLoader12 onADClicked");
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            // Leaving the app, render success and render failure are deliberately ignored.
            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                LogUtils.logi(null, "GDTLoader12 onADClosed");
                if (adListener != null) {
                    // onRewardFinish is sent before onAdClosed on every close, even for this
                    // full-screen ad.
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

        // An empty or null urlParams picks the three-argument constructor; otherwise the
        // five-argument one gets null as its fourth argument and urlParams last.
        if (TextUtils.isEmpty(urlParams)) {
            interstitialAd = new UnifiedInterstitialAD(activity, positionId, listener);
        } else {
            interstitialAd = new UnifiedInterstitialAD(activity, positionId, listener, null, urlParams);
        }
        // Loading starts only after interstitialAd is assigned, because onADReceive dereferences
        // that field.
        interstitialAd.loadFullScreenAD();
    }

    @Override
    protected void notifyWin() {
        if (interstitialAd != null) {
            // Sends the stored ecpm as the winning price, and is skipped when no ad was ever
            // created.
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
            LogUtils.logd(AD_LOG_TAG, "平台：" + getSource().getSourceType() + "，代码位：" + positionId + " 回传媒体竞价失败，输给第三方ADN：" + winnerSourceType +"，输给的ecpm："+price);
            // Gives the SDK the price that won and the winner's source type, with a fixed 1 as the
            // middle argument.
            interstitialAd.sendLossNotification(price, 1, winnerSourceType);
        }
    }

    @Override
    public void destroy() {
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
        // Starts two superclass levels above the ad's runtime class. It follows the declared
        // fields a, c, e and G, reading each from the object the previous step returned, then
        // calls the no-argument method l declared on the superclass of the last object. A missing
        // member, a null link or a refused access throws, and the Throwable reaches the caller.
        // Calling this before interstitialAd exists throws NullPointerException.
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
}
