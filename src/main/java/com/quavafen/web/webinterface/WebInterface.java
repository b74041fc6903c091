/*
 * Bridges a WebView page and native app features: the page calls the @JavascriptInterface methods
 * with JSON strings, and results go back by running a named JavaScript function through
 * callJsWithArg or evaluateJs. Work that touches views, hosts or the callback script is queued
 * through ThreadUtils.runInUIThread. The WebView and its WebViewHost are held weakly, and release
 * clears the view reference and context and sets destroyed, which most entry points and ad
 * callbacks check before acting. Full-screen and banner (信息流) ad workers are cached per position,
 * each with a loaded flag. The load calls report numbered status codes to the page, and the
 * matching show calls run only after a worker has reported onAdLoaded.
 */
package com.quavafen.web.webinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.quavafen.base.bean.ShareBean;
import com.quavafen.base.bean.TimeConst;
import com.quavafen.base.download.DownloadManager;
import com.quavafen.base.net.NetDataUtil;
import com.quavafen.base.net.bearhttp.PreferenceUtils;
import com.quavafen.base.provider.IMainService;
import com.quavafen.base.statistics.StatisticsUitls;
import com.quavafen.base.utils.AES_CBC;
import com.quavafen.base.utils.ARouterUtils;
import com.quavafen.base.utils.ActivityStackManager;
import com.quavafen.base.utils.AppUtils;
import com.quavafen.base.utils.CacheUtil;
import com.quavafen.base.utils.ContextUtil;
import com.quavafen.base.utils.GsonUtil;
import com.quavafen.base.utils.NotificationStateUtils;
import com.quavafen.base.utils.PreferencesManager;
import com.quavafen.base.utils.PxUtils;
import com.quavafen.base.utils.ThreadUtils;
import com.quavafen.base.utils.ToastUtils;
import com.quavafen.base.utils.UmShareUtils;
import com.quavafen.base.utils.WxAuthLoginHelper;
import com.quavafen.base.widge.dialog.WechatLoginDialog;
import com.quavafen.web.CommonWebViewActivity;
import com.quavafen.web.R;
import com.quavafen.web.WebFragment;
import com.quavafen.web.WebViewHost;
import com.quavafen.web.JsEvaluator;
import com.quavafen.web.JsFormatter;
import com.quavafen.web.delegate.X5WebViewDelegate;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.obraren.sceneadsdk.adcore.ad.listener.SimpleAdListener;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.common.ad.SceneAdPath;
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest;
import com.obraren.sceneadsdk.support.functions.FunctionEntrance;
import com.obraren.sceneadsdk.support.functions.setting.SettingBean;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.apache.commons.text.StringEscapeUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BusEvent;

/**
 * 助手页面js和java交互api，js基本的交互都在这里了
 *
 */
public class WebInterface {

    public String pageId;
    public String pageUrl;
    public String pageTitle;
    public ShareBean shareBean;
    private Context context;
    /**
     * Held weakly so this bridge does not keep the WebView alive; getWebView returns null once it
     * is collected or after release clears the reference.
     */
    protected WeakReference<WebView> webViewRef;
    /**
     * Unlike webViewRef, release leaves this reference in place, so host callbacks can still be
     * reached until the host itself is collected.
     */
    protected WeakReference<WebViewHost> hostRef;
    /**
     * Scripts in javascript: URL form, for loading into the WebView with loadUrl rather than for
     * evaluation.
     */
    public static final String JS_ON_BACK_PRESSED = "javascript:onBackPressed()";
    public static final String JS_ON_RESUME = "javascript:onResume()";
    public static final String JS_ON_PAUSE = "javascript:onPause()";
    public static final String JS_UPDATE_ACTIVITY_ENTRANCE = "javascript:updateActivityEntrance()";
    public boolean pendingReload = false;
    /**
     * Set to the raw argument by gotoWechatLogin and quickWechatLogin before login starts, so it
     * is still available after the login flow has run.
     */
    public String pendingLoginParam = "";    // js 调微信登录的 javascript 函数
    public String lastCallback = "";
    private View.OnLayoutChangeListener layoutChangeListener;
    //全屏广告
    HashMap<String, AdWorker> fullScreenAdWorkers = new HashMap<>();
    /**
     * Keyed like fullScreenAdWorkers; loadAdSdk resets a position to false and its onAdLoaded sets
     * it true, and showAd shows only when the flag is true.
     */
    HashMap<String, Boolean> fullScreenAdLoaded = new HashMap<>();
    //banner广告
    private HashMap<String, AdWorker> bannerAdWorkers = new HashMap<>();
    /**
     * Every position put in bannerAdWorkers already has an entry here, because loadAdView writes
     * false before it creates the worker, so showAdView's unboxing finds a value.
     */
    private HashMap<String, Boolean> bannerAdLoaded = new HashMap<>();
    //吐司配置数据
    public static JSONObject toastConfig;
    /**
     * Set only by release; queued ad work and listeners check it so they do not act on a torn-down
     * page.
     */
    public boolean destroyed;

    /**
     * Both constructors store the same three references, wrapping the view and host in weak
     * references.
     */
    public WebInterface(Context context, WebView webView, WebViewHost webHost, int source) {
        this.context = context;
        webViewRef = new WeakReference<>(webView);
        hostRef = new WeakReference<>(webHost);
    }

    public WebInterface(Context context, WebView webView, WebViewHost webHost) {
        this.context = context;
        webViewRef = new WeakReference<>(webView);
        hostRef = new WeakReference<>(webHost);
    }

    protected WebViewHost getWebHost() {
        return hostRef == null ? null : hostRef.get();
    }

    protected WebView getWebView() {
        return webViewRef == null ? null : webViewRef.get();
    }

    /**
     * 释放资源
     */
    public void release() {
        // hostRef is not cleared, so methods that only check getWebHost can still reach the host
        // after release; methods that first check context return early.
        webViewRef = null;
        context = null;
        destroyed = true;
    }

    /**
     * 调用js回调函数
     */
    public void callJsWithArg(final String js, final Object arg) {
        // Checks are made inside the queued Runnable, so a WebView collected between the call and
        // the run is seen as null and skipped.
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                // A null, empty or whitespace-only function name is dropped, so callers may pass
                // an optString result without checking it first.
                if (TextUtils.isEmpty(js == null ? null : js.trim())) {
                    return;
                }
                WebView webView = getWebView();
                if (null == webView) {
                    return;
                }
                // The script is formatted with the argument and loaded as a URL, so its return
                // value is not captured; use callJsWithCallback when a result is needed.
                SensorsDataAutoTrackHelper.loadUrl(webView, JsFormatter.format(js, arg));
            }
        });
    }

    /**
     * Shared by callJs, callJsWithCallback and callJsWithString; it differs from callJsWithArg by
     * taking only a String argument and passing a result callback to JsEvaluator.
     */
    private void evaluateJs(final String js, final String arg, final ValueCallback<String> callback) {
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                String formatJs = js;
                // A null or empty argument leaves the script unformatted and runs it as given, so
                // callJs can pass a complete script.
                if (arg != null && !arg.isEmpty()) {
                    formatJs = JsFormatter.format(js, arg);
                }
                // The WebView is read at run time and may be null here; handling that is left to
                // JsEvaluator.
                JsEvaluator.evaluate(getWebView(), formatJs, callback);
            }
        });
    }

    public void callJs(final String js) {
        evaluateJs(js, null, null);
    }

    public void callJsWithCallback(final String js, final ValueCallback<String> callback) {
        evaluateJs(js, null, callback);
    }

    public void callJsWithString(final String js, final String arg) {
        evaluateJs(js, arg, null);
    }

    /**
     * 设置 窗口监听的布局位置区域
     *
     * @param json
     * {
     * "x":100,        <-- 起点 x
     * "y":700,        <-- 起点 y
     * "width":300,    <-- 宽度
     * "height":300    <-- 高度
     * }
     */
    @JavascriptInterface
    public void setTouchSize(String json) {
        // The order of checks matters: a released bridge or blank input returns before parsing,
        // and invalid JSON leaves jsonObject null and returns.
        if (null == context) {
            return;
        }
        if (TextUtils.isEmpty(json == null ? null : json.trim())) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }
        // Coordinates arrive in dp and are converted to pixels, so a page designed at one density
        // maps to the same physical area on every screen.
        final int x = PxUtils.dip2px(context, jsonObject.optInt("x"));
        final int y = PxUtils.dip2px(context, jsonObject.optInt("y"));
        final int width = PxUtils.dip2px(context, jsonObject.optInt("width"));
        final int height = PxUtils.dip2px(context, jsonObject.optInt("height"));
        // y counts from the bottom of the WebView: the host receives H - y - height as the top.
        // For a 2000 px tall view at density 2 with y 700 and height 300, y and height become 1400
        // and 600 px, top is 600, and the region starts at 600 - 600 = 0.
        final int top = getWebView().getHeight() - y;
        final WebViewHost host = getWebHost();
        if (null == host) {
            return;
        }
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                // Pixel values are captured as finals before queuing, so the host call does not
                // depend on the JSON or context later.
                host.setTouchSize(x, top - height, width, height);
            }
        });
    }

    /**
     * 设置不可点击的区域，
     * js 传递json串格式
     * [{x:0,y:500,width:180,height:50}, {x:500,y:500,width:180,height:50}]
     * x,y 根据设计稿 左上角坐标
     * width,height 根据设计稿 宽高
     *
     * @param json 点击区域的json
     */
    @JavascriptInterface
    public void setNotTouchSize(String json) {
        // Unlike setTouchSize, the areas are not converted here: the parsed array goes to the host
        // unchanged, in design coordinates.
        if (null == context) {
            return;
        }
        if (TextUtils.isEmpty(json == null ? null : json.trim())) {
            return;
        }
        try {
            // A string that is not a JSON array throws here and is caught below, so no host call
            // is queued.
            final JSONArray array = new JSONArray(json);
            final WebViewHost host = getWebHost();
            if (null == host) {
                return;
            }
            ThreadUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    host.setNotTouchSize(array);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从web页面接收到视频链接上报
     *
     * @param videoUrl 视频链接
     */
    @JavascriptInterface
    public void loadVideoUrl(final String videoUrl) {
        // The four video methods post a BusEvent on the default EventBus and do not wait for or
        // return any result; whoever subscribes decides what the tag means.
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                // The tag string is what subscribers match on, so renaming it stops delivery
                // without any error.
                EventBus.getDefault().post(new BusEvent("add_video", videoUrl));
            }
        });
    }

    /**
     * 切换视频状态（暂停、播放）
     *
     * @param videoUrl 视频链接
     */
    @JavascriptInterface
    public void switchVideoStatus(final String videoUrl) {
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new BusEvent("switch_video_status", videoUrl));
            }
        });
    }

    /**
     * 切换下一个视频
     *
     * @param videoUrl 视频链接
     */
    @JavascriptInterface
    public void nextVideo(final String videoUrl) {
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new BusEvent("next_video", videoUrl));
            }
        });
    }

    /**
     * 获取当前视频播放进度
     *
     */
    @JavascriptInterface
    public void getCurrentVideoPercent(final String json) {
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                // The argument is ignored and the event carries null; any reply to the page comes
                // from whichever subscriber handles this tag.
                EventBus.getDefault().post(new BusEvent("current_video_percent", null));
            }
        });
    }

    /**
     * 判断 如果游戏的悬浮窗可见 回调为true 否则为false
     *
     * @param json {"callback_js":""}
     */
    @JavascriptInterface
    public void isGameVisible(final String json) {
        // Replies false unless the top activity is the one this bridge was built with and the host
        // still exists, in which case it replies with host.isVisible().
        if (null == context) {
            return;
        }
        if (TextUtils.isEmpty(json == null ? null : json.trim())) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }
        String callBackJsMethod = jsonObject.optString("callback_js");
        boolean isGameVisible = false;
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        final WebViewHost host = getWebHost();
        // Compares by identity, so a second instance of the same activity class does not count as
        // visible.
        if (activity == context && null != host) {
            isGameVisible = host.isVisible();
        }
        if (!TextUtils.isEmpty(callBackJsMethod)) {
            callJsWithArg(callBackJsMethod, isGameVisible);
        }
    }

    /**
     * js调用，开始震动
     *
     * @param millis 震动时间，毫秒
     */
    @JavascriptInterface
    public void startVibrator(long millis) {
        // Runs on the calling thread with the duration straight from the page; unlike most methods
        // here, it has no null-context check.
        Vibrator vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
        vibrator.vibrate(millis);
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void finishSelf() {
        // The host is read on the calling thread and captured, so the queued close still runs if
        // the weak reference is cleared in between.
        final WebViewHost host = getWebHost();
        if (null == host) {
            return;
        }
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                host.close();
            }
        });
    }

    /**
     * Called by the page when it has finished loading, so the host can end its refresh indicator.
     */
    @JavascriptInterface
    public void loadFinish() {
        final WebViewHost host = getWebHost();
        if (null == host) {
            return;
        }
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                host.onRefreshComplete();
            }
        });
    }

    /**
     * 返回pheadJson 通过js回调返回
     *
     * @param callback js回调
     */
    @JavascriptInterface
    public void getPheadJsonString(String callback) {
        // The phead object is serialized with GsonUtil and passed to the callback as one string
        // argument.
        callJsWithString(callback, GsonUtil.toJson(NetDataUtil.getPheadGson(context)));
    }

    /**
     * 返回pheadJson
     *
     * @return phead
     */
    public String getPheadJson() {
        // Not exposed to JavaScript; native code gets the same JSON that getPheadJsonString sends
        // to the page.
        return GsonUtil.toJson(NetDataUtil.getPheadGson(context));
    }

    /**
     * 获取用户的保存信息
     *
     * @param json {"callback_js":""}
     */
    @JavascriptInterface
    public void getUserInfo(final String json) {
        // The callback receives the stored string from PreferenceUtils.getGameUserInfo unchanged,
        // even when it is empty.
        if (null == context) {
            return;
        }
        if (TextUtils.isEmpty(json == null ? null : json.trim())) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }
        String callBackJsMethod = jsonObject.optString("callback_js");
        // Note that this PreferenceUtils is the one in the net.bearhttp package, not the one under
        // base.utils that checkAppNotify uses.
        String userJsonString = PreferenceUtils.getGameUserInfo();
        if (!TextUtils.isEmpty(callBackJsMethod)) {
            callJsWithArg(callBackJsMethod, userJsonString);
        }
    }

    /**
     * 保存json串到本地
     *
     * @param json {"key":"", "value":"", "callback_js":""}
     * @result 当callback_js字段返回的时候
     * 保存后返回值 回调给H5，H5 可以继续进行自己的逻辑
     * callback_js 是一个回调js
     */
    @JavascriptInterface
    public void storageKey(final String json) {
        // Acts as write-then-read: a non-empty value is saved under key, and the callback always
        // gets whatever is stored for key afterwards.
        if (null == context) {
            return;
        }
        if (TextUtils.isEmpty(json == null ? null : json.trim())) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }
        // A missing key gives an empty string from optString, so the value is stored under "".
        String key = jsonObject.optString("key");
        String value = jsonObject.optString("value");
        String callbackMethod = jsonObject.optString("callback_js");
        // The store comes from the application context in ContextUtil rather than the context
        // field.
        PreferencesManager gamePreferences = PreferencesManager.getGameSharedPreference(ContextUtil.get().getContext());
        // An empty or missing value skips the write, so {"key":"k","callback_js":"f"} is a pure
        // read that returns the saved value of k, or "" if there is none.
        if (!TextUtils.isEmpty(value)) {
            gamePreferences.putString(key, value);
            // commit is called before the callback reads the key back, so the page sees the value
            // it just wrote.
            gamePreferences.commit();
        }
        if (!TextUtils.isEmpty(callbackMethod)) {
            callJsWithArg(callbackMethod, gamePreferences.getString(key, ""));
        }
    }

    /**
     * 处理h5发过来的跳转
     * 1.游戏页面H5 调用
     * 2.H5的跳转
     *
     * @param jsonString 跳转页面url的jsonString
     */
    @JavascriptInterface
    public void launch(final String jsonString) {
        // The whole string is handed to the main service unparsed; only null is rejected here, so
        // its format is whatever comSkipwithWebview accepts.
        if (null == jsonString) {
            return;
        }
        try {
            ThreadUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    // The service is looked up through ARouter by path each time; a path with no
                    // provider registered gives null here.
                    IMainService mainService = (IMainService) ARouter.getInstance().build("/main/provider/MainService").navigation();
                    mainService.comSkipwithWebview(context, jsonString, getWebView());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * .游戏页面H5拦截参数
     *
     * @param json {"method":"", "isOpen":1}
     */
    @JavascriptInterface
    public void interceptParams(final String json) {
        // Switches native page behaviour for the host: isOpen 1 enables it and any other number,
        // or a missing key, disables it.
        if (null == context) {
            return;
        }
        if (TextUtils.isEmpty(json == null ? null : json.trim())) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }
        String method = jsonObject.optString("method");
        int isOpen = jsonObject.optInt("isOpen");
        // optString never returns null, so a missing method arrives as "" and falls through the
        // switch with no effect.
        if (method == null) {
            return;
        }
        final WebViewHost host = getWebHost();
        if (null == host) {
            return;
        }
        // Names are matched exactly and are case-sensitive; any name not listed is ignored without
        // an error.
        switch (method) {
            case "BackPressed":
                host.enableOnBackPressed(isOpen == 1);
                break;
            case "OnResumeOnPause":
                host.enableOnResumeOnPause(isOpen == 1);
                break;
            case "ReloadWhenLogin":
                host.enableReloadWhenLogin(isOpen == 1);
                break;
            case "PullToRefresh":
                host.enablePullToRefresh(isOpen == 1);
                break;
        }
    }

    /**
     * 下载文件
     *
     * @param id  应用名称
     * @param url 应用的下载地址
     */
    @JavascriptInterface
    public void downloadFile(String id, String url) {
        // id is used as the download id and as the notification title and text, so an empty id
        // gives a blank notification.
        if (null == context) {
            return;
        }
        if (TextUtils.isEmpty(url == null ? null : url.trim())) {
            return;
        }
        // startDowaload is called with null and false as its last two arguments; what they control
        // is defined by DownloadManager.
        DownloadManager manager = DownloadManager.getInstance(context);
        manager.startDowaload(id, url, null, false);
        AppUtils.showAppNotify(R.drawable.ic_launcher, context, id, id + "开始下载");
        // A Toast needs a thread with a Looper, so it is shown directly only on the main thread
        // and queued otherwise.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, "应用安装包已经开始下载，您可以在通知栏点击暂停", Toast.LENGTH_LONG).show();
        } else {
            ThreadUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "应用安装包已经开始下载，您可以在通知栏点击暂停", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * 让所有页面重新刷新H5页面
     * @throws JSONException
     */
    @JavascriptInterface
    public void reloadAll() throws JSONException {
        // Reloads only this bridge's own host; a released or collected host makes this a no-op.
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                WebViewHost host = getWebHost();
                if (host != null) {
                    host.reload();
                }
            }
        });
    }

    /**
     * js发送msg给宿主页面
     *
     * @param msg      消息字符串
     * @param data 内容
     */

    @JavascriptInterface
    public void sendMessage(final String msg, final String data) {
        // msg must be non-empty, but data may be null and is passed through as-is.
        if (msg == null || TextUtils.isEmpty(msg)) {
            return;
        }
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                WebViewHost host = getWebHost();
                if (host != null) {
                    host.sendMessage(msg, data);
                }
            }
        });
    }

    /**
     * js发送msg给msg，用于将html的消息通知到sdk的web页面监听者中
     *
     * @param msg 消息
     * @param data 携带数据
     */
    @JavascriptInterface
    public void sendObrarenMessage(final String msg, final String data) {
        // Forwards to SceneAdSdk.notifyWebPageMessage on the calling thread, without going through
        // the host.
        if (msg != null && !TextUtils.isEmpty(msg)) {
            SceneAdSdk.notifyWebPageMessage(msg, data);
        }
    }

    /**
     * js注册监听器
     *
     * @param msg web页面发送的消息
     */
    @JavascriptInterface
    public void registerMessage(final String msg) {
        // registerMessage and unregisterMessage pass the same name to the host, so a page should
        // unregister with the exact string it registered.
        if (msg == null || msg.isEmpty()) {
            return;
        }
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                WebViewHost host = getWebHost();
                if (host != null) {
                    host.registerMessage(msg);
                }
            }
        });
    }

    /**
     * js取消注册监听器
     *
     * @param msg web页面发送的消息
     */
    @JavascriptInterface
    public void unregisterMessage(final String msg) {
        if (msg == null || msg.isEmpty()) {
            return;
        }
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                WebViewHost host = getWebHost();
                if (host != null) {
                    host.unregisterMessage(msg);
                }
            }
        });
    }

    /**
     * 标记分享的bean
     */
    @JavascriptInterface
    public void shareComment(String jsonContext) {
        // A missing unionid starts authorization and does not share; jsonContext is not parsed on
        // that path, so a later shareCurrent uses whatever shareBean held before.
        if (TextUtils.isEmpty(ARouterUtils.newAccountService().getUnionid())) {
            new WxAuthLoginHelper().gotoWeiXin();
        } else {
            // An empty payload keeps the previous shareBean, so the page can share the last bean
            // again without resending it.
            if (!TextUtils.isEmpty(jsonContext)) {
                shareBean = GsonUtil.fromJson(jsonContext, ShareBean.class);
            }
            shareCurrent();
        }
    }

    /**
     * Public so native code can share the stored bean; it does nothing when the bean is null or
     * the context is not an Activity.
     */
    public void shareCurrent() {
        if (null == shareBean) {
            return;
        }
        // Style "1" shares a picture and any other value, including null, shares a link card.
        if ("1".equals(shareBean.getShareStyle())) {
            if (context instanceof Activity) {
                // In picture mode imgUrl holds Base64 image data rather than a URL, and it is
                // decoded to raw bytes for sharePic.
                byte bytes[] = Base64.decode(shareBean.getImgUrl(), Base64.DEFAULT);
                UmShareUtils.sharePic((Activity) context, bytes, shareBean.getPlatform());
            }
        } else {
            if (context instanceof Activity) {
                UmShareUtils.shareNormal((Activity) context, shareBean.getUrl(), shareBean.getTitle(), shareBean.getContent(), shareBean.getImgUrl(), shareBean.getPlatform());
            }
        }
    }

    /**
     * 启动三方APP
     *
     * @param json
     */
    @JavascriptInterface
    public void launchThirdApp(String json) {
        // Any exception, including invalid JSON or a failed startActivity, is caught and only
        // printed, so the page gets no error back.
        try {
            JSONObject jsonObject = new JSONObject(json);
            // androidPath is used as a package name, and an empty one shows a network retry toast
            // instead of a not-installed message.
            String androidPath = jsonObject.optString("androidPath");
            String tip = jsonObject.optString("tip");
            if (TextUtils.isEmpty(tip)) {
                tip = "未找到安装应用";
            }
            if (TextUtils.isEmpty(androidPath)) {
                ToastUtils.showSingleToast(context.getApplicationContext(), "网络不好，稍后重试！");
                return;
            }
            // Returns null when no launchable package by that name is installed, which takes the
            // tip branch.
            Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(androidPath);
            if (launchIntentForPackage == null) {
                ToastUtils.showSingleToast(context.getApplicationContext(), tip);
            } else {
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK, so it is added only in that case.
                if (!(context instanceof Activity)) {
                    launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(launchIntentForPackage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies with the string "1" or "0", not a boolean, and records a statistics event only when
     * notifications are enabled.
     */
    @JavascriptInterface
    public void notifyStatus(String methodName) {
        boolean notificationEnabled = NotificationStateUtils.isNotificationEnabled();
        String statusStr = "0";
        if (notificationEnabled) {
            statusStr = "1";
            StatisticsUitls.tongJiView("task_center_open_system_inform", null, -1.0, null, null);
        }
        callJsWithString(methodName, statusStr);
    }

    @JavascriptInterface
    public void openNotify() {
        // Opens the app's own settings page through ARouter, not the system notification settings;
        // gotoAppNotifyPage does that.
        ARouter.getInstance().build("/main/SettingActivity").navigation();
    }

    /**
     * 打开合规相关设置界面
     */

    @JavascriptInterface
    public void openSettingPage(String type) {
        // Types that are not listed fall to default and do nothing. The two privacy branches cast
        // the context to Activity, while the others accept any context.
        switch (type) {
            case "checkPrivacy":
                SceneAdSdk.checkPrivacyAgreementVChange((Activity) context);
                break;
            case "backPrivacy":
                SceneAdSdk.backPrivacyAgreementAuthorize((Activity) context);
                break;
            case "appPermission":
                FunctionEntrance.appPermissionsPage(context);
                break;
            case "all":
                FunctionEntrance.launchSettingActivity(context, new SettingBean());
                break;
            case "allNotRollback":
                SettingBean settingBean = new SettingBean();
                settingBean.setShowRollback(false);
                FunctionEntrance.launchSettingActivity(context, settingBean);
                break;
            default:
                break;
        }
    }

    /**
     * 对数据进行AES_CBC加密
     *
     * @param jsonData {"success_callback_js":"", "info":"" }
     */
    @JavascriptInterface
    public void dataEncrypt(String jsonData) {
        // Replies through success_callback_js only when encryption returns a non-empty string;
        // parse or cipher failures end without any callback.
        if (null == context) {
            return;
        }
        if (TextUtils.isEmpty(jsonData == null ? null : jsonData.trim())) {
            return;
        }
        // 清除可能的斜杠和多余的双引号
        jsonData = jsonData.replaceAll("\\\\", "");
        // Together with the preceding backslash removal, these replacements turn an escaped,
        // quoted object back into a plain one. For example {"info":"{\"a\":1}"} becomes
        // {"info":{"a":1}}, and optString("info") then returns the object's text {"a":1}.
        jsonData = jsonData.replace("\"\"\"\"", "\"\"");
        // Applied to the whole string, so any "{ or }" inside ordinary string values is changed as
        // well.
        jsonData = jsonData.replace("\"{", "{");
        jsonData = jsonData.replace("}\"", "}");

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }
        // The callback name is read after the cleanup, so it takes part in the same quote and
        // backslash stripping.
        String success_callback = jsonObject.optString("success_callback_js");
        String info = jsonObject.optString("info");
        String encrypted = null;
        try {
            // The same AES_CBC.AES_KEY constant is passed as both the key and the IV, with the
            // text encoded as UTF-8.
            encrypted = AES_CBC.getInstance().encrypt(info, "utf-8", AES_CBC.AES_KEY, AES_CBC.AES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(encrypted)) {
            return;
        }
        final String result = encrypted;
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                callJsWithArg(success_callback, result);
            }
        });
    }

    /**
     * 对数据进行AES_CBC解密
     *
     * @param jsonData {"success_callback_js":"", "info":"" }
     */
    @JavascriptInterface
    public void dataDecrypt(String jsonData) {
        if (null == context) {
            return;
        }
        if (TextUtils.isEmpty(jsonData == null ? null : jsonData.trim())) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }
        String success_callback = jsonObject.optString("success_callback_js");
        String info = jsonObject.optString("info");
        String decrypted = null;
        try {
            decrypted = AES_CBC.getInstance().decrypt(info, "utf-8", AES_CBC.AES_KEY, AES_CBC.AES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The decrypted text is JSON-escaped so quotes and backslashes survive as one string
        // argument to the callback; escapeJson of null is null, which the next check treats as
        // empty.
        final String result = StringEscapeUtils.escapeJson(decrypted);
        // An empty result, whether from a failed decrypt or empty plaintext, ends without calling
        // back.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                callJsWithArg(success_callback, result);
            }
        });
    }

    /**
     * 微信登录
     * 点击前选弹弹框
     * @param param
     */
    @JavascriptInterface
    public void gotoWechatLogin(String param) {
        // Shows a confirmation dialog first; tapping login in it starts authorization the same way
        // quickWechatLogin does.
        if (null == context) {
            return;
        }
        // Stored before the dialog is shown, so it is kept even if the user dismisses the dialog.
        pendingLoginParam = param;
        WechatLoginDialog dialog = new WechatLoginDialog();
        // Each host type gets its dialog through its own FragmentManager; a host of any other type
        // gets no dialog, although the listener is still set.
        if (getWebHost() instanceof WebFragment) {
            dialog.show(((WebFragment) getWebHost()).getChildFragmentManager(), "");
        } else if (getWebHost() instanceof CommonWebViewActivity) {
            dialog.show(((CommonWebViewActivity) getWebHost()).getSupportFragmentManager(), "");
        } else if (getWebHost() instanceof X5WebViewDelegate) {
            dialog.show(((AppCompatActivity) ((X5WebViewDelegate) getWebHost()).getActivity()).getSupportFragmentManager(), "");
        }
        // The listener is set after show has been called, relying on the dialog not handling a
        // click before this line runs.
        dialog.setClickLoginListener(new WechatLoginDialog.ClickLoginListener() {
            @Override
            public void onSuccess() {
                new WxAuthLoginHelper().gotoWeiXin();
            }
        });
    }

    /**
     * 直接拉微信登录，不做弹框
     * @param param
     */
    @JavascriptInterface
    public void quickWechatLogin(String param) {
        // Skips the dialog and starts authorization at once, after saving param like
        // gotoWechatLogin.
        if (null == context) {
            return;
        }
        pendingLoginParam = param;
        new WxAuthLoginHelper().gotoWeiXin();
    }

    /**
     * js拉取缓存
     * @param json {"callback_js":""}
     */
    @JavascriptInterface
    public void getCacheSize(String json) {
        // Replies with the size string from CacheUtil.getTotalCacheSize, such as "12.5M".
        if (null == context) {
            return;
        }
        if (TextUtils.isEmpty(json == null ? null : json.trim())) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }
        final String callBackJsMethod = jsonObject.optString("callback_js");
        // If measuring throws, the default "0M" is sent, so the page always gets an answer once
        // the JSON parses.
        String totalCacheSize = "0M";
        try {
            totalCacheSize = CacheUtil.getTotalCacheSize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String finalTotalCacheSize = totalCacheSize;
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                callJsWithArg(callBackJsMethod, finalTotalCacheSize);
            }
        });
    }

    /**
     * 清理缓存
     * @param json {"callback_js":""}
     */
    @JavascriptInterface
    public void cleanCacheSize(String json) {
        if (null == context) {
            return;
        }
        if (TextUtils.isEmpty(json == null ? null : json.trim())) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }
        // Clearing runs on the calling thread before the reply, and the reply is always "0M"
        // rather than a measured size.
        CacheUtil.clearAllCache(context);
        final String callBackJsMethod = jsonObject.optString("callback_js");
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                callJsWithArg(callBackJsMethod, "0M");
            }
        });
    }

    /**
     * 检查app有没有开启消息推送
     * @param callback
     */
    @JavascriptInterface
    public void checkAppNotify(final String callback) {
        // Uses NotificationManagerCompat for this app's overall notification switch and replies
        // with a boolean.
        if (null == context) {
            return;
        }
        NotificationManagerCompat notification = NotificationManagerCompat.from(context);
        final boolean isOpened = notification.areNotificationsEnabled();
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                callJsWithArg(callback, isOpened);
                if (isOpened) {
                    ThreadUtils.runInUIThread(new Runnable() {
                        @Override
                        public void run() {
                            com.quavafen.base.utils.PreferenceUtils.getIsOpenNotification();
                        }
                    });
                }
            }
        });
    }

    /**
     * 回调中没有返回值，H5需要自己判断
     */
    @JavascriptInterface
    public void gotoAppNotifyPage() {
        // Opens the system notification settings for this app; the page gets no reply and has to
        // check the state itself, for example with checkAppNotify.
        if (null == context) {
            return;
        }
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent();
                    // Extras are set for both the platform keys and the plain app_package and
                    // app_uid keys, so settings screens that read either set can find the app.
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                    intent.putExtra(Settings.EXTRA_CHANNEL_ID, context.getApplicationInfo().uid);
                    intent.putExtra("app_package", context.getPackageName());
                    intent.putExtra("app_uid", context.getApplicationInfo().uid);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the notification settings screen cannot be started, falls back to this
                    // app's details page in system settings, identified by a package: URI.
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * H5调原生能力的 toast
     * @param msg
     */
    @JavascriptInterface
    public void toast(String msg) {
        // Shown on the calling thread with no context check, unlike downloadFile, which moves its
        // toast to the main thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * H5调取能力判断app是否安装
     * @param json {"packageName":"", "callback_js":""}
     */
    @JavascriptInterface
    public void hasInstallApp(String json) {
        // Replies with the int from AppUtils.hasInstallApp, or 0 when the check is not reached.
        if (null == context) {
            return;
        }
        if (TextUtils.isEmpty(json == null ? null : json.trim())) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }
        // optString returns "" rather than null for a missing key, so both null checks below
        // always pass, and a blank callback name is then dropped by callJsWithArg.
        String packageName = jsonObject.optString("packageName");
        String callBackJsMethod = jsonObject.optString("callback_js");
        int result = 0;
        if (packageName != null) {
            result = AppUtils.hasInstallApp(context, packageName);
        }
        if (callBackJsMethod != null) {
            callJsWithArg(callBackJsMethod, result);
        }
    }

    /**
     * 退出app
     */
    @JavascriptInterface
    public void exitApp() {
        // Finishes every activity tracked by ActivityStackManager, not only the one that hosts
        // this page.
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                ActivityStackManager.getInstance().finishAllActivity();
            }
        });
    }

    /**
     * 退出登录，注销账号
     */
    @JavascriptInterface
    public void logout() {
        // Opens the SDK's logout page, which needs the context to be an Activity.
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                SceneAdSdk.openLogoutPage((Activity) context);
            }
        });
    }

    /**
     * 加载广告,{"position":"","activityEntrance":"","activityId":"","callback_js":""}
     * position 是广告位ID
     */
    @JavascriptInterface
    public void loadAdSdk(String jsonData) throws JSONException {
        // Creates, or reuses, one full-screen ad worker per position and starts a load; progress
        // reaches the page as status codes in {"position":...,"status":n}.
        if (null == context) {
            return;
        }
        if (TextUtils.isEmpty(jsonData == null ? null : jsonData.trim())) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }
        // The map is created at field initialization and never set to null in the shown code, so
        // this return is not reached.
        if (fullScreenAdWorkers == null) {
            return;
        }

        final String position = jsonObject.optString("position");
        final String activityEntrance = jsonObject.optString("activityEntrance");
        final String activityId = jsonObject.optString("activityId");
        final String callbackJs = jsonObject.optString("callback_js");

        //广告的状态，根据状态回调返回给h5,供h5做逻辑
        final JSONObject statusJson = new JSONObject();
        // statusJson is created once per new worker and captured by its listener, so each event
        // overwrites status on the same object, and sourceType stays in it once it has been added.
        statusJson.put("position", position);

        //处理toast的逻辑
        if (jsonObject.has("toast")) {
            // toastConfig is static, so the last load call from any bridge instance decides which
            // toast onAdShowed shows; a call without toast clears it for all of them.
            toastConfig = jsonObject.optJSONObject("toast");
        } else {
            toastConfig = null;
        }
        // The worker is cached by position; a later call for the same position reuses it and its
        // original listener, so callbacks still go to the first call's callback_js and activity
        // path.
        AdWorker worker = fullScreenAdWorkers.get(position);
        // Reset before every load, so showAd waits for this load's onAdLoaded and never shows a
        // stale result.
        fullScreenAdLoaded.put(position, false);
        if (worker == null) {
            SceneAdRequest sceneAdRequest = new SceneAdRequest(position);
            //配置 SceneAdPath
            SceneAdPath path = new SceneAdPath(activityEntrance, activityId);
            AdWorkerParams sceneAdParams = new AdWorkerParams();
            sceneAdParams.setAdScene("视频");
            sceneAdRequest.setAdPath(path);
            // The context is cast to Activity, so a bridge built with any other context fails
            // here.
            final AdWorker newWorker = new AdWorker((Activity) context, sceneAdRequest, sceneAdParams);
            // Status codes sent to the page: 1 loaded, 2 load failed, 3 clicked, 4 showed, 5 show
            // failed, 6 closed, 7 video finished, 8 stimulate success, 9 reward finished.
            newWorker.setAdListener(new IAdListener() {
                @Override
                public void onAdLoaded() {
                    // This flag is what lets showAd proceed for this position.
                    fullScreenAdLoaded.put(position, true);
                    try {
                        statusJson.put("status", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (callbackJs != null) {
                        callJsWithArg(callbackJs, statusJson.toString());
                    }
                }

                @Override
                public void onAdFailed(String msg) {
                    try {
                        statusJson.put("status", 2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (callbackJs != null) {
                        callJsWithArg(callbackJs, statusJson.toString());
                    }
                }
                @Override
                public void onAdClicked() {
                    // Clicks do not use callback_js: status 3 goes to the page's global
                    // sdkAdListener function through loadUrl.
                    try {
                        statusJson.put("status", 3);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    WebView webView = getWebView();
                    if (webView != null) {
                        // The JSON object is inserted as a JavaScript object literal, not a quoted
                        // string, so sdkAdListener receives an object.
                        SensorsDataAutoTrackHelper.loadUrl(webView, "javascript:sdkAdListener(" + statusJson.toString() + ")");
                    }
                }

                @Override
                public void onAdShowed() {
                    // 展示广告
                    newWorker.trackMGet();
                    try {
                        // sourceType is added only when the worker's ad source is available, and
                        // any exception is caught so status 4 is still reported.
                        statusJson.put("sourceType", newWorker.getAdSource().getSourceType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        statusJson.put("status", 4);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (callbackJs != null) {
                        callJsWithArg(callbackJs, statusJson.toString());
                    }

                    // The toast is read at show time from the static field, so a later load
                    // elsewhere can change which toast appears.
                    if (toastConfig != null) {
                        ToastUtils.showVideoToast(toastConfig);
                    }
                }

                @Override
                public void onAdShowFailed() {
                    try {
                        statusJson.put("status", 5);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (callbackJs != null) {
                        callJsWithArg(callbackJs, statusJson.toString());
                    }
                }

                @Override
                public void onAdClosed() {
                    try {
                        statusJson.put("status", 6);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (callbackJs != null) {
                        callJsWithArg(callbackJs, statusJson.toString());
                    }
                    // Close, reward finish and skip each set STOP_TIME to now plus 24*60*60*1000 =
                    // 86,400,000 ms, one day ahead.
                    TimeConst.STOP_TIME = System.currentTimeMillis() + 24 * 60 * 60 * 1000;
                }

                @Override
                public void onVideoFinish() {
                    try {
                        statusJson.put("status", 7);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (callbackJs != null) {
                        callJsWithArg(callbackJs, statusJson.toString());
                    }
                }

                @Override
                public void onStimulateSuccess() {
                    try {
                        statusJson.put("status", 8);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (callbackJs != null) {
                        callJsWithArg(callbackJs, statusJson.toString());
                    }
                }

                @Override
                public void onRewardFinish() {
                    try {
                        statusJson.put("status", 9);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (callbackJs != null) {
                        callJsWithArg(callbackJs, statusJson.toString());
                    }
                    TimeConst.STOP_TIME = System.currentTimeMillis() + 24 * 60 * 60 * 1000;
                }

                @Override
                public void onSkippedVideo() {
                    TimeConst.STOP_TIME = System.currentTimeMillis() + 24 * 60 * 60 * 1000;
                }
            });
            // Cached only after the listener is attached, so a reused worker always has one.
            fullScreenAdWorkers.put(position, newWorker);
            worker = newWorker;
        }
        //广告请求Api
        worker.trackMPrepare();
        // Every call starts a new load even for a cached worker, and the loaded flag stays false
        // until that load reports back.
        worker.load();
    }

    /**
     * 展示全屏广告
     * @param jsonData {"position":""}
     */
    @JavascriptInterface
    public void showAd(String jsonData) throws JSONException {
        // Shows a full-screen ad only when the position has a worker and its last load has
        // reported onAdLoaded; otherwise the call is ignored and the page gets no status.
        if (null == context) {
            return;
        }
        if (TextUtils.isEmpty(jsonData == null ? null : jsonData.trim())) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }
        if (fullScreenAdWorkers == null) {
            return;
        }
        final String position = jsonObject.optString("position");
        // A position that was never passed to loadAdSdk gives null, and the && stops before the
        // loaded flag is read.
        final AdWorker worker = fullScreenAdWorkers.get(position);
        if (worker != null && fullScreenAdLoaded.get(position)) {
            ThreadUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    // destroyed is checked again at run time, since release may happen between
                    // queuing and running.
                    if (destroyed) return;
                    worker.show((Activity) context);
                }
            }, false);
        }
    }

    /**
     * 加载信息流广告
     * @param jsonData {"position":"", "activityEntrance":"", "activityId":"",
     *                 "width":300,    <-- 宽度
     *                 "callback_js":""}
     */
    @JavascriptInterface
    public void loadAdView(String jsonData) throws JSONException {
        // Loads a banner (信息流) ad for a position into a FrameLayout, which onAdLoaded attaches to
        // the host's banner container, left hidden until showAdView moves it into place.
        if (null == context) {
            return;
        }
        if (TextUtils.isEmpty(jsonData == null ? null : jsonData.trim())) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }
        final String position = jsonObject.optString("position");
        final String activityEntrance = jsonObject.optString("activityEntrance");
        final String activityId = jsonObject.optString("activityId");
        // width is in dp and becomes 0 px when missing or 0; 0 later means full width, and a size
        // report (status 9) needs a positive width.
        final int width = PxUtils.dip2px(context, (float) jsonObject.optDouble("width"));
        final String callbackJs = jsonObject.optString("callback_js");
        //广告的状态，根据状态回调返回给h5,供h5做逻辑
        final JSONObject statusJson = new JSONObject();
        statusJson.put("position", position);

        // Unlike loadAdSdk, a cached banner worker gets a new listener on every call, so events go
        // to the latest callback_js and statusJson.
        AdWorker worker = bannerAdWorkers.get(position);
        // Reset before loading so showAdView refuses to show until this load reports onAdLoaded.
        bannerAdLoaded.put(position, false);
        if (worker == null) {
            FrameLayout adContainer = new FrameLayout(context);
            // Left and right are set only when a width is given; the width used for layout is
            // applied again in onAdLoaded.
            if (width > 0) {
                adContainer.setLeft(0);
                adContainer.setRight(width);
            }
            final AdWorkerParams sceneAdParams = new AdWorkerParams();
            sceneAdParams.setAdScene("信息流");
            sceneAdParams.setBannerContainer(adContainer);
            SceneAdRequest sceneAdRequest = new SceneAdRequest(position);
            //配置 SceneAdPath
            SceneAdPath path = new SceneAdPath(activityEntrance, activityId);
            sceneAdRequest.setAdPath(path);
            worker = new AdWorker((Activity) context, sceneAdRequest, sceneAdParams);
            bannerAdWorkers.put(position, worker);
        }
        final AdWorker finalWorker = worker;
        // Banner status codes: 1 loaded, 2 failed, 3 clicked, 4 showed, 5 show failed, 6 closed,
        // and 9 the one-time size report with width and height in dp; 9 means something different
        // from the full-screen reward status.
        worker.setAdListener(new SimpleAdListener() {

            // Per listener, so each load call can send at most one size report.
            private boolean sizeReported = false;

            @Override
            public void onAdLoaded() {
                if (destroyed) {
                    return;
                }
                // Set before the container work below, so showAdView may run even if the host or
                // container turn out to be missing.
                bannerAdLoaded.put(position, true);
                try {
                    statusJson.put("status", 1);
                } catch (JSONException e) {
                }
                if (callbackJs != null) {
                    callJsWithArg(callbackJs, statusJson.toString());
                }
                // Reads the worker from the map rather than finalWorker; it is the same object
                // unless the position was replaced.
                AdWorker adWorker = bannerAdWorkers.get(position);
                if (adWorker != null) {
                    // 获取 AdWorkerParams
                    AdWorkerParams workerParams = adWorker.getAdWorkerParams();
                    WebViewHost host = getWebHost();
                    if (null == host) {
                        return;
                    }
                    // Without a host container the ad is not attached or shown, though status 1
                    // has already been sent.
                    final ViewGroup container = host.getBannerContainer();
                    if (container == null) {
                        return;
                    }
                    if (workerParams != null) {
                        ViewGroup viewGroup = workerParams.getBannerContainer();
                        if (viewGroup != null) {
                            // Added only while unparented, so repeated loads for a position reuse
                            // the container already attached.
                            if (viewGroup.getParent() == null) {
                                // 将 viewGroup 添加到 container 上
                                container.addView(viewGroup, width, ViewGroup.LayoutParams.WRAP_CONTENT);
                            }
                            // Clears any previous ad content before show puts new content into
                            // this container.
                            viewGroup.removeAllViews();
                            ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
                            // Worked example: width 300 dp at density 3 gives 900 px, while width
                            // 0 becomes MATCH_PARENT.
                            layoutParams.width = width <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width;
                            viewGroup.setLayoutParams(layoutParams);
                            viewGroup.requestLayout();
                            // 显示广告
                            adWorker.show((Activity) context);
                            // Kept invisible after show so it does not appear at a default
                            // position; showAdView moves it and makes it visible.
                            viewGroup.setVisibility(View.INVISIBLE);
                            // Only one layout listener is kept in the field: the previous one is
                            // removed from this container before the new one is added, so
                            // listeners do not pile up over repeated loads.
                            if (null != layoutChangeListener) {
                                viewGroup.removeOnLayoutChangeListener(layoutChangeListener);
                                layoutChangeListener = null;
                            }
                            // Layout changes are watched because the ad height is only known after
                            // the content is measured.
                            viewGroup.addOnLayoutChangeListener(layoutChangeListener = new View.OnLayoutChangeListener() {
                                @Override
                                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                    if (!sizeReported) {
                                        int height = v.getHeight();
                                        // Reports only a real size: width must have been given and
                                        // the height must exceed 30 px, so an empty or
                                        // still-collapsed view does not count.
                                        if (width > 0 && height > 30) {
                                            sizeReported = true;
                                            try {
                                                statusJson.put("status", 9);
                                                // Sizes go back in dp to match what the page sent:
                                                // 900 px at density 3 is reported as 300.
                                                statusJson.put("width", PxUtils.px2dip(context, width));
                                                statusJson.put("height", PxUtils.px2dip(context, height));
                                                if (callbackJs != null) {
                                                    callJsWithArg(callbackJs, statusJson.toString());
                                                }
                                            } catch (JSONException e) {
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onAdFailed(String msg) {
                if (destroyed) {
                    return;
                }
                try {
                    statusJson.put("status", 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (callbackJs != null) {
                    callJsWithArg(callbackJs, statusJson.toString());
                }
            }

            @Override
            public void onAdClicked() {
                try {
                    statusJson.put("status", 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (callbackJs != null) {
                    callJsWithArg(callbackJs, statusJson.toString());
                }
                // A banner click, like a full-screen close, sets STOP_TIME to one day (86,400,000
                // ms) from now.
                TimeConst.STOP_TIME = System.currentTimeMillis() + 24 * 60 * 60 * 1000;
            }

            @Override
            public void onAdShowed() {
                // finalWorker is the worker captured when this listener was set, for use inside
                // the callback.
                finalWorker.trackMGet();
                try {
                    statusJson.put("status", 4);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (callbackJs != null) {
                    callJsWithArg(callbackJs, statusJson.toString());
                }
            }

            @Override
            public void onAdShowFailed() {
                try {
                    statusJson.put("status", 5);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (callbackJs != null) {
                    callJsWithArg(callbackJs, statusJson.toString());
                }
            }

            @Override
            public void onAdClosed() {
                try {
                    statusJson.put("status", 6);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (callbackJs != null) {
                    callJsWithArg(callbackJs, statusJson.toString());
                }
            }
        });
        //广告请求Api
        worker.trackMPrepare();
        worker.load();
    }

    /**
     * 展示信息流广告
     * @param jsonData {"position":"", "x":200, "y":300}
     */
    @JavascriptInterface
    public void showAdView(String jsonData) throws JSONException {
        // Moves a loaded banner container to (x, y) and makes it visible; a position that is
        // missing or not loaded yet is ignored without any reply.
        if (null == context) {
            return;
        }
        if (TextUtils.isEmpty(jsonData == null ? null : jsonData.trim())) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }
        // Offsets arrive in dp and are converted to pixels for the view's x and y.
        final int x = PxUtils.dip2px(context, jsonObject.optInt("x"));
        final int y = PxUtils.dip2px(context, jsonObject.optInt("y"));
        final String position = jsonObject.optString("position");
        final AdWorker adWorker = bannerAdWorkers.get(position);

        // The short-circuit means the loaded flag is read only for known positions, and loadAdView
        // writes that flag before storing any worker, so it is never missing here.
        if (adWorker != null && bannerAdLoaded.get(position)) {
            ThreadUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    // 获取控件布局参数
                    AdWorkerParams workerParams = adWorker.getAdWorkerParams();
                    WebViewHost host = getWebHost();
                    if (host == null) {
                        return;
                    }
                    ViewGroup container =  host.getBannerContainer();
                    if (container == null) {
                        return;
                    }
                    if (workerParams != null) {
                        ViewGroup viewGroup = workerParams.getBannerContainer();
                        if (viewGroup != null) {
                            // A zero-length animation moves the view at once to absolute x and y
                            // within its parent, rather than by offset.
                            viewGroup.animate().setDuration(0).x(x).y(y).start();
                            viewGroup.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }, false);
        }
    }

    /**
     * 隐藏广告
     * @param jsonData {"position":""}
     * @throws JSONException
     */
    @JavascriptInterface
    public void hideAdView(final String jsonData) throws JSONException {
        // Empties the banner container for the position but leaves it attached and its loaded flag
        // true, so showAdView afterwards shows an empty container until loadAdView runs again.
        if (null == context) {
            return;
        }
        if (TextUtils.isEmpty(jsonData == null ? null : jsonData.trim())) {
            return;
        }
        // Parsing happens inside the queued task, so bad JSON only prints a stack trace there and
        // returns.
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (bannerAdWorkers == null) {
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsonObject == null) {
                    return;
                }
                String position = jsonObject.optString("position");
                AdWorker worker = bannerAdWorkers.get(position);

                if (worker != null) {
                    // 获取 banner 容器
                    ViewGroup container = worker.getAdWorkerParams().getBannerContainer();
                    if (container != null) {
                        // Only the child views are removed; the container stays in the host's view
                        // tree and keeps its position and visibility.
                        container.removeAllViews();
                    }
                }
            }
        }, false);
    }

}
