/*
 * Opens the SDK's support pages. The agreement, policy and feedback pages are URLs on the core
 * host under the frontend service, opened with ACTION_VIEW. The permissions entry opens the
 * system's app-details screen. The settings entry builds a dialog whose labels and actions sit in
 * two lists kept in step. Every launch goes through start(), which adds NEW_TASK when the context
 * is not an Activity.
 */
package com.obraren.sceneadsdk.support.functions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.net.NetUrls;
import com.obraren.sceneadsdk.support.functions.setting.SettingBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Entrances to the SDK's support pages: agreement, policy, feedback, permissions and settings.
 */
public class FunctionEntrance {

    /**
     * Service name placed between the core host and each page path.
     */
    private static final String FRONTEND = "scenead_frontend_service";

    public static void launchAgreementPage(Context context) {
        // Opens the core host followed by "scenead_frontend_service/common/agreement".
        openPage(context, "/common/agreement");
    }

    public static void launchPolicyPage(Context context) {
        openPage(context, "/common/policy");
    }

    public static void launchUserFeedBackActivity(Context context) {
        openPage(context, "/common/feedback");
    }

    /**
     * The system page of this app's permissions.
     */
    public static void appPermissionsPage(Context context) {
        // Builds a "package:" URI with this app's package name, so the screen shows this app.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        start(context, intent);
    }

    /**
     * Settings list: agreement, policy, permissions, account cancellation and, when the bean
     * allows it, withdrawing the privacy consent.
     */
    public static void launchSettingActivity(Context context, SettingBean settingBean) {
        // Without an Activity no dialog can be shown, so the call returns and nothing appears.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        // Labels and actions are added in pairs. The index of the tapped row picks the action at
        // the same index, so both lists must change together.
        List<String> items = new ArrayList<>();
        List<Runnable> actions = new ArrayList<>();
        items.add("用户协议");
        actions.add(() -> launchAgreementPage(activity));
        items.add("隐私政策");
        actions.add(() -> launchPolicyPage(activity));
        items.add("应用权限");
        actions.add(() -> appPermissionsPage(activity));
        items.add("注销账号");
        actions.add(() -> SceneAdSdk.openLogoutPage(activity));
        // A null bean counts as allowing the withdraw-consent entry.
        if (settingBean == null || settingBean.isShowRollback()) {
            items.add("撤回隐私授权");
            actions.add(() -> SceneAdSdk.backPrivacyAgreementAuthorize(activity));
        }
        new AlertDialog.Builder(activity)
                .setTitle("设置")
                .setItems(items.toArray(new String[0]), (dialog, which) -> actions.get(which).run())
                .show();
    }

    private static void openPage(Context context, String path) {
        String url = NetUrls.buildUrl(NetUrls.getCoreHost(), FRONTEND, path);
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // An ActivityNotFoundException from startActivity reaches the caller.
        context.startActivity(intent);
    }
}
