/*
 * Operations the anti-addiction login flow offers its callers: restore or redo a login, log in
 * with entered credentials, confirm logout, query dialog visibility, and register the callbacks
 * for login results, completion and privacy links. AntiAddictionController implements it.
 */
package unnamed;

import com.obraren.antiaddictionsdk.api.CompletionCallback;
import com.obraren.antiaddictionsdk.api.LoginCallback;
import com.obraren.antiaddictionsdk.api.PrivacyCallback;
import com.obraren.antiaddictionsdk.login.dialogs.LoginFailureListener;

public interface AntiAddictionPresenter {

    /** 判断弹窗是否正在展示 */
    boolean isAnyDialogShowing();

    /** 恢复登录状态 */
    void restoreLoginState(LoginCallback listener);

    /** 重新进行登录 */
    void loginWithStoredCredentials(boolean callbackIfNeed, boolean showNightLimit, LoginCallback callback);

    /** 展示注销弹框 */
    void showLogoutConfirm(CompletionCallback completionCallback);

    /** 设置回调 */
    void setCallback(LoginCallback listener);

    /** 保存回调，不展示登录弹窗 */
    void keepCallback(LoginCallback listener);

    /** 输入账号密码登陆 */
    void loginWithCredentials(LoginFailureListener listener, String userName, String password);

    /** 设置全局登录完成回调 */
    void setCompletionCallback(CompletionCallback completionCallback);

    /** 设置隐私协议链接回调 */
    void setPrivacyCallback(PrivacyCallback privacyCallback);
}
