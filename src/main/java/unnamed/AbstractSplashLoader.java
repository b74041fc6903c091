/*
 * Loads a splash ad through the ad SDK, forwards its interaction callbacks to IAdListener, and
 * shows its view through a renderer. loadAd passes the inherited timeout to the SDK. On success it
 * stores the ad, applies request ids, sets loadSucceed and fires onAdLoaded. doShow records the
 * activity and hands the splash view to wrapperRender(fullScreenRender), which lets a subclass
 * wrap the default full-screen rendering. destroy removes any view that renderer added.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.ad.view.style.AdRender;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;

/**
 * 穿山甲开屏广告：默认铺满 Activity 展示，子类可包装渲染方式
 */
public abstract class AbstractSplashLoader extends BiddingAdLoader {
    private TTSplashAd splashAd;
    /**
     * Set in doShow before rendering. The full-screen renderer reads it in render, so render must
     * not run before doShow has set it.
     */
    private Activity showActivity;
    /** 默认渲染：铺满 Activity */
    private final AdRender fullScreenRender = new AdRender() {
        // Remembered so that destroy can detach this same view later.
        private View shownView;

        @Override
        public void render(View adView) {
            shownView = adView;
            // Added on top of the activity's existing content, filling it in both directions.
            showActivity.addContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void destroy() {
            // Does nothing if nothing was rendered, or if the view is no longer inside a
            // ViewGroup.
            if (shownView != null && shownView.getParent() instanceof ViewGroup) {
                ((ViewGroup) shownView.getParent()).removeView(shownView);
            }
        }
    };

    protected AbstractSplashLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    protected String getToken() {
        return TTAdSdk.getAdManager().getBiddingToken(createAdSlot());
    }

    @Override
    protected void loadAd() {
        createAdNative().loadSplashAd(createAdSlot(), new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                onLoadError(code, message);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                splashAd = ad;
                applyRequestIds(ad.getMediaExtraInfo());
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        adListener.onAdClicked();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        adListener.onAdShowed();
                    }

                    @Override
                    public void onAdSkip() {
                        // A skip is reported as a close, while the SDK's time-over is reported as
                        // video finish rather than a close.
                        adListener.onAdClosed();
                    }

                    @Override
                    public void onAdTimeOver() {
                        adListener.onVideoFinish();
                    }
                });
                loadSucceed = true;
                adListener.onAdLoaded();
            }
        }, timeout);
    }

    @Override
    protected void doShow(Activity activity) {
        // No ad is loaded yet, so show is ignored and showActivity stays unset.
        if (splashAd == null) {
            return;
        }
        showActivity = activity;
        wrapperRender(fullScreenRender).render(splashAd.getSplashView());
    }

    @Override
    protected Object getAdObject() {
        return splashAd;
    }

    @Override
    public void destroy() {
        // super.destroy runs first. The view is removed only if fullScreenRender itself rendered
        // it.
        super.destroy();
        fullScreenRender.destroy();
    }
}
