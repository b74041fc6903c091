/*
 * These tests run the login, registration, session restore and logout flows through their dialogs
 * against the base class's mock server. A test finds a dialog by a view id, types into its fields
 * and clicks its buttons. It queues server answers with enqueueLogin or enqueueFailure, then waits
 * with SdkTestServer.await until the background call reaches RecordingCallback or the store.
 * nextPath checks which endpoints were called and in what order; null proves that a local
 * validation refusal sent nothing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.obraren.antiaddictionsdk.R;
import com.obraren.antiaddictionsdk.api.LoginCallback;
import com.obraren.antiaddictionsdk.api.PrivacyCallback;
import com.obraren.antiaddictionsdk.net.decode.GameAccountLoginResponse;
import com.obraren.sceneadsdk.base.utils.device.Machine;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class AntiAddictionLoginTest extends AntiAddictionTestBase {

    private static final String LOGIN_PATH = "/commerce_common_service/api/game/account/login2";
    private static final String REGISTER_PATH = "/commerce_common_service/api/game/account/register";
    /**
     * Accepted by the register dialog, while the nearly identical 110105194912310021 is refused
     * with the check-code message.
     */
    private static final String VALID_ID = "11010519491231002X";

    /**
     * JUnit builds a new test instance per test, so every test starts with an empty recorder.
     */
    private final RecordingCallback callback = new RecordingCallback();

    private static String text(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    @Test
    public void loginDialogRefusesBadInputShowsServerErrorThenLogsIn() throws Exception {
        StringBuilder links = new StringBuilder();
        // Records the order in which the dialog's agreement and policy links are opened.
        manager.setPrivacyCallback(new PrivacyCallback() {
            @Override
            public void showAgreement() {
                links.append("agreement ");
            }

            @Override
            public void showPolicy() {
                links.append("policy");
            }
        });
        int[] completed = new int[1];
        manager.setCompletionCallback(() -> completed[0]++);

        // With no stored token, startLogin returns false and shows the login dialog.
        assertFalse(manager.startLogin(callback));
        Dialog login = shown(R.id.btn_login);
        assertNotNull(login);
        click(login, R.id.tv_agreement);
        click(login, R.id.tv_policy);
        assertEquals("agreement policy", links.toString());

        type(login, R.id.edt_account, "player1");
        type(login, R.id.edt_password, "secret");
        click(login, R.id.btn_login);
        // Filled fields are still refused until the privacy box is ticked.
        assertEquals(text(R.string.module_anti_addiction_dialog_login_not_accept_privacy_error), takeToast());
        tickPrivacy(login);
        type(login, R.id.edt_password, "");
        click(login, R.id.btn_login);
        // An empty password is refused before any request is made.
        assertEquals(text(R.string.module_anti_addiction_dialog_login_password_error), takeToast());
        // Neither refusal reached the server.
        assertNull(nextPath());

        enqueueFailure("密码错误");
        type(login, R.id.edt_password, "wrong");
        click(login, R.id.btn_login);
        SdkTestServer.await(() -> callback.error != null);
        assertEquals("密码错误", takeToast());
        // A server refusal shows its message as a toast and leaves the dialog open for another
        // try.
        assertTrue(login.isShowing());
        assertEquals(LOGIN_PATH, nextPath());

        // A minor with a maximum of 3 hours; the store keeps this as 180, i.e. 3 × 60 minutes.
        enqueueLogin(false, 3);
        type(login, R.id.edt_password, "secret");
        click(login, R.id.btn_login);
        SdkTestServer.await(() -> callback.response != null);
        assertFalse(login.isShowing());
        assertEquals("player1", store.getLoginUserName());
        assertEquals("tk1", store.getLoginToken());
        assertEquals("dev1", store.getLoginDevicesId());
        assertEquals(180, store.getMinorLimit());
        assertFalse(store.isUserAdult());
        // The completion callback runs once, on the successful login only.
        assertEquals(1, completed[0]);
        // A successful login of a non-adult starts a MinorTimer.
        assertTrue(runningTimer() instanceof MinorTimer);
    }

    @Test
    public void requiredLoginRegistersIdentityWithDeviceIdThenLogsIn() throws Exception {
        manager.setLoginRequired(true);
        enqueueFailure("用户不存在");
        // With login required, startLogin first sends a login request; with this failure message,
        // the identity dialog is then shown.
        assertFalse(manager.startLogin(callback));
        SdkTestServer.await(() -> shown(R.id.edt_card) != null);
        Dialog dialog = shown(R.id.edt_card);

        tickPrivacy(dialog);
        type(dialog, R.id.edt_account, "张三");
        type(dialog, R.id.edt_card, "110105194912310021");
        click(dialog, R.id.btn_register);
        // The toast text equals what IdCardValidator.validate returns for the bad number.
        assertEquals(IdCardValidator.validate("110105194912310021"), takeToast());
        assertEquals(LOGIN_PATH, nextPath());
        // The only request so far is the initial login; the invalid ID sent nothing.
        assertNull(nextPath());

        server.enqueue(SdkTestServer.ok("{}"));
        // The first queued answer serves the register call and the second the login that follows
        // it, as the path order below confirms.
        enqueueLogin(true, 0);
        type(dialog, R.id.edt_card, VALID_ID);
        click(dialog, R.id.btn_register);
        SdkTestServer.await(() -> callback.response != null);
        assertEquals(REGISTER_PATH, nextPath());
        assertEquals(LOGIN_PATH, nextPath());
        // The device's Android id becomes the account name.
        assertEquals(Machine.getAndroidId(RuntimeEnvironment.getApplication()), store.getLoginUserName());
        assertTrue(store.isUserAdult());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void requiredLoginTellsTheCallerItsOutcomeWithoutADialog() throws Exception {
        manager.setLoginRequired(true);
        // With this failure message, unlike the one in the previous test, no identity dialog
        // appears; the error goes only to the callback.
        enqueueFailure("服务繁忙");
        assertFalse(manager.startLogin(callback));
        SdkTestServer.await(() -> callback.error != null);
        assertEquals("服务繁忙", callback.error);
        assertNull(shown(R.id.edt_card));

        enqueueLogin(true, 0);
        // A later call that succeeds also completes without any dialog.
        assertFalse(manager.startLogin(callback));
        SdkTestServer.await(() -> callback.response != null);
        assertEquals("tk1", store.getLoginToken());
        assertNull(shown(R.id.edt_card));
    }

    @Test
    public void registerDialogRefusesBadFormsAndReturnsToLoginOnSuccess() throws Exception {
        manager.startLogin(callback);
        click(shown(R.id.btn_login), R.id.btn_register);
        // Found by the confirm-password field, which only the register dialog has here.
        Dialog register = shown(R.id.edt_password_confirm);
        assertNotNull(register);
        type(register, R.id.edt_real_name, "张三");
        type(register, R.id.edt_ID, VALID_ID);
        type(register, R.id.edt_account, "player2");
        type(register, R.id.edt_password, "pw1");
        type(register, R.id.edt_password_confirm, "pw2");
        click(register, R.id.btn_register);
        // Passwords that don't match are refused with the form error.
        assertEquals(text(R.string.module_anti_addiction_dialog_register_error_info), takeToast());

        type(register, R.id.edt_password_confirm, "pw1");
        type(register, R.id.edt_ID, "110105194912310021");
        click(register, R.id.btn_register);
        // A wrong check code gets the validator's own message.
        assertEquals("身份证校验码无效，不是合法的身份证号码", takeToast());

        type(register, R.id.edt_ID, VALID_ID);
        click(register, R.id.btn_register);
        assertEquals(text(R.string.module_anti_addiction_dialog_login_not_accept_privacy_error), takeToast());
        // None of the three refusals sent a request.
        assertNull(nextPath());

        server.enqueue(SdkTestServer.ok("{}"));
        tickPrivacy(register);
        click(register, R.id.btn_register);
        // A successful register closes its dialog and brings the login dialog back.
        SdkTestServer.await(() -> shown(R.id.btn_login) != null);
        assertFalse(register.isShowing());
        assertEquals(REGISTER_PATH, nextPath());
    }

    @Test
    public void storedTokenRestoresSessionAndFailedRestoreShowsLogin() throws Exception {
        store.saveLoginUser("player1", "tk0", "dev0", 3, true);
        enqueueLogin(true, 0);
        // A stored token makes startLogin return true and try a silent restore instead of showing
        // a dialog.
        assertTrue(manager.startLogin(callback));
        SdkTestServer.await(() -> "tk1".equals(store.getLoginToken()));
        assertEquals(LOGIN_PATH, nextPath());
        assertNull(shown(R.id.btn_login));
        // The restore hands the caller the response and, as it asks, starts no timer.
        assertEquals("tk1", callback.response.getToken());
        assertNull(runningTimer());

        enqueueFailure("登录已过期");
        assertTrue(manager.startLogin(callback));
        SdkTestServer.await(() -> !store.hasLoginToken());
        // The latest toast is read directly, without takeToast, because no further toast is
        // expected.
        assertEquals("登录已过期", ShadowToast.getTextOfLatestToast());
        assertNotNull(shown(R.id.btn_login));
        // A failed restore clears both the token and the user name, then falls back to the login
        // dialog.
        assertEquals("", store.getLoginUserName());
    }

    @Test
    public void logoutConfirmClearsUserAndCancelOnlyCloses() throws Exception {
        store.saveLoginUser("player1", "tk0", "dev0", 3, true);
        int[] completed = new int[1];
        // Only the callback passed to showLogoutConfirm is counted; this one is a no-op.
        manager.setCompletionCallback(() -> { });
        AntiAddictionPresenter presenter = manager.getDialogController();

        presenter.showLogoutConfirm(() -> completed[0]++);
        Dialog dialog = shown(R.id.btn_confirm);
        // Cancel only closes the dialog: the token stays and the logout callback does not run.
        click(dialog, R.id.btn_cancel);
        assertFalse(dialog.isShowing());
        assertTrue(store.hasLoginToken());
        assertEquals(0, completed[0]);

        presenter.showLogoutConfirm(() -> completed[0]++);
        // Confirm clears the stored user and runs the callback exactly once.
        click(shown(R.id.btn_confirm), R.id.btn_confirm);
        assertFalse(store.hasLoginToken());
        assertEquals("", store.getLoginUserName());
        assertEquals(1, completed[0]);
    }

    private static TimerControl runningTimer() throws Exception {
        Field field = AntiAddictionTimerManager.class.getDeclaredField("timer");
        field.setAccessible(true);
        // Reads the singleton's private timer field; null means no timer was started.
        return (TimerControl) field.get(AntiAddictionTimerManager.getInstance());
    }

    /**
     * Keeps only the latest response and error message so that await conditions can poll them; the
     * other callbacks do nothing.
     */
    private static final class RecordingCallback implements LoginCallback {
        GameAccountLoginResponse response;
        String error;

        @Override
        public void onLoginSuccess() {
        }

        @Override
        public void onLoginResponse(GameAccountLoginResponse response) {
            this.response = response;
        }

        @Override
        public void onLoginError(String errorMessage) {
            error = errorMessage;
        }

        @Override
        public void onLoginCancelled() {
        }

        @Override
        public void onTouristSelected() {
        }

        @Override
        public void onClose() {
        }
    }
}
