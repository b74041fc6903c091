/*
 * Keeps a process-wide cache of the latest UserInfoBean and wraps the CoinApi calls that read or
 * change the coin balance. Each response is parsed with fastjson into a UserInfoBean. Every
 * success handler except the one for loadUserCoinInfo then stores that bean in the cache. Outcomes
 * are reported through EventBus AccountEvent codes, a RequestCallback, or an AccountCallback
 * posted through ThreadUtils. Refresh, add and subtract use the code sets 1/2/3, 11/12/13 and
 * 21/22/23, and each start code is posted before its request is sent. The single instance from
 * getInstance holds the application context, so the context passed on later calls is ignored.
 */
package unnamed;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.base.common.account.AccountEvent;
import com.obraren.sceneadsdk.base.common.account.CoinBean;
import com.obraren.sceneadsdk.base.common.account.UserInfoBean;
import com.obraren.sceneadsdk.base.common.ad.SceneAdPath;
import com.obraren.sceneadsdk.base.net.CallbackHelper;
import com.obraren.sceneadsdk.base.net.NetRequest;
import com.obraren.sceneadsdk.base.net.NetUrls;
import com.obraren.sceneadsdk.base.net.RequestCallback;
import com.obraren.sceneadsdk.base.services.ISupportService;
import com.obraren.sceneadsdk.base.services.ServiceLocator;
import com.quavafen.base.utils.ThreadUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 用户钱包、金币信息管理类
 * <p>
 *
 */
public class AccountManager {

    private Context context;

    private CoinApi coinApi;

    /**
     * Volatile and written only through setUserInfo, so a null parse result never clears a
     * previously cached value.
     */
    private volatile UserInfoBean userInfo;

    private static volatile AccountManager instance;

    private AccountManager(Context context) {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // on to an activity; CoinApi gets the same context.
        this.context = context.getApplicationContext();
        coinApi = new CoinApi(this.context);
    }

    /**
     * Double-checked locking: the unsynchronized read skips the lock once the instance exists, and
     * the second check inside the lock stops two threads that both passed the first check from
     * each constructing one.
     */
    public static AccountManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取最新用户信息
     *
     * @return bean
     */
    public UserInfoBean getUserInfo() {
        // Reads and writes lock on the same monitor, CoinBean.class, in addition to the field
        // being volatile.
        synchronized (CoinBean.class) {
            return userInfo;
        }
    }

    private void setUserInfo(UserInfoBean userInfoBean) {
        if (userInfoBean != null) {
            synchronized (CoinBean.class) {
                userInfo = userInfoBean;
            }
        }
    }

    /**
     * 刷新用户信息,通过EventBus发送事件告知外部刷新的开始、完成与失败
     */
    public void refreshUserInfo() {
        EventBus.getDefault().post(new AccountEvent(1));
        // The success handler is an instance method because it writes the cache; the error handler
        // needs no state and is static.
        coinApi.getCoinInfo(this::onUserInfoLoaded, AccountManager::onRefreshError);

    }

    private void onUserInfoLoaded(JSONObject jsonObject) {
        UserInfoBean userInfoBean = JSON.parseObject(jsonObject.toString
                (), UserInfoBean.class);
        setUserInfo(userInfoBean);
        // The parsed bean is posted with code 2 even when it is null and was therefore not cached.
        EventBus.getDefault().post(new AccountEvent(2, userInfoBean));
    }

    private static void onRefreshError(VolleyError volleyError) {
        EventBus.getDefault().post(new AccountEvent(3));
    }

    /**
     * 刷新用户信息，通过回调实现获取最新用户信息
     *
     * @param callback 回调
     */
    public void fetchUserInfo(RequestCallback<UserInfoBean> callback) {
        // Unlike refreshUserInfo, this posts no events; the result reaches only the supplied
        // callback, through CallbackHelper.
        coinApi.getCoinInfo(jsonObject ->
                        onFetchUserInfoSuccess(callback, jsonObject)
                , volleyError ->
                        onFetchUserInfoError(callback, volleyError));
    }

    private void onFetchUserInfoSuccess(RequestCallback<UserInfoBean> callback, JSONObject jsonObject) {
        UserInfoBean userInfoBean = JSON.parseObject(jsonObject.toString(), UserInfoBean.class);
        setUserInfo(userInfoBean);
        CallbackHelper.success(callback, userInfoBean);
    }

    private static void onFetchUserInfoError(RequestCallback<UserInfoBean> callback, VolleyError volleyError) {
        // The error text is VolleyError.getMessage(), which can be null.
        CallbackHelper.fail(callback, volleyError.getMessage());
    }

    /**
     * 获取用户金币信息
     *
     * @param callback 回调信息监听
     */
    public void loadUserCoinInfo(RequestCallback<UserInfoBean> callback) {
        // An empty JSON object is attached as the body even though the request is a GET.
        JSONObject body = new JSONObject();

        // This request goes straight to the core host with GET and isCreate=0, and unlike the
        // other fetches it does not update the cached user info.
        NetRequest.requestBuilder(context)
                //获取用户金币数量
                .method(Request.Method.GET)
                .json(body)
                //build构造url
                .url(NetUrls.buildUrl(NetUrls.getCoreHost(), "scenead_core_service",
                        "/api/userCoin/getUserCoinInfo?isCreate=0"))
                .success(jsonObject ->
                        deliverUserCoinInfo(callback, jsonObject))
                .fail(volleyError ->
                        deliverUserCoinError(callback, volleyError))
                .build().request();
    }

    private static void deliverUserCoinInfo(RequestCallback<UserInfoBean> callback, JSONObject jsonObject) {
        UserInfoBean userInfoBean = JSON.parseObject(jsonObject.toString(), UserInfoBean.class);
        CallbackHelper.success(callback, userInfoBean);
    }

    private static void deliverUserCoinError(RequestCallback<UserInfoBean> callback, VolleyError volleyError) {
        CallbackHelper.fail(callback, volleyError.getMessage());
    }

    /***
     *  增加金币数量，通过回调返回失败信息或最新金币信息
     * @param businessType 业务类型
     * @param coinCount 金币数量
     * @param reason 改变原因
     * @param callback 回调
     */
    public void addCoins(int businessType, int coinCount, String reason, AccountCallback callback) {
        // Code 11 goes out before the request, so subscribers see it even when the request later
        // fails.
        EventBus.getDefault().post(new AccountEvent(11));
        coinApi.addNewCoin(businessType, coinCount, reason,
                jsonObject ->
                        onAddCoinsSuccess(callback, jsonObject),
                volleyError ->
                        onAddCoinsError(callback, volleyError));
    }

    private void onAddCoinsSuccess(AccountCallback callback, JSONObject jsonObject) {
        UserInfoBean bean = JSON.parseObject(jsonObject.toString(), UserInfoBean.class);
        // The cache is updated and code 12 posted before the callback is scheduled.
        setUserInfo(bean);
        EventBus.getDefault().post(new AccountEvent(12, bean));
        if (callback != null) {
            // The callback is scheduled through ThreadUtils.post instead of being called inline; a
            // null callback skips only this step, and the event still goes out.
            ThreadUtils.post(() -> notifyAddCoinsSuccess(callback, bean));
        }
    }

    private static void notifyAddCoinsSuccess(AccountCallback callback, UserInfoBean bean) {
        callback.onSuccess(bean);
    }

    private static void onAddCoinsError(AccountCallback callback, VolleyError volleyError) {
        // Code 13 carries the error message here, whereas claimFirstSignIn's failure posts code 13
        // without one.
        EventBus.getDefault().post(new AccountEvent(13, volleyError
                .getMessage()));
        if (callback != null) {
            ThreadUtils.post(() ->
                    notifyAddCoinsError(callback, volleyError));
        }
    }

    private static void notifyAddCoinsError(AccountCallback callback, VolleyError volleyError) {
        callback.onFail(volleyError.getMessage());
    }


    /**
     * 减少金币数量，结果通过EventBus事件通知
     *
     * @param businessType 业务类型
     * @param coinCount    金币数量
     * @param reason       改变原因
     */
    public void subtractCoins(int businessType, int coinCount, String reason) {
        // Subtraction takes no callback; callers learn the result only from code 22, with the
        // bean, or code 23.
        EventBus.getDefault().post(new AccountEvent(21));
        coinApi.subtractCoin(businessType, coinCount, reason,
                jsonObject ->
                        onSubtractCoinsSuccess(jsonObject),
                volleyError ->
                        onSubtractCoinsError(volleyError));
    }

    private void onSubtractCoinsSuccess(JSONObject jsonObject) {
        UserInfoBean bean = JSON.parseObject(jsonObject.toString(), UserInfoBean.class);
        setUserInfo(bean);
        EventBus.getDefault().post(new AccountEvent(22, bean));
    }

    private static void onSubtractCoinsError(VolleyError volleyError) {
        EventBus.getDefault().post(new AccountEvent(23));
    }

    /**
     * 首次签到领取金币，奖励大于零时展示首次签到弹窗
     *
     * @param scenePath 触发场景
     */
    public void claimFirstSignIn(SceneAdPath scenePath) {
        EventBus.getDefault().post(new AccountEvent(11));
        // Passes coinCount 0, which addNewCoin leaves out of the body, so only business type 10036
        // and the reason are sent; start, success and failure reuse the add-coin codes 11, 12 and
        // 13.
        coinApi.addNewCoin(10036, 0, "记点点首次签到",
                jsonObject ->
                        onFirstSignInSuccess(scenePath, jsonObject),
                volleyError ->
                        onFirstSignInError(volleyError));
    }

    private void onFirstSignInSuccess(SceneAdPath scenePath, JSONObject jsonObject) {
        UserInfoBean bean = JSON.parseObject(jsonObject.toString(), UserInfoBean.class);
        setUserInfo(bean);
        EventBus.getDefault().post(new AccountEvent(12, bean));

        //  奖励值大于零时弹出首次签到弹框
        if (bean != null && bean.getAwardCoin() > 0) {
            // Opens the dialog with the awarded coins, the bean's getAwarDtime value and the scene
            // that triggered the claim, using the application context.
            ServiceLocator.getService(ISupportService.class).openJddDialog(context, bean.getAwardCoin(),
                    bean.getAwarDtime(), scenePath);
        }
    }

    private static void onFirstSignInError(VolleyError volleyError) {
        EventBus.getDefault().post(new AccountEvent(13));
    }
}
