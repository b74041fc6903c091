/*
 * Shows a full-screen splash that loads one ad into a container and then moves on to the next
 * screen. show() posts an 18-second timeout on the handler and starts the ad request. The ad
 * listener and the timeout both lead to close(), which cancels any pending timeout and picks the
 * next activity from the stored market-user flag, the product id and, for some products, a
 * first-run preference or the channel id. A click on the ad sets a flag that stops the timeout and
 * the video-finish callback from closing. After a click, only the ad's close, load failure or show
 * failure move on.
 */
package com.quavafen.link.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavafen.base.base.BaseActivity;
import com.quavafen.base.chanel.ChanelUtils;
import com.quavafen.base.consts.AppInfoConst;
import com.quavafen.base.net.bearhttp.PreferenceUtils;
import com.quavafen.base.utils.ActivityStackManager;
import com.quavafen.base.utils.ContextUtil;
import com.quavafen.base.utils.NativeJumpUtil;
import com.quavafen.base.utils.PreferencesManager;
import com.quavafen.base.utils.StatusBarUtil;
import com.quavafen.base.utils.ThreadUtils;
import com.quavafen.link.R;
import com.quavafen.link.main.GuideActivity;
import com.quavafen.link.main.InventedActivity;
import com.quavafen.link.main.NewMainActivity;
import com.quavafen.link.main.VideoActivity;
import com.obraren.sceneadsdk.adcore.ad.listener.SimpleAdListener;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.base.common.ad.SceneAdPath;
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest;

public class NewSplashActivity extends BaseActivity {

    /**
     * Logo shown while the ad loads; hidden once showAd swaps in the ad container.
     */
    private ImageView mLogoImg;

    /**
     * Passed to the ad worker as its banner container and faded in when an ad has loaded.
     */
    private FrameLayout mAdContent;

    /**
     * Carries the timeout as message 100; show() posts it only when this is non-null.
     */
    private Handler mHandler;

    /**
     * Set on the first ad tap and never cleared here. From then on the timeout and the
     * video-finish callback no longer close the splash.
     */
    private boolean mIsAdClicked;

    /**
     * Replaced by a new worker each time requestSDKAd runs, so onDestroy detaches only the latest
     * one.
     */
    private AdWorker mAdWorker;

    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, so it runs ahead of
        // super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslate(this, false);
        setContentView(R.layout.activity_splash);
        // Created before show() runs, because without a handler the timeout would never be posted.
        initHandler();
        mAdContent = findViewById(R.id.ad_content);
        mLogoImg = findViewById(R.id.splash_logo);
        // Runs after both views are found, since requestSDKAd hands mAdContent to the ad worker.
        show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Restarts the timeout and the ad request only when the new intent carries resumeSplash
        // equal to "1". A missing extra or any other value leaves the screen unchanged.
        String splash = intent.getStringExtra("resumeSplash");
        if (splash != null) {
            if (splash.equals("1")) {
                show();
            }
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // A splash that is gone neither times out nor hears its ad, so it opens no next screen.
        if (mHandler != null) {
            mHandler.removeMessages(100);
        }
        if (mAdWorker != null) {
            mAdWorker.setAdListener(null);
        }
        super.onDestroy();
    }

    private void initHandler() {
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                // Only message 100 is the timeout; any other message is ignored.
                if (msg.what != 100) {
                    return;
                }
                // Once the ad was tapped, the timeout does nothing and closing is left to the ad's
                // own callbacks.
                if (mIsAdClicked) {
                    return;
                }
                close();
            }
        };
    }

    private void requestSDKAd() {
        AdWorkerParams params = new AdWorkerParams();
        params.setAdScene("开屏");
        params.setBannerContainer(mAdContent);
        SceneAdPath path = new SceneAdPath("40011", "30008");
        SceneAdRequest adRequest = new SceneAdRequest("20", path);
        // Load success shows the ad. Load failure, show failure and ad close all call close(). A
        // click only sets the flag.
        mAdWorker = new AdWorker(this, adRequest, params, new SimpleAdListener() {
            @Override
            public void onAdLoaded() {
                showAd();
            }

            @Override
            public void onAdFailed(String msg) {
                close();
            }

            @Override
            public void onAdClicked() {
                mIsAdClicked = true;
            }

            @Override
            public void onAdShowed() {
                mAdWorker.trackMGet();
            }

            @Override
            public void onAdShowFailed() {
                close();
            }

            @Override
            public void onAdClosed() {
                close();
            }

            @Override
            public void onVideoFinish() {
                // Same rule as the timeout: after a tap, the end of a video ad does not leave the
                // splash.
                if (mIsAdClicked) {
                    return;
                }
                close();
            }

            @Override
            public void onStimulateSuccess() {

            }
        });
        // Preparation is tracked before load() is called.
        mAdWorker.trackMPrepare();
        mAdWorker.load();
    }

    private void showAd() {
        // Swaps the logo for the container and fades it from fully transparent to opaque over 300
        // ms, then shows the ad into it.
        mLogoImg.setVisibility(View.GONE);
        mAdContent.setVisibility(View.VISIBLE);
        AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
        fadeIn.setDuration(300L);
        mAdContent.setAnimation(fadeIn);
        if (mAdWorker != null) {
            mAdWorker.show(this);
        }
    }

    /**
     * The delay is 6000 * 3 = 18000 ms. If no callback has closed the splash by then and the ad
     * was not tapped, message 100 calls close().
     */
    public void show() {
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(100, 6000 * 3L);
                }
            }
        });
        requestSDKAd();
    }

    public void close() {
        // Several callbacks and the timeout can all reach close(). Removing message 100 first
        // stops a pending timeout from navigating a second time.
        if (mHandler != null) {
            mHandler.removeMessages(100);
        }
        // Any non-null flag other than "1" goes to NewMainActivity, just finishing when that
        // activity is already on the stack. A null flag or "1" falls through to the product
        // switch.
        String marketuser = PreferenceUtils.isMarketUser();
        if (marketuser != null) {
            if (!marketuser.equals("1")) {
                if (ActivityStackManager.getInstance().checkActivity(NewMainActivity.class)) {
                    NewMainActivity.mIsCreate = true;
                    finish();
                } else {
                    startActivity(new Intent(this, NewMainActivity.class));
                    finish();
                }
                return;
            }
        }

        // Product 580012 opens the guide on first run (app_is_first_in defaults to true) and
        // otherwise VideoActivity. Products 580007 and 580008 open a web page for channel 64 and
        // otherwise VideoActivity. Every other product goes to InventedActivity.
        switch (AppInfoConst.PRODUCT_ID) {
            case 580012: {
                boolean isFirstIn = PreferencesManager.getDefaultSharedPreference(ContextUtil.get().getContext()).getBoolean("app_is_first_in", true);
                if (isFirstIn) {
                    startActivity(new Intent(this, GuideActivity.class));
                    finish();
                } else {
                    // Forwards the splash's own launch extras to the video screen.
                    startActivity(new Intent(this, VideoActivity.class).putExtras(getIntent()));
                    finish();
                }
            }
            break;
            case 580007:
            case 580008: {
                int channelid = ChanelUtils.getChannelID(ContextUtil.get().getContext());
                if (channelid == 64) {
                    NativeJumpUtil.jumpWebPage("https://test.example/frontend_member_service/common?appid=3&funname=joyful-fake-page", false);
                    finish();
                } else {
                    startActivity(new Intent(this, VideoActivity.class).putExtras(getIntent()));
                    finish();
                }
            }
            break;
            default: {
                // An InventedActivity already on the stack is reused by only finishing the splash.
                if (ActivityStackManager.getInstance().checkActivity(InventedActivity.class)) {
                    finish();
                } else {
                    startActivity(new Intent(this, InventedActivity.class));
                    finish();
                }
            }
            break;
        }
    }
}
