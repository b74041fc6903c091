/*
 * Splash loader that reports SPLASH and changes only how a render is wrapped. When the worker
 * params carry a banner container, the ad renders into it through a BannerStyleRender. Otherwise
 * the base wrapping is used. At most one BannerStyleRender is kept, and destroy releases it after
 * the base cleanup.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.ad.view.style.AdRender;
import com.obraren.sceneadsdk.adcore.ad.view.style.BannerStyleRender;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;

public class SplashLoader extends AbstractSplashLoader {
    // 有bannerContainer时使用的渲染样式
    private BannerStyleRender bannerStyle;

    public SplashLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener iAdListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, iAdListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected AdRender wrapperRender(AdRender render) {
        // 有bannerContainer时渲染到bannerContainer，没有则使用默认渲染
        ViewGroup viewGroup = params == null ? null : params.getBannerContainer();
        // Covers both a null params object and params without a banner container; either way,
        // rendering falls back to the base wrapper.
        if (viewGroup == null) {
            return super.wrapperRender(render);
        }
        BannerStyleRender newBannerStyle = new BannerStyleRender(application, viewGroup);
        // A repeated wrap replaces the old render, so the old one is destroyed first to avoid
        // leaving two bound to the container.
        if (this.bannerStyle != null) {
            this.bannerStyle.destroy();
        }
        bannerStyle = newBannerStyle;
        return newBannerStyle;
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.SPLASH;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (bannerStyle != null) {
            bannerStyle.destroy();
            // Clearing the field makes a second destroy call skip the render instead of destroying
            // it twice.
            bannerStyle = null;
        }
    }
}
