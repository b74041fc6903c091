/*
 * Wraps an ad bean as HudongAdData, with the getters passing its jump protocol, image and label
 * straight through. bindClickListener makes a view do the following when clicked: set a task
 * callback and a named handler on the shared HdWebHandlerManager, open the ad's jump protocol,
 * tell the listener about the click, and report the click callback URL. A null view is ignored and
 * gets no listener.
 */
package com.obraren.sceneadsdk.adcore.ad.adsources.hudong_ad.data;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.sceneadsdk.adcore.ad.loader.tuia.TuiAHdWebInterface;
import com.obraren.sceneadsdk.adcore.core.launch.LaunchRouter;

import unnamed.ClickCallbackReporter;
import unnamed.HdAdListener;
import unnamed.HdWebHandlerManager;

public class HudongAdViewBinder implements HudongAdData {

    private HdAdBean adBean;

    /**
     * This field is public and is read when a click or task finish happens, not at bind time, so
     * replacing or nulling it later changes or stops the notifications.
     */
    public HdAdListener listener;

    public HudongAdViewBinder(HdAdBean adBean, HdAdListener listener) {
        this.adBean = adBean;
        this.listener = listener;
    }

    @Override
    public void bindClickListener(View clickView) {
        if (clickView != null) {
            clickView.setOnClickListener(new View.OnClickListener() {

                // Looks up the outer listener only when the task callback fires, so a listener
                // that is null at that moment is skipped.
                private void invokeListener() {
                    if (listener != null) {
                        listener.onTaskFinish();
                    }
                }

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {

                    // 通知任务监听任务完成情况
                    HdWebHandlerManager.getInstance().setTaskCallback(() -> invokeListener());
                    // 注册app内部页面handler
                    HdWebHandlerManager.getInstance().registerHandler("TAHandler", TuiAHdWebInterface.class);

                    LaunchRouter.launch(v.getContext(), adBean.getJumpProtocol());
                    if (listener != null) {
                        listener.onAdClick();
                    }
                    ClickCallbackReporter.getInstance(v.getContext()).report(adBean.getClickCallbackUrl());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public String getJumpProtocol() {
        return adBean.getJumpProtocol();
    }

    @Override
    public String getImageUrl() {
        return adBean.getImage();
    }

    @Override
    public String getLabel() {
        return adBean.getLabel();
    }
}
