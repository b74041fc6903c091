/*
 * Base for interstitial ad loaders. It passes its constructor arguments unchanged to AdLoader and
 * reports its source type as INTERSTITIAL, leaving loading and showing to AdLoader and its
 * subclasses.
 */
package unnamed;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;

/**
 * 插屏（全屏视频）广告加载器
 */
public abstract class AbstractInterstitialLoader extends AdLoader {

    /**
     * Protected, so only subclasses or same-package code construct it; the six arguments go
     * straight to AdLoader.
     */
    protected AbstractInterstitialLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.INTERSTITIAL;
    }
}
