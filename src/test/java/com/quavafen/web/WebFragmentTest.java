/*
 * Drives WebFragment through the WebInterface and JSBridge objects its web view exposes, calling
 * them as page script would. Results are read from the shadow of the system WebView inside
 * X5WebView: loaded javascript: URLs, evaluated script, reloads and headers. setUp adds the
 * fragment to a FragmentActivity with a config that asks for a loading view and for resume and
 * pause callbacks, then finds the web view and its registered interface. Tests that need the
 * network point link.server at a local server for one test and clear it afterwards. Slow answers
 * are awaited by advancing the main looper and sleeping in turns.
 */
package com.quavafen.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.quavafen.base.net.bearhttp.LaunchraChuanShanJiaController;
import com.quavafen.base.net.bearhttp.NetWorkManagerBear;
import com.quavafen.base.utils.AES_CBC;
import com.quavafen.base.utils.ARouterUtils;
import com.quavafen.base.utils.ContextUtil;
import com.quavafen.base.utils.PreferencesManager;
import com.quavafen.link.Routes;
import com.quavafen.link.Statics;
import com.quavafen.link.wxapi.WXEntryActivity;
import com.quavafen.web.delegate.X5WebViewDelegate;
import com.quavafen.web.view.X5WebView;
import com.quavafen.web.webinterface.JSBridge;
import com.quavafen.web.webinterface.JSCallbackHelper;
import com.quavafen.web.webinterface.WebInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.net.InetAddress;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubs.server.StandInServer;

import unnamed.BusEvent;
import unnamed.GlobalMessageDispatcher;

/**
 * The game page as NewMainActivity hosts it: a WebFragment in an activity, called the way the page
 * calls it, through the interface object registered on its web view.
 */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    private FragmentActivity activity;
    private WebFragment fragment;
    private X5WebView webView;
    /**
     * Shadow of the system WebView wrapped by the X5 view; each javascript: call back to the page
     * shows up as its last loaded URL.
     */
    private ShadowWebView shadow;
    /**
     * The object the page calls, taken from the web view's registered JavaScript interfaces.
     */
    private WebInterface page;

    @Before
    public void setUp() {
        ContextUtil.get().initContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // showLoading puts up the ProgressBar that loadFinish later hides;
        // callbackWhenResumeAndPause makes resume and pause reach the page's JS.
        fragment = WebFragment.newInstance("{\"htmlUrl\":\"https://h5.example/game/\",\"showLoading\":true,"
                + "\"callbackWhenResumeAndPause\":true}", 2);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // After 100 ms of looper time the page has received the resume callback that the first
        // test expects.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        webView = find((ViewGroup) fragment.getView(), X5WebView.class);
        // getView() returns the system WebView, whose shadow records loads and registered
        // interfaces.
        shadow = shadowOf((android.webkit.WebView) webView.getView());
        page = (WebInterface) shadow.getJavascriptInterface(X5WebViewDelegate.JS_INTERFACE);
    }

    @After
    public void tearDown() {
        GlobalMessageDispatcher.destroy();
    }

    /**
     * Depth-first: a child's subtree is searched before its later siblings, and the first match
     * wins; returns null when nothing matches.
     */
    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            T found = child instanceof ViewGroup ? find((ViewGroup) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Sends only an ACTION_DOWN at (x, y) and returns whether the web view consumed it; with the
     * view clickable, false means the touch was blocked.
     */
    private boolean touch(float x, float y) {
        long now = SystemClock.uptimeMillis();
        return webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void pageLoadsAndLifecycleReachesItsJs() {
        // Setup ends with the resume callback because the config asked for resume and pause
        // callbacks.
        assertEquals(WebInterface.JS_ON_RESUME, shadow.getLastLoadedUrl());
        fragment.onPause();
        assertEquals(WebInterface.JS_ON_PAUSE, shadow.getLastLoadedUrl());
        fragment.reloadUrl("https://h5.example/other/");
        assertEquals("https://h5.example/other/", shadow.getLastLoadedUrl());
        // The page does not take back presses until it asks for them through interceptParams.
        assertFalse(fragment.isCanBackPressed());
    }

    @Test
    public void touchAreasBlockOrPassTouches() {
        int h = webView.getHeight();
        // The rects are measured from the bottom, so the view must be taller than the largest
        // offset used, 140.
        assertTrue(h > 200);
        // Robolectric gives the system web view inside the X5 one no frame: a touch that passes
        // is taken by the clickable X5 view itself.
        webView.setClickable(true);

        // One blocking rect: x 10..60, 100..140 dp above the bottom.
        page.setTouchSize("{\"x\":10,\"y\":100,\"width\":50,\"height\":40}");
        // y = h − 120 is 120 above the bottom, inside 100..140, and x 20 is inside 10..60, so that
        // touch is blocked; x 5 is outside and passes.
        assertFalse(touch(20, h - 120));
        assertTrue(touch(5, h - 120));

        // Allow rects: only touches inside one reach the page (the blocking rect still applies).
        page.setNotTouchSize("[{\"x\":100,\"y\":50,\"width\":100,\"height\":50}]");
        // The allow rect covers x 100..200 and 50..100 above the bottom: (150, h − 75) is inside
        // and passes. x 5 lies outside every allow rect, and h − 10 is only 10 above the bottom,
        // so both are blocked.
        assertTrue(touch(150, h - 75));
        assertFalse(touch(5, h - 120));
        assertFalse(touch(150, h - 10));
    }

    /**
     * Collects each BusEvent as action:data; the default posting mode delivers during post(), so
     * the list is complete when the calls return.
     */
    public static class Events {
        final List<String> list = new ArrayList<>();

        @Subscribe
        public void on(BusEvent event) {
            list.add(event.getAction() + ":" + event.getData());
        }
    }

    @Test
    public void videoCallsPostBusEvents() {
        Events events = new Events();
        // Registered on the default bus, which is shared by the whole process, so the finally
        // block removes it even when a call throws.
        EventBus.getDefault().register(events);
        try {
            page.loadVideoUrl("https://v.example/1.mp4");
            page.switchVideoStatus("true");
            page.nextVideo("https://v.example/2.mp4");
            page.getCurrentVideoPercent("{}");
        } finally {
            EventBus.getDefault().unregister(events);
        }
        // getCurrentVideoPercent posts no data, so its event reads null; the other calls pass
        // their argument through unchanged.
        assertEquals(List.of("add_video:https://v.example/1.mp4", "switch_video_status:true",
                "next_video:https://v.example/2.mp4", "current_video_percent:null"), events.list);
    }

    @Test
    public void messagesReachRegisteredPagesJs() {
        // Subscribes the page, on GlobalMessageDispatcher, to the id that JsFormatter gives this
        // name.
        page.registerMessage("CurrentVideoPercent");
        // What VideoFeedController sends while a video plays.
        Message message = new Message();
        message.what = JsFormatter.getMessageId("CurrentVideoPercent");
        message.obj = 0.5f;
        // Idling delivers the message, and the float reaches the page unquoted as 0.5.
        GlobalMessageDispatcher.getInstance().dispatch(message.what, message);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:CurrentVideoPercent(0.5)", shadow.getLastLoadedUrl());

        page.registerMessage("GotoNextQuestion");
        // sendMessage goes through the dispatcher and needs the looper idled; the string arrives
        // quoted.
        page.sendMessage("GotoNextQuestion", "3");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:GotoNextQuestion('3')", shadow.getLastLoadedUrl());

        // sendObrarenMessage reaches the page without idling.
        page.sendObrarenMessage("GotoNextQuestion", "4");
        assertEquals("javascript:GotoNextQuestion('4')", shadow.getLastLoadedUrl());

        // After unregistering, neither path reaches the page, so the last URL is still the '4'
        // call.
        page.unregisterMessage("GotoNextQuestion");
        page.sendMessage("GotoNextQuestion", "5");
        page.sendObrarenMessage("GotoNextQuestion", "6");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:GotoNextQuestion('4')", shadow.getLastLoadedUrl());
    }

    @Test
    public void dataCallsAnswerThePage() throws Exception {
        // This answer comes back as evaluated script rather than a loaded URL; its JSON includes
        // platform android.
        page.getPheadJsonString("onPhead");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadow.getLastEvaluatedJavascript(), shadow.getLastEvaluatedJavascript().matches("onPhead\\('\\{.*\"platform\":\"android\".*\\}'\\)"));

        // The value is saved in the game preferences and echoed to the named callback.
        page.storageKey("{\"key\":\"level\",\"value\":\"7\",\"callback_js\":\"onStored\"}");
        assertEquals("javascript:onStored('7')", shadow.getLastLoadedUrl());
        assertEquals("7", PreferencesManager.getGameSharedPreference(activity).getString("level", ""));

        AES_CBC.AES_KEY = "0123456789abcdef";
        // info is encrypted with AES_KEY as both key and IV; the test strips the callback wrapper
        // and decrypts it to check.
        page.dataEncrypt("{\"success_callback_js\":\"onEnc\",\"info\":\"{\\\"coin\\\":5}\"}");
        String encrypted = shadow.getLastLoadedUrl().replaceAll("^javascript:onEnc\\('(.*)'\\)$", "$1");
        assertEquals("{\"coin\":5}", AES_CBC.getInstance().decrypt(encrypted, "utf-8", AES_CBC.AES_KEY, AES_CBC.AES_KEY));
        // Decrypting hands the JSON back inside the callback's quoted argument, with each quote
        // preceded by two backslashes.
        page.dataDecrypt(new JSONObject().put("success_callback_js", "onDec").put("info", encrypted).toString());
        assertEquals("javascript:onDec('{\\\\\"coin\\\\\":5}')", shadow.getLastLoadedUrl());

        File cached = new File(activity.getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 1536 × 1024 bytes is 1.5 × 1024², which the page gets as 1.50MB; after cleaning it
            // gets 0M and the file is gone.
            out.write(new byte[1536 * 1024]);
        }
        page.getCacheSize("{\"callback_js\":\"onSize\"}");
        assertEquals("javascript:onSize('1.50MB')", shadow.getLastLoadedUrl());
        page.cleanCacheSize("{\"callback_js\":\"onClean\"}");
        assertEquals("javascript:onClean('0M')", shadow.getLastLoadedUrl());
        assertFalse(cached.exists());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing the package in the shadow package manager is enough for hasInstallApp to
        // answer 1, unquoted.
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        page.hasInstallApp("{\"packageName\":\"com.tencent.mm\",\"callback_js\":\"onHas\"}");
        assertEquals("javascript:onHas(1)", shadow.getLastLoadedUrl());
        page.checkAppNotify("onNotify");
        assertEquals("javascript:onNotify(true)", shadow.getLastLoadedUrl());
        page.toast("签到成功");
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());

        // Routes are loaded first; launch then opens CommonWebViewActivity with the launchParams
        // as its config extra.
        Routes.load(RuntimeEnvironment.getApplication());
        page.launch("{\"launchParams\":{\"htmlUrl\":\"https://h5.example/shop/\",\"showToolbar\":true}}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), launched.getComponent().getClassName());
        assertEquals("https://h5.example/shop/", new JSONObject(launched.getStringExtra("config")).getString("htmlUrl"));
        page.openNotify();
        shadowOf(Looper.getMainLooper()).idle();
        // openNotify starts the settings screen, checked here by class name.
        assertEquals("com.quavafen.link.main.SettingActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // BackPressed with isOpen 1 lets the page take back presses and loads the back-pressed JS
        // at once.
        page.interceptParams("{\"method\":\"BackPressed\",\"isOpen\":1}");
        assertTrue(fragment.isCanBackPressed());
        assertEquals(WebInterface.JS_ON_BACK_PRESSED, shadow.getLastLoadedUrl());
        // OnResumeOnPause with isOpen 0 turns the pause callback off, so the last URL stays the
        // back-pressed one.
        page.interceptParams("{\"method\":\"OnResumeOnPause\",\"isOpen\":0}");
        fragment.onPause();
        assertEquals(WebInterface.JS_ON_BACK_PRESSED, shadow.getLastLoadedUrl());

        View loading = find((ViewGroup) fragment.getView(), ProgressBar.class);
        // Visible because the config set showLoading; loadFinish hides it with GONE.
        assertEquals(View.VISIBLE, loading.getVisibility());
        page.loadFinish();
        assertEquals(View.GONE, loading.getVisibility());

        // logout only shows a dialog at this point.
        page.logout();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        page.finishSelf();
        assertTrue(activity.isFinishing());
        // A second activity, opened from the launch intent above; exitApp finishes it too, not
        // only the fragment's host.
        Activity opened = Robolectric.buildActivity(CommonWebViewActivity.class, launched).setup().get();
        page.exitApp();
        assertTrue(opened.isFinishing());
    }

    @Test
    public void wechatSignInAnswersThePageAndKeepsUnionIdAndUserInfo() throws Exception {
        // A local server on a free port, given to the app through link.server.
        StandInServer server = new StandInServer(0, Map.of());
        server.start();
        System.setProperty("link.server", server.baseUrl());
        NetWorkManagerBear.getInstance().init();
        // Clears the cached controller instance so it is rebuilt against this server.
        Statics.clear(LaunchraChuanShanJiaController.class, "mInstance");
        try {
            // ReloadWhenLogin with isOpen 1 makes the web view reload once after sign-in, which
            // getReloadInvocations confirms.
            page.interceptParams("{\"method\":\"ReloadWhenLogin\",\"isOpen\":1}");
            page.quickWechatLogin("onWxLogin");
            // WeChat answers by starting the app's WXEntryActivity with a code.
            Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
            // The callback comes only after calls to the local server, so the test waits for it.
            await(() -> shadow.getLastLoadedUrl().startsWith("javascript:onWxLogin("));
            String userInfo = shadow.getLastLoadedUrl().replaceAll("^javascript:onWxLogin\\('(.*)'\\)$", "$1");
            String unionId = new JSONObject(userInfo).getString("unionId");
            assertFalse(unionId.isEmpty());
            // The unionId sent to the page is also the one the account service now holds.
            assertEquals(unionId, ARouterUtils.newAccountService().getUnionid());
            assertEquals(1, shadow.getReloadInvocations());
            page.getUserInfo("{\"callback_js\":\"onUser\"}");
            // getUserInfo answers with the same JSON that the sign-in callback carried.
            assertEquals("javascript:onUser('" + userInfo + "')", shadow.getLastLoadedUrl());
        } finally {
            System.clearProperty("link.server");
            server.stop();
        }
    }

    /**
     * Up to 500 rounds of advancing the main looper 16 ms and sleeping 10 ms, about 8 s of looper
     * time; on failure the assertion message shows the last loaded URL.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(10);
        }
        assertTrue(shadow.getLastLoadedUrl(), done.getAsBoolean());
    }

    /**
     * Compares the last URL with the exact callback expected for this position and status.
     */
    private boolean lastJsIs(String callback, String position, int status) {
        return ("javascript:" + callback + "('{\"position\":\"" + position + "\",\"status\":" + status + "}')")
                .equals(shadow.getLastLoadedUrl());
    }

    @Test
    public void adsFromThePageRunAnAdWorkerAndCallThePageBack() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // positionId 1 is answered with a GDT interstitial, any other id with a CSJ
                // splash; both use adPositionId c1 and ecpm 100.
                String type = "1".equals(request.getRequestUrl().queryParameter("positionId")) ? "INTERSTITIAL" : "SPLASH";
                String platform = type.equals("SPLASH") ? "CSJ" : "GDT";
                return new MockResponse().setBody("{\"result\":{\"status\":1},\"data\":{\"adConfig\":[{\"adPlatform\":\""
                        + platform + "\",\"adType\":\"" + type + "\",\"adPositionId\":\"c1\",\"ecpm\":100}]}}");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("link.server", server.url("/").toString());
        // Initialised, not in debug mode, after link.server points at this server.
        SceneAdSdk.init(RuntimeEnvironment.getApplication(), SceneAdParams.builder().isDebug(false).build());
        try {
            page.loadAdSdk("{\"position\":\"1\",\"activityEntrance\":\"game\",\"callback_js\":\"onAd\"}");
            // The page gets status 1 for position 1 after loading, then status 4 with sourceType
            // GDT after showAd.
            await(() -> lastJsIs("onAd", "1", 1));
            page.showAd("{\"position\":\"1\"}");
            await(() -> "javascript:onAd('{\"position\":\"1\",\"status\":4,\"sourceType\":\"GDT\"}')".equals(shadow.getLastLoadedUrl()));

            // Position 2 is not 1, so it gets the splash config; the view is asked for a width of
            // 300.
            page.loadAdView("{\"position\":\"2\",\"width\":300,\"callback_js\":\"onBanner\"}");
            // Once laid out, the banner's size goes to the page.
            await(() -> shadow.getLastLoadedUrl().startsWith("javascript:onBanner('{\"position\":\"2\",\"status\":9,\"width\":300,"));
            page.showAdView("{\"position\":\"2\",\"x\":20,\"y\":40}");
            shadowOf(Looper.getMainLooper()).idle();
            // The banner is the container's newest child.
            ViewGroup banner = (ViewGroup) fragment.getBannerContainer().getChildAt(fragment.getBannerContainer().getChildCount() - 1);
            ArrayList<View> shown = new ArrayList<>();
            // The ad view's label text appears exactly once in the banner.
            banner.findViewsWithText(shown, "开屏广告", View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, shown.size());
            assertEquals(View.VISIBLE, banner.getVisibility());
            // showAdView placed the banner at y 40.
            assertEquals(40f, banner.getY(), 0f);
            page.hideAdView("{\"position\":\"2\"}");
            shadowOf(Looper.getMainLooper()).idle();
            // hideAdView empties the banner.
            assertEquals(0, banner.getChildCount());
        } finally {
            System.clearProperty("link.server");
            server.shutdown();
        }
    }

    @Test
    public void jsBridgeReloadsWithRefererAndOpensNavigation() throws Exception {
        // A second interface, registered under JS_BRIDGE.
        JSBridge bridge = (JSBridge) shadow.getJavascriptInterface(X5WebViewDelegate.JS_BRIDGE);
        fragment.reloadUrl("https://h5.example/shop/");
        // setReferer reloads the current URL with the Referer header taken from its JSON.
        bridge.setReferer("{\"Referer\":\"https://h5.example/\"}");
        assertEquals("https://h5.example/shop/", shadow.getLastLoadedUrl());
        assertEquals(Map.of("Referer", "https://h5.example/"), shadow.getLastAdditionalHttpHeaders());

        // The destination is given as longitude and latitude; the opened page's URL lists them
        // latitude first, 30.5,114.3.
        bridge.launchNav("{\"toLng\":114.3,\"toLat\":30.5}");
        Intent nav = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), nav.getComponent().getClassName());
        assertTrue(new JSONObject(nav.getStringExtra("config")).getString("htmlUrl")
                .startsWith("http://api.map.baidu.com/geocoder?location=30.5,114.3&"));

        List<JSONObject> replies = new ArrayList<>();
        android.webkit.WebView system = (android.webkit.WebView) webView.getView();
        // Shows msg as a toast and sends a reply through the callback.
        JSCallbackHelper.showToastAndReply(system, new JSONObject().put("msg", "已复制"), replies::add);
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        JSCallbackHelper.replyReferer(system, replies::add);
        // The first reply is the fixed success message; the second carries a fixed Referer value.
        assertEquals("js 调用 native 成功！", replies.get(0).getString("msg"));
        assertEquals("https://epower.xiaojukeji.com", replies.get(1).getString("Referer"));
    }
}
