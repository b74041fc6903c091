/*
 * Runs the anti-addiction login flow. It creates the dialogs, receives their events as their
 * listener, calls the login and register APIs, and stores each successful login in
 * AntiAddictionStore. It then reports to the current LoginCallback and CompletionCallback and can
 * start AntiAddictionTimerManager, which calls back into this controller to show limit dialogs.
 * The callback fields are shared mutable state: a network result is delivered to whichever
 * callback is set when the response arrives, not when the request was made.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.obraren.antiaddictionsdk.api.AntiAddictionManager;
import com.obraren.antiaddictionsdk.api.CompletionCallback;
import com.obraren.antiaddictionsdk.api.LoginCallback;
import com.obraren.antiaddictionsdk.api.PrivacyCallback;
import com.obraren.antiaddictionsdk.api.TouristTimeoutListener;
import com.obraren.antiaddictionsdk.login.dialogs.BaseAntiDialog;
import com.obraren.antiaddictionsdk.login.dialogs.LoginDialog;
import com.obraren.antiaddictionsdk.login.dialogs.LoginDialog2;
import com.obraren.antiaddictionsdk.login.dialogs.LoginFailureListener;
import com.obraren.antiaddictionsdk.login.dialogs.LogoutDialog;
import com.obraren.antiaddictionsdk.login.dialogs.RegisterDialog;
import com.obraren.antiaddictionsdk.login.dialogs.RegisterDialogListener;
import com.obraren.antiaddictionsdk.login.dialogs.TouristModeDialog;
import com.obraren.antiaddictionsdk.login.dialogs.TouristTimeoutDialog;
import com.obraren.antiaddictionsdk.net.decode.GameAccountLoginResponse;
import com.obraren.antiaddictionsdk.verified.dialogs.NightLimitDialog;
import com.obraren.antiaddictionsdk.verified.dialogs.TimeLimitInfoDialog;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.net.NetCallback;
import com.obraren.sceneadsdk.base.utils.device.Machine;

import java.text.ParseException;

public class AntiAddictionController implements AntiAddictionPresenter,
        LimitDialogController,
        LoginDialog.LoginDialogListener, RegisterDialog.RegisterListener,
        TouristTimeoutDialog.TouristTimeoutListener, TouristModeDialog.TouristModeListener {

    /**
     * Replaced, never accumulated, by setCallback, keepCallback and loginWithStoredCredentials.
     * The success, error and cancel paths read it at the moment they run.
     */
    @Nullable
    private LoginCallback callback;
    /**
     * Called after every successful login, whether by credentials or stored session, regardless of
     * callbackIfNeed.
     */
    @Nullable
    private CompletionCallback completionCallback;
    @Nullable
    private PrivacyCallback privacyCallback;
    /**
     * Chosen once in the constructor from isLoginRequired and never reassigned, so every later
     * showLoginDialog shows that same kind of dialog.
     */
    @NonNull
    private final BaseAntiDialog loginDialog;

    @NonNull
    private final BaseAntiDialog tipDialog;
    @NonNull
    private final BaseAntiDialog registerDialog;
    @NonNull
    private final BaseAntiDialog guestDialog;
    @Nullable
    private BaseAntiDialog nightLimitDialog;
    @Nullable
    private BaseAntiDialog normalLimitDialog;
    @Nullable
    private BaseAntiDialog holidayLimitDialog;
    @Nullable
    private BaseAntiDialog minorLimitDialog;
    /**
     * Non-null only in login-required mode. onRegisterSuccess also passes it as the failure
     * listener for the follow-up login, so that path relies on the same mode check.
     */
    @Nullable
    private LoginDialog2 loginEntryDialog;

    private GameAccountLoginApi accountLoginApi;
    private GameAccountRegister accountRegisterApi;

    public AntiAddictionController() {
        if(AntiAddictionManager.getInstance().isLoginRequired()) {
            loginEntryDialog = LoginDialog2.newInstance(new LoginDialog2.LoginListener() {
                @Override
                public void onTouristMode() {
                    onTouristModeClick();
                }

                @Override
                public void onLogin(RegisterDialogListener registerDialogListener, String name, String idCardNumber) {
                    // The identity form supplies only name and ID number. The device's Android ID
                    // is used as both account and password, and onRegisterSuccess logs in with
                    // that same pair.
                    AntiAddictionController.this.registerAccount(registerDialogListener, name, idCardNumber,
                            Machine.getAndroidId(Utils.getApp()), Machine.getAndroidId(Utils.getApp()));
                }

                @Override
                public void onClose() {
                    AntiAddictionController.this.onClose();
                }

                public void onLoginCancelled(){
                    AntiAddictionController.this.onLoginCancelled();
                }

                public void onLoginSuccess() {
                    AntiAddictionController.this.onLoginSuccess();
                }

                @Override
                public void onAgreementClick() {
                    AntiAddictionController.this.onAgreementClick();
                }

                @Override
                public void onPolicyClick() {
                    AntiAddictionController.this.onPolicyClick();
                }
            });
            loginDialog = loginEntryDialog;
        } else {
            loginDialog = LoginDialog.newInstance(this);
        }


        tipDialog = TouristModeDialog.newInstance(this);
        registerDialog = RegisterDialog.newInstance(this);
        guestDialog = TouristTimeoutDialog.newInstance(this);

        accountLoginApi = new GameAccountLoginApi();
        accountRegisterApi = new GameAccountRegister();
    }

    @Override
    public void setCallback(LoginCallback callback) {
        this.callback = callback;
        // Unlike keepCallback, setCallback also opens the login dialog right away.
        showLoginDialog();
    }

    @Override
    public void keepCallback(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean isAnyDialogShowing() {
        boolean isShowing = false;
        // The limit dialogs may still be null if they have never been shown. isDialogShowing
        // treats null as not showing, and the || stops calling it once one dialog is found
        // showing.
        BaseAntiDialog[] dialogs = new BaseAntiDialog[]{loginDialog, registerDialog, tipDialog, guestDialog,
                nightLimitDialog, normalLimitDialog, holidayLimitDialog, minorLimitDialog };

        for (BaseAntiDialog dialog : dialogs) {
            isShowing = isShowing || isDialogShowing(dialog);
        }
        return isShowing;
    }

    private boolean isDialogShowing(BaseAntiDialog dialog) {
        return null != dialog && dialog.isShowing();
    }

    @Override
    public void restoreLoginState(LoginCallback callback) {
        // With callbackIfNeed true and showNightLimit false, a restored session reports the
        // response to the callback but does not start the timer.
        loginWithStoredCredentials(true, false, callback);
    }

    /**
     * callbackIfNeed and showNightLimit reach onLoginSuccess, showNightLimit as its timer flag.
     */
    @Override
    public void loginWithStoredCredentials(boolean callbackIfNeed, boolean showNightLimit, LoginCallback callback) {
        this.callback = callback;
        AntiAddictionStore store = AntiAddictionStore.getInstance();
        String token = store.getLoginToken();
        // The stored name and token go to loginWithSession. On failure, loginWithAccountInfo
        // clears them, so a later restore does not resend a rejected token.
        loginWithAccountInfo(store.getLoginUserName(), token, showNightLimit, callbackIfNeed);
    }

    @Override
    public void setCompletionCallback(CompletionCallback completionCallback) {
        this.completionCallback = completionCallback;
    }

    @Override
    public void setPrivacyCallback(PrivacyCallback privacyCallback) {
        this.privacyCallback = privacyCallback;
    }

    /** 隐私勾选框的《用户协议》链接 */
    @Override
    public void onAgreementClick() {
        if (null != privacyCallback) {
            privacyCallback.showAgreement();
        }
    }

    /** 隐私勾选框的《隐私政策》链接 */
    @Override
    public void onPolicyClick() {
        if (null != privacyCallback) {
            privacyCallback.showPolicy();
        }
    }

    @Override
    public void showLogoutConfirm(CompletionCallback completionCallback) {
        showExitDialog(completionCallback);
    }

    @Override
    public void onTouristModeClick() {
        showTipDialog();
    }

    @Override
    public void onRegister() {
        showRegisterDialog();
    }

    @Override
    public void onClose() {
        showLoginDialog();
    }

    @Override
    public void onLogin(LoginFailureListener listener, String account, String password, boolean isAllowedPrivacy) {
        // Privacy consent is checked before the fields. For example, an empty account with consent
        // unchecked reports privacy rejection, not a password error.
        if(!isAllowedPrivacy) {
            listener.onPrivacyRejected();
            return;
        }

        // An empty account or password is rejected locally with onPasswordError, and no request is
        // sent.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            listener.onPasswordError();
        } else {
            loginWithCredentials(listener, account, password);
        }
    }

    @Override
    public void onBackToLogin() {
        showLoginDialog();
    }

    @Override
    public void onEnterAsTourist() {
        // 进入游客模式
        AntiAddictionLog.info("anti_addiction", "进入游客模式");

        // The tourist start is recorded before the callback closes and before the timer starts, so
        // the timer can find it.
        AntiAddictionStore.getInstance().recordTouristStart();

        LoginCallback callback = this.callback;
        if (null != callback) {
            callback.onClose();
        }
        startTimer();
    }

    @Override
    public void onRegister(RegisterDialogListener dialogListener, String name, String idCardNumber, String account,
                           String password, String passwordRe, boolean isAllowedPrivacy) {
        // Checks run in this order: empty fields, password mismatch, ID card, then privacy. So an
        // invalid ID card is reported even when consent is also missing, unlike in onLogin.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCardNumber)
                || TextUtils.isEmpty(account) || TextUtils.isEmpty(password)
                || TextUtils.isEmpty(passwordRe)) {
            dialogListener.onInvalidInput();
            return;
        }
        if (!password.equals(passwordRe)) {
            dialogListener.onInvalidInput();
            return;
        }
        String errorTip;
        try {
            // A null or empty result from the validator means the number is valid; any other text
            // is shown to the user. A ParseException is turned into a fixed error message.
            errorTip = IdCardValidator.validate(idCardNumber);
        } catch (ParseException e) {
            e.printStackTrace();
            errorTip = "身份证校验码无效，不是合法的身份证号码";
        }
        if (!TextUtils.isEmpty(errorTip)) {
            dialogListener.onIdCardError(errorTip);
            return;
        }

        if(!isAllowedPrivacy){
            dialogListener.onPrivacyRejected();
            return;
        }

        registerAccount(dialogListener, name, idCardNumber, account, password);
    }

    @Override
    public void onGoRegister() {
        showLoginDialog();
    }

    public void onLoginCancelled() {
        LoginCallback callback = this.callback;
        if(null != callback) {
            callback.onLoginCancelled();
        }
    }

    public void onLoginSuccess() {
        LoginCallback callback = this.callback;
        if(null != callback) {
            callback.onLoginSuccess();
        }
    }

    private void showLoginDialog() {
        loginDialog.show();
    }

    private void showTipDialog() {
        tipDialog.show();
    }

    private void showRegisterDialog() {
        registerDialog.show();
    }

    @Override
    public void showIdentityDialog() {
        guestDialog.show();
    }

    @Override
    public void showNormalTimeLimitDialog() {
        // These dialogs are created on first use and reused after that. The LimitType argument
        // selects the kind of limit shown.
        if (null == normalLimitDialog) {
            normalLimitDialog = TimeLimitInfoDialog.newInstance(TimeLimitInfoDialog.LimitType.typeNormalDay);
        }
        normalLimitDialog.show();
    }

    @Override
    public void showHolidayTimeLimitDialog() {
        if (null == holidayLimitDialog) {
            holidayLimitDialog = TimeLimitInfoDialog.newInstance(TimeLimitInfoDialog.LimitType.typeHoliday);
        }
        holidayLimitDialog.show();
    }

    @Override
    public void showNightLimitDialog() {
        if (null == nightLimitDialog) {
            nightLimitDialog = new NightLimitDialog();
        }
        nightLimitDialog.show();
    }

    /**
     * Creates and shows the minor limit dialog, then returns it.
     */
    @Override
    public BaseAntiDialog showMinorLimitDialog() {
        if (null == minorLimitDialog) {
            minorLimitDialog = TimeLimitInfoDialog.newInstance(TimeLimitInfoDialog.LimitType.typeNewLimit);
        }
        minorLimitDialog.show();
        return minorLimitDialog;
    }

    private void showExitDialog(CompletionCallback completionCallback) {
        // A new LogoutDialog is built on every call. Confirming it clears the stored login and
        // then calls the given callback, which may be null.
        BaseAntiDialog confirmDialog = LogoutDialog.newInstance(() -> onExitConfirmed(completionCallback));
        confirmDialog.show();
    }

    private static void onExitConfirmed(CompletionCallback completionCallback) {
        AntiAddictionStore.getInstance().clearLoginUser();
        if (null != completionCallback) {
            completionCallback.onComplete();
        }
    }

    /**
     * The success result is only logged. A failure goes to the dialog's onAccountError, and the
     * LoginCallback is not told of it.
     */
    private void registerAccount(final RegisterDialogListener dialog, String name, String idCardNumber, String account, String password) {
        accountRegisterApi.register(account, password, name, idCardNumber, new NetCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                AntiAddictionLog.info("anti_addiction", "register success : " + result);
                onRegisterSuccess(dialog);
            }

            @Override
            public void onFail(String error) {
                AntiAddictionLog.info("anti_addiction", "register onFail : " + error);
                showRegisterError(dialog, error);
            }
        });
    }

    /**
     * In login-required mode, a successful registration logs in straight away with the Android ID
     * pair, with the entry dialog receiving any failure. Otherwise the register dialog is marked
     * registered and cancelled, and the login dialog is shown for a manual login.
     */
    private void onRegisterSuccess(@Nullable RegisterDialogListener dialog) {
        LoginCallback callback = this.callback;
        if (null != callback) {
            callback.onTouristSelected();
        }

        // The mode is read again here rather than taken from the constructor.
        if(AntiAddictionManager.getInstance().isLoginRequired()){
            loginWithCredentials(loginEntryDialog, Machine.getAndroidId(Utils.getApp()), Machine.getAndroidId(Utils.getApp()));
        } else {
            if (null != dialog) {
                dialog.onRegistered();
                dialog.onCancelled();
            }

            showLoginDialog();
        }
    }

    private void showRegisterError(@Nullable RegisterDialogListener dialog, String msg) {
        if (null != dialog) {
            dialog.onAccountError(msg);
        }
    }

    @Override
    public void loginWithCredentials(LoginFailureListener loginDialogListener, String account, String password) {
        accountLoginApi.login(account, password, new NetCallback<GameAccountLoginResponse>() {
            @Override
            public void onSuccess(GameAccountLoginResponse result) {
                onLoginResponse(result);
            }

            @Override
            public void onFail(String error) {
                onLoginError(loginDialogListener, error);
            }

            private void onLoginResponse(GameAccountLoginResponse response){
                onLoginSuccess(loginDialogListener, account,
                        response, true, true);

            }
        });
    }

    private void loginWithAccountInfo(String account, String token, final boolean showNightLimit, final boolean callbackIfNeed) {
        accountLoginApi.loginWithSession(account, token, new NetCallback<GameAccountLoginResponse>() {
            @Override
            public void onSuccess(GameAccountLoginResponse result) {
                onLoginResponse(result);
            }

            private void onLoginResponse(GameAccountLoginResponse response) {
                // No form listener is passed, because a session login is not tied to a visible
                // login form.
                onLoginSuccess(null,
                        account, response, callbackIfNeed, showNightLimit);
            }

            @Override
            public void onFail(String error) {
                // On failure, the server's error is shown as a long toast, the login dialog is
                // reopened, and the stored login user is cleared.
                Toast.makeText(SceneAdSdk.getApplication(), error, Toast.LENGTH_LONG).show();
                showLoginDialog();
                AntiAddictionStore.getInstance().clearLoginUser();
            }
        });
    }

    private void onLoginError(@Nullable LoginFailureListener dialog, String msg) {
        // While the night limit is active, the night limit dialog replaces the form's inline
        // failure message. The LoginCallback gets onLoginError in both cases.
        if (AntiAddictionTimerManager.getInstance().isNightLimitActive()) {
            showNightLimitDialog();
        } else if (null != dialog) {
            dialog.onLoginFailed(msg);
        }

        LoginCallback loginCallback = this.callback;
        if (null != loginCallback) {
            loginCallback.onLoginError(msg);
        }
    }

    /**
     * Saves the login before any callback runs, so callbacks see the stored account. The daily cap
     * is cast to int, which truncates: 0.99 hours becomes 59.4 minutes and is stored as 59.
     */
    private void onLoginSuccess(@Nullable LoginFailureListener loginDialog, String credentialName,
                                GameAccountLoginResponse response, boolean callbackIfNeed, boolean showNightLimit) {
        if(null != loginDialog) {
            loginDialog.onLoginCancelled();
        }

        // Tourist records are dropped once an account has logged in.
        AntiAddictionStore.getInstance().clearTouristData();

        // The daily limit is kept in minutes, as MinorTimer reads it; for example, 1.5 hours is 90.
        int playMaxMinutes = (int) (response.getJuvenilesPlayGameMaxHour() * 60);

        AntiAddictionStore store = AntiAddictionStore.getInstance();
        store.saveLoginUser(credentialName,
                response.getToken(), response.getDeviceId(),// 登录信息
                playMaxMinutes,// 时间信息
                response.getIsAdult());

        LoginCallback callback = this.callback;
        if (null != callback && callbackIfNeed) {
            callback.onLoginResponse(response);
        }
        // The completion callback is not gated by callbackIfNeed.
        if (null != completionCallback) {
            completionCallback.onComplete();
        }
        if (showNightLimit) {
            startTimer();
        }
    }

    private void startTimer() {
        // The timer is given this controller as its LimitDialogController, so the limit dialogs it
        // triggers are the ones held in these fields.
        AntiAddictionTimerManager.getInstance().start(this);
    }

    @Override
    public void onExit() {
       // The exit on tourist timeout is handed to the app's listener. If none is registered,
       // nothing happens.
       TouristTimeoutListener listener = AntiAddictionManager.getInstance().getTouristTimeoutListener();

       if(null != listener)
           listener.onTouristTimeoutAndExitApp();
    }

    @Override
    public void onCancel() {
        // Cancelling the tourist-timeout dialog returns the user to the login dialog.
        showLoginDialog();
    }

}
