/*
 * Page messages travel through GlobalMessageDispatcher, keyed by the id JsFormatter gives each
 * message name; each name this page registers gets a main-looper handler that calls the page's
 * function of that name with the data. EventBus brings the SDK pages' messages and the WeChat
 * sign-in result on the main thread. The owner must call onResume, onPause and onBackPressed from
 * its lifecycle and onDestroy at the end, which removes the handlers, unregisters from EventBus
 * and destroys the web view.
 */
package com.quavafen.web.delegate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obraren.sceneadsdk.base.common.WebPageMessageEvent;
import com.quavafen.base.utils.WxAuthLoginHelper;
import com.quavafen.web.JsFormatter;
import com.quavafen.web.WebViewHost;
import com.quavafen.web.view.CustomDialogX5WebView;
import com.quavafen.web.view.CustomX5WebView;
import com.quavafen.web.view.WebViewHelper;
import com.quavafen.web.view.X5WebView;
import com.quavafen.web.webinterface.JSBridge;
import com.quavafen.web.webinterface.WebInterface;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BusEvent;
import unnamed.GlobalMessageDispatcher;

/**
 * Runs an X5 web view inside an activity. From the launch params JSON it builds the page
 * (a title bar when showToolbar, a loading view when showLoading, pull-to-refresh around an
 * X5WebView) and keeps withHead, callbackWhenResumeAndPause and takeOverBackPressed; it sets the
 * view up, registers the page's interfaces ({@link #JS_INTERFACE} and, on an X5WebView,
 * {@link #JS_BRIDGE}) and serves the page's host calls for the host it is given.
 */
public class X5WebViewDelegate implements WebViewHost {

    public static final String JS_INTERFACE = "WebInterface";
    public static final String JS_BRIDGE = "JSBridge";

    private final Activity activity;
    private final WebView webView;
    private final FrameLayout root;
    private final WebInterface webInterface;
    /**
     * Handlers this page registered, by message name; each is also listed with the dispatcher
     * under the name's id, and onDestroy removes them all.
     */
    private final Map<String, Handler> messageHandlers = new HashMap<>();
    /**
     * Fixed at construction, whereas takeOverBackPressed and callbackWhenResumeAndPause can change
     * later through the enable calls.
     */
    private final boolean withHead;
    /**
     * Stays null unless showLoading was set; titleView likewise unless showToolbar.
     */
    private View loadingView;
    private TextView titleView;
    private boolean takeOverBackPressed;
    private boolean callbackWhenResumeAndPause;
    /**
     * Starts false; only enableReloadWhenLogin sets it.
     */
    private boolean reloadWhenLogin;

    public X5WebViewDelegate(final Activity activity, WebView webView, JSONObject config, WebViewHost host, int source) {
        this.activity = activity;
        this.webView = webView;
        withHead = config.optBoolean("withHead");
        takeOverBackPressed = config.optBoolean("takeOverBackPressed");
        callbackWhenResumeAndPause = config.optBoolean("callbackWhenResumeAndPause");

        // A frame as root, so the loading spinner can sit centred over the column of title bar and
        // page.
        root = new FrameLayout(activity);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        root.addView(column, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (config.optBoolean("showToolbar")) {
            titleView = new TextView(activity);
            titleView.setPadding(24, 24, 24, 24);
            column.addView(titleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Only an X5WebView gets the refresh layout and is told of it, so pull-to-refresh works on
        // that view type alone.
        if (webView instanceof X5WebView) {
            SmartRefreshLayout refreshLayout = new SmartRefreshLayout(activity);
            ((X5WebView) webView).setSwipeLayout(refreshLayout);
            refreshLayout.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            column.addView(refreshLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            // CustomX5WebView and CustomDialogX5WebView give themselves LinearLayout params.
            column.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Added after the column, so the spinner is drawn above the page.
        if (config.optBoolean("showLoading")) {
            loadingView = new ProgressBar(activity);
            root.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        WebViewHelper.setupWebView(activity, webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // false lets the web view load the URL itself; true means the helper has handled
                // it.
                return WebViewHelper.openNonHttpUrl(activity, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the loading view on each finished load, even when the page never reports
                // completion itself.
                onRefreshComplete();
                if (view instanceof CustomX5WebView) {
                    ((CustomX5WebView) view).requestResize();
                } else if (view instanceof CustomDialogX5WebView) {
                    ((CustomDialogX5WebView) view).requestResize();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // No title bar without showToolbar, so the page title is dropped.
                if (titleView != null) {
                    titleView.setText(title);
                }
            }
        });
        // WebInterface gets the host rather than this delegate, so the page's host calls go to the
        // fragment or activity first.
        webInterface = new WebInterface(activity, webView, host, source);
        webView.addJavascriptInterface(webInterface, JS_INTERFACE);
        if (webView instanceof X5WebView) {
            webView.addJavascriptInterface(new JSBridge((X5WebView) webView), JS_BRIDGE);
        }
        // Stays registered until onDestroy; both subscribers run on the main thread.
        EventBus.getDefault().register(this);
        // Loading comes last, once clients and interfaces are in place, so the first page already
        // has them.
        loadUrl(config.optString("htmlUrl"));
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * With head, the page is requested by a POST of the app's phead.
     */
    public void loadUrl(String url) {
        // An empty htmlUrl, for example from an empty config, loads nothing.
        if (url == null || url.isEmpty()) {
            return;
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (!withHead) {
            webView.loadUrl(url);
            return;
        }
        JSONObject data = new JSONObject();
        try {
            // A phead that fails to parse is logged, and the POST body stays {}.
            data.put("phead", new JSONObject(webInterface.getPheadJson()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebViewHelper.postJson(webView, url, data);
    }

    public void onResume() {
        webView.onResume();
        // The resume script runs after the view resumes, and the pause script before it pauses, so
        // both run while the view is active.
        if (callbackWhenResumeAndPause) {
            webView.loadUrl(WebInterface.JS_ON_RESUME);
        }
    }

    public void onPause() {
        if (callbackWhenResumeAndPause) {
            webView.loadUrl(WebInterface.JS_ON_PAUSE);
        }
        webView.onPause();
    }

    /**
     * True when the page takes the back press.
     */
    public boolean onBackPressed() {
        if (!takeOverBackPressed) {
            return false;
        }
        // The page's handler decides what back does; returning true tells the host to do nothing
        // more.
        webView.loadUrl(WebInterface.JS_ON_BACK_PRESSED);
        return true;
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Each handler is removed under the same id it was added with, since JsFormatter keeps a
        // name's id for the life of the process.
        for (String msg : messageHandlers.keySet()) {
            GlobalMessageDispatcher.getInstance().removeListenerForKey(JsFormatter.getMessageId(msg), messageHandlers.get(msg));
        }
        messageHandlers.clear();
        webInterface.release();
        WebViewHelper.destroyWebView(webView);
    }

    @Override
    public void setTouchSize(int x, int y, int width, int height) {
        // Touch rects exist only on X5WebView; on the custom view types these calls do nothing.
        if (webView instanceof X5WebView) {
            ((X5WebView) webView).setNotTouchRect(x, y, width, height);
        }
    }

    @Override
    public void setNotTouchSize(JSONArray rects) {
        if (webView instanceof X5WebView) {
            ((X5WebView) webView).setNotTouchSize(rects);
        }
    }

    @Override
    public boolean isVisible() {
        // isShown is false while the view or any ancestor is hidden or detached.
        return webView.isShown();
    }

    @Override
    public void close() {
        // Finishes the whole activity, also when the page is in a fragment.
        activity.finish();
    }

    @Override
    public void onRefreshComplete() {
        // Runs from onPageFinished as well as from the page's call, so it may run twice per load.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void enableOnBackPressed(boolean enable) {
        takeOverBackPressed = enable;
    }

    @Override
    public void enableOnResumeOnPause(boolean enable) {
        callbackWhenResumeAndPause = enable;
    }

    /**
     * The page reloads on a WeChat sign-in.
     */
    @Override
    public void enableReloadWhenLogin(boolean enable) {
        reloadWhenLogin = enable;
    }

    @Override
    public void enablePullToRefresh(boolean enable) {
        // Sets both the view's swipe flag and its refresh layout's flag; other view types ignore
        // this.
        if (webView instanceof X5WebView) {
            X5WebView view = (X5WebView) webView;
            view.setEnableSwipe(enable);
            if (view.getSwipeLayout() != null) {
                view.getSwipeLayout().setEnableRefresh(enable);
            }
        }
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void sendMessage(String msg, String data) {
        Message message = new Message();
        // The first name ever used gets id 0x4000 and the next 0x4001, the same in every page, so
        // senders and listeners in different delegates meet on one id.
        message.what = JsFormatter.getMessageId(msg);
        message.obj = data;
        GlobalMessageDispatcher.getInstance().dispatch(message.what, message);
    }

    @Override
    public void registerMessage(final String msg) {
        // A repeat registration is ignored, so the page's function is called once per message.
        if (messageHandlers.containsKey(msg)) {
            return;
        }
        // Bound to the main looper, so messages posted to it are handled on the UI thread, where
        // the web view must be used.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                // For messages from sendMessage, obj is the data string.
                webInterface.callJsWithArg(msg, message.obj);
            }
        };
        messageHandlers.put(msg, handler);
        GlobalMessageDispatcher.getInstance().addListenerForKey(JsFormatter.getMessageId(msg), handler);
    }

    @Override
    public void unregisterMessage(String msg) {
        // Unregistering a name that was never registered does nothing.
        Handler handler = messageHandlers.remove(msg);
        if (handler != null) {
            GlobalMessageDispatcher.getInstance().removeListenerForKey(JsFormatter.getMessageId(msg), handler);
        }
    }

    /**
     * A message that a page sent to the SDK's pages (sendObrarenMessage) reaches this page when it
     * registered for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebPageMessage(WebPageMessageEvent event) {
        // This path skips the dispatcher; only names this page registered reach its function.
        if (messageHandlers.containsKey(event.getMsg())) {
            webInterface.callJsWithArg(event.getMsg(), event.getData());
        }
    }

    /**
     * WeChat sign-in done: the page that asked for it (gotoWechatLogin, quickWechatLogin) gets the
     * user info in its function; a page that asked to reload on sign-in reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(BusEvent event) {
        // Bus events for other actions are ignored.
        if (!WxAuthLoginHelper.LOGIN_ACTION.equals(event.getAction())) {
            return;
        }
        webInterface.callJsWithArg(webInterface.pendingLoginParam, event.getData());
        // Clearing the pending function name means a later sign-in calls it again only if the page
        // asks again.
        webInterface.pendingLoginParam = "";
        if (reloadWhenLogin) {
            reload();
        }
    }

    /**
     * The page's outermost frame, over which banner ads are placed.
     */
    @Override
    public ViewGroup getBannerContainer() {
        // The same frame built in the constructor, holding the title bar, the page and the
        // spinner.
        return root;
    }
}
