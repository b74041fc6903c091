/*
 * Shows a full-window install prompt for an update APK that is already on the device. The
 * launching intent supplies the version name and APK path. Ignore closes the dialog, and install
 * hands the path to AppUtils.installApk. Views are wired before the extras are read, and every
 * click is reported to the Sensors analytics helper after it is handled.
 */
package com.quavafen.link.update;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavafen.base.base.BaseActivity;
import com.quavafen.base.utils.AppUtils;
import com.quavafen.link.R;

public class InstallDialogActivity extends BaseActivity implements View.OnClickListener {

    public final String APK_PATH = "apk_path";
    public final String VERSION_NAME = "version_name";

    private TextView mContentView;

    private TextView mIgnoreView;

    private TextView mSureView;

    private String mVersionName;

    /**
     * Taken from the "path" extra; null when the extra is absent, and passed to the installer
     * unchanged.
     */
    private String mApkPath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fades the dialog in with the same alpha pair used for its exit.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        setContentView(R.layout.install_update_dialog);
        initView();
        getIntentData();
        // Set after the content so the window fills the screen in both directions instead of
        // wrapping the dialog.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    private void initView() {
        mContentView = findViewById(R.id.install_content);
        mIgnoreView = findViewById(R.id.ignore);
        mSureView = findViewById(R.id.sure_install);
        mIgnoreView.setOnClickListener(this);
        mSureView.setOnClickListener(this);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        this.mVersionName = intent.getStringExtra("versionName");
        this.mApkPath = intent.getStringExtra("path");
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ignore){
            finish();
        }else if (id == R.id.sure_install){
            // Installing leaves the dialog open; only ignore finishes it.
            AppUtils.installApk(mApkPath, this);
        }
        // Runs for both buttons, after their action.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
