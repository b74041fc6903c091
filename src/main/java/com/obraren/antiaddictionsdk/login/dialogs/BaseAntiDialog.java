/*
 * Base for the SDK's AlertDialog popups. It builds the dialog on the tracked top activity from a
 * subclass layout and rebuilds it when that activity's class has changed since the last build. On
 * dismiss it drops the dialog, so the next show starts from a fresh layout. Subclasses supply
 * getLayoutId and bind their views in initDialog(View).
 */
package com.obraren.antiaddictionsdk.login.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.obraren.sceneadsdk.base.utils.log.LogUtils;

public abstract class BaseAntiDialog implements DialogInterface.OnDismissListener {

    /**
     * Canonical class name of the activity the current dialog was built on; null until the first
     * build, and empty if the top activity was null at that time.
     */
    protected String currentDialogActivityName;
    protected AlertDialog dialog;

    public void show() {
        if (isShowing()) return;
        String currentTopActivityName = com.obraren.antiaddictionsdk.api.AntiAddictionManager.getInstance().getTopActivity() == null
                ? ""
                : com.obraren.antiaddictionsdk.api.AntiAddictionManager.getInstance().getTopActivity().getClass().getCanonicalName();
        // Compared by class name, so a new instance of the same activity class keeps the existing
        // dialog. For example, a dialog built on MainActivity with GameActivity now on top gives
        // true and forces a rebuild.
        boolean isDiffAty = currentDialogActivityName != null && !currentDialogActivityName.equals(currentTopActivityName);
        if (dialog == null || isDiffAty) {
            initDialog();
            if (isDiffAty) {
                LogUtils.logw(null, "由切换Activity 导致 的更新防沉迷弹窗对象");
            }
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private String getActivityName(Object object) {
        return object != null ? object.getClass().getCanonicalName() : "";
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    protected abstract int getLayoutId();

    protected abstract void initDialog(View view);

    protected void initDialog() {
        Activity activity = com.obraren.antiaddictionsdk.api.AntiAddictionManager.getInstance().getTopActivity();
        currentDialogActivityName = getActivityName(activity);

        View view = LayoutInflater.from(activity).inflate(getLayoutId(), null, false);
        // Not cancelable, so the back key and outside taps leave it open; it closes only through
        // the code paths that call dismiss.
        dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();
        dialog.setOnDismissListener(this);
        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        initDialog(view);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (this.dialog != null) {
            this.dialog = null;
        }
    }
}
