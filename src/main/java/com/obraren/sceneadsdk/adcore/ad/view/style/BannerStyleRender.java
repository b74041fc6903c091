/*
 * Renders an ad into the caller's banner container through a frame the render owns. Each render
 * replaces whatever the container and the frame held, so only the newest ad view stays shown, and
 * destroy takes the frame back out.
 */
package com.obraren.sceneadsdk.adcore.ad.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 渲染到调用方给出的 banner 容器里：广告 View 放在一层铺满容器的外框中
 */
public class BannerStyleRender implements AdRender {
    /**
     * Owned by the caller; render clears all of its children.
     */
    private final ViewGroup bannerContainer;
    private final FrameLayout frame;

    public BannerStyleRender(Context context, ViewGroup bannerContainer) {
        this.bannerContainer = bannerContainer;
        this.frame = new FrameLayout(context);
    }

    @Override
    public void render(View adView) {
        // A view can have only one parent, so it is detached before being added to the frame.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // Clearing first keeps at most one ad view in the frame when render is called again.
        frame.removeAllViews();
        frame.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Every existing child of the container is removed, not just an earlier frame.
        bannerContainer.removeAllViews();
        bannerContainer.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void destroy() {
        frame.removeAllViews();
        // Removes only the frame; other views added to the container later stay.
        bannerContainer.removeView(frame);
    }
}
