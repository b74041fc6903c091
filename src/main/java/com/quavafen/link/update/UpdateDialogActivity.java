/*
 * Presents an app-update dialog whose buttons and behaviour depend on extras from the launching
 * intent. The update type picks which of install, ignore and later are shown and whether the
 * update is forced. The download type decides whether app stores are tried first. Install either
 * opens an APK already on storage or downloads it through DownLoadService, asking for storage
 * permission first if needed. A forced update binds to the service, shows progress in place and
 * installs when progress reaches 1.0; an optional one starts the service unbound and opens the
 * main screen. Back does nothing while forced.
 */
package com.quavafen.link.update;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavafen.base.base.BaseActivity;
import com.quavafen.base.consts.Constants;
import com.quavafen.base.consts.MarketConst;
import com.quavafen.base.download.DownLoadService;
import com.quavafen.base.utils.AppUtils;
import com.quavafen.base.utils.ContextUtil;
import com.quavafen.base.utils.PreferenceUtils;
import com.quavafen.base.utils.ThreadUtils;
import com.quavafen.link.R;
import com.quavafen.link.main.NewMainActivity;

import java.io.File;
import java.util.List;

public class UpdateDialogActivity extends BaseActivity implements View.OnClickListener {

    public static final String CONTENT = "content";
    public static final String VERSION_NAME = "version_name";
    public static final String VERSION_CODE = "version_code";
    public static final String DOWN_LOAD_PATH = "download_path";
    public static final String DOWN_LOAD_TYPE = "download_type";
    public static final String DOWN_LOAD_LINK = "download_link";
    public static final String UPDATE_TYPE = "update_type";
    public static final String DOWNLOAD_MARKET = "download_market";
    /**
     * Joined with the version code to form the preference key set to "1" on ignore; version code
     * 57 gives version_ignore57.
     */
    public static final String VERSION_IGNORE_PREFIX = "version_ignore";
    /**
     * 1 shows install and ignore, 2 shows install and later, 3 shows install only and forces the
     * update. It defaults to 1, and any other value keeps the layout's own visibility and an
     * optional update.
     */
    private int mUpdateType;

    /**
     * Only 1 makes install try app stores first; defaults to 2.
     */
    private int mDownloadType;

    private String mDownUrl;

    /**
     * Folder under Constants.Path.SDCARD where the APK is looked for and downloaded to.
     */
    private String mDownPath;

    private String mContent;

    /**
     * Store names used as keys into MarketConst.MARKET_LIST; may be null when the extra is absent.
     */
    private String[] mDownloadMarket;

    private int mVersionCode;

    /**
     * True only for update type 3. When true, back is ignored, the download service is bound so
     * progress shows here, and a denied permission keeps the dialog open.
     */
    private boolean mIsForceUpdate;

    /**
     * Last path segment of mDownUrl; a URL ending in /files/app.apk gives app.apk. It stays null
     * when the URL is empty.
     */
    private String mApkName;

    /**
     * Button row; swapped with mDownloadProgress while a forced download runs and restored when it
     * finishes.
     */
    private LinearLayout mOpContent;

    private LinearLayout mDownloadProgress;

    private TextView mUpdateTitle;

    private TextView mUpdateNow;
    private TextView mUpdateIgnore;
    private TextView mUpdateNext;

    private TextView mUpdateContent;
    private ProgressBar mUpdateProgressBar;
    private TextView mUpdateProgressText;

    private TextView mUpdateTip;

    /**
     * Non-null only while a forced download is bound. It is nulled right after unbinding at
     * completion so onDestroy does not unbind again.
     */
    private ServiceConnection connection;

    private String mVersionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        setContentView(R.layout.activity_update_dailog);
        // Extras are read before initView, which depends on the update type, path, name and texts.
        getIntentData();
        initView();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        this.mUpdateType = intent.getIntExtra(UPDATE_TYPE, 1);
        this.mDownloadType = intent.getIntExtra(DOWN_LOAD_TYPE, 2);
        this.mDownUrl = intent.getStringExtra(DOWN_LOAD_LINK);
        this.mDownPath = intent.getStringExtra(DOWN_LOAD_PATH);
        this.mContent = intent.getStringExtra(CONTENT);
        this.mDownloadMarket = intent.getStringArrayExtra(DOWNLOAD_MARKET);
        this.mVersionName = intent.getStringExtra(VERSION_NAME);
        this.mVersionCode = intent.getIntExtra(VERSION_CODE, 0);
        if (!TextUtils.isEmpty(mDownUrl)) {
            // With no slash, lastIndexOf gives -1, so the whole URL becomes the file name.
            int index = mDownUrl.lastIndexOf("/");
            mApkName = mDownUrl.substring(index + 1);
        }
    }

    private void initView() {
        mOpContent = findViewById(R.id.op_content);
        mDownloadProgress = findViewById(R.id.download_progress);
        mUpdateTitle = findViewById(R.id.update_content_title);
        mUpdateContent = findViewById(R.id.update_content_tv);
        mUpdateContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mUpdateNow = findViewById(R.id.update_now);
        mUpdateIgnore = findViewById(R.id.update_ignore);
        mUpdateProgressBar = findViewById(R.id.update_progressbar);
        mUpdateProgressText = findViewById(R.id.update_progress_tv);
        mUpdateTip = findViewById(R.id.update_content_tip);
        mUpdateNext = findViewById(R.id.update_next);
        mUpdateNow.setOnClickListener(this);
        mUpdateIgnore.setOnClickListener(this);
        mUpdateNext.setOnClickListener(this);
        switch (mUpdateType) {
            case 1: {
                mIsForceUpdate = false;
                mUpdateNext.setVisibility(View.GONE);
                mUpdateIgnore.setVisibility(View.VISIBLE);
                mUpdateNow.setVisibility(View.VISIBLE);
            }
            break;
            case 2: {
                mIsForceUpdate = false;
                mUpdateIgnore.setVisibility(View.GONE);
                mUpdateNext.setVisibility(View.VISIBLE);
                mUpdateNow.setVisibility(View.VISIBLE);
            }
            break;
            case 3: {
                mIsForceUpdate = true;
                mUpdateIgnore.setVisibility(View.GONE);
                mUpdateNext.setVisibility(View.GONE);
                mUpdateNow.setVisibility(View.VISIBLE);
            }
            break;
            default:
                break;
        }
        // If the APK is already at SDCARD/mDownPath/mApkName, the install button is relabelled,
        // because no download is needed.
        String sdcardPath = Constants.Path.SDCARD + File.separator + mDownPath + File.separator + mApkName;
        File file = new File(sdcardPath);
        if (file.exists()) {
            mUpdateNow.setText("立即安装");
        }
        mUpdateTitle.setText(mVersionName);
        mUpdateContent.setText(mContent);
    }

    /**
     * Both branches pass the same extras. The forced branch binds to the service and listens for
     * progress; the optional one starts it unbound, with notifications on since app_notification
     * is the negation of the forced flag.
     */
    private void startDownLoad() {
        if (mIsForceUpdate) {
            connection = new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    DownLoadService downLoadService = ((DownLoadService.DownloadBinder) service).getService();
                    downLoadService.setOnProgressListener(new DownLoadService.OnProgressListener() {
                        @Override
                        public void onProgress(float progress) {
                            // Progress is a fraction; 0.456 becomes 45 percent after truncation.
                            int percent = (int) (progress * 100);
                            if (mUpdateProgressBar != null) {
                                mUpdateProgressBar.setProgress(percent);
                            }
                            // Exactly 1.0 marks completion: the service is closed and unbound, the
                            // APK is installed, and 200 ms later the buttons come back labelled
                            // for install so the user can retry.
                            if (progress == 1.0) {
                                downLoadService.close();
                                mUpdateProgressText.setText("下载完成");
                                unbindService(connection);
                                connection = null;
                                String apkPath = Constants.Path.SDCARD + File.separator + mDownPath + File.separator + mApkName;
                                AppUtils.installApk(apkPath, UpdateDialogActivity.this);
                                ThreadUtils.runInUIThreadDelay(new Runnable() {
                                    @Override
                                    public void run() {
                                        mUpdateNow.setText("立即安装");
                                        mOpContent.setVisibility(View.VISIBLE);
                                        mDownloadProgress.setVisibility(View.GONE);
                                    }
                                }, 200);
                            } else {
                                // Below completion, the download_now string is filled with the
                                // percent, e.g. "45%", and rendered as HTML.
                                String notificaton = String.format(getResources().getString(R.string.download_now), percent + "%");
                                mUpdateProgressText.setText(Html.fromHtml(notificaton));
                            }
                        }
                    });
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };
            Intent intent = new Intent(this, DownLoadService.class);
            intent.putExtra("download_url", mDownUrl);
            intent.putExtra("apk_name", mApkName);
            intent.putExtra("app_notification", !mIsForceUpdate);
            intent.putExtra("app_name", "番茄短视频");
            intent.putExtra("download_path", mDownPath);
            intent.putExtra("app_verion", mVersionName);
            intent.putExtra("app_code", mVersionCode);
            // BIND_AUTO_CREATE starts the service for the binding if it is not already running.
            bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } else {
            Intent intent = new Intent(this, DownLoadService.class);
            intent.putExtra("download_url", mDownUrl);
            intent.putExtra("apk_name", mApkName);
            intent.putExtra("app_notification", !mIsForceUpdate);
            intent.putExtra("app_name", "番茄短视频");
            intent.putExtra("download_path", mDownPath);
            intent.putExtra("app_verion", mVersionName);
            intent.putExtra("app_code", mVersionCode);
            // Started rather than bound, so this dialog receives no progress for an optional
            // download.
            startService(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // A forced download still bound when the dialog goes is released with it.
        if (connection != null) {
            unbindService(connection);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the fade on every exit, including toMainActivity and the ignore and later
        // buttons.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_now: {
                // For download type 1, each listed store's &&-separated package names are checked
                // in turn. The first installed one for which goMarket succeeds ends the click.
                // With no such store, or any other download type, the code falls through to the
                // download path.
                if (mDownloadType == 1) {
                    if (mDownloadMarket != null) {
                        if (mDownloadMarket.length != 0) {
                            for (String marketName : mDownloadMarket) {
                                String packagesName = MarketConst.MARKET_LIST.get(marketName);
                                for (String marketPackage : packagesName.split("&&")) {
                                    boolean isInstall = AppUtils.isAppInstall(ContextUtil.get().getContext(), marketPackage);
                                    boolean isSuccess = false;
                                    if (isInstall) {
                                        // goMarket is given this app's package name; the store
                                        // package only decides whether to try.
                                        isSuccess = AppUtils.goMarket(UpdateDialogActivity.this, getPackageName());
                                    }
                                    if (isSuccess) {
                                        // Tracked here because the early return skips the tracking
                                        // call at the end.
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                // With storage permission granted the update proceeds at once; otherwise it
                // proceeds only from the grant callback.
                boolean permitStorage = XXPermissions.isGranted(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!permitStorage) {
                    XXPermissions.with(UpdateDialogActivity.this)
                            .permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    if (mIsForceUpdate) {
                                        updateForForce();
                                    } else {
                                        updateForNotForce();
                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    // After the toast, an optional update moves on to the main
                                    // screen, while a forced one keeps the dialog open.
                                    Toast.makeText(UpdateDialogActivity.this, "您拒绝了存储权限，手动打开即可完成更新", Toast.LENGTH_LONG).show();
                                    if (!mIsForceUpdate) {
                                        toMainActivity();
                                    }
                                }
                            });
                } else {
                    if (mIsForceUpdate) {
                        updateForForce();
                    } else {
                        updateForNotForce();
                    }
                }
            }
            break;
            case R.id.update_ignore: {
                // Stores the ignore flag for this version code before leaving.
                PreferenceUtils.setKeyDownloadFile(getApplicationContext(), VERSION_IGNORE_PREFIX + mVersionCode, "1");
                toMainActivity();
            }
            break;
            case R.id.update_next: {
                toMainActivity();
            }
            break;
            default:
                break;
        }
        // Reached by every click except a successful store launch, which tracks and returns above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void updateForNotForce() {
        // True means an existing APK went to the installer and the dialog stays. False means a
        // download was started and the user moves on to the main screen.
        boolean copyok = toInstallFile();
        if (!copyok) {
           toMainActivity();
        }
    }

    private void toMainActivity() {
        startActivity(new Intent(this, NewMainActivity.class));
        finish();
    }

    private void updateForForce() {
        // When a download was started, the button row and tip are replaced by the progress panel
        // that the bound service updates.
        boolean copyok = toInstallFile();
        if (!copyok) {
            mOpContent.setVisibility(View.GONE);
            mDownloadProgress.setVisibility(View.VISIBLE);
            mUpdateTip.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the same path as initView, but from mDownUrl again. It returns true when the file
     * exists, and installs it unless its absolute path is empty. Otherwise it starts the download
     * and returns false.
     */
    private boolean toInstallFile() {
        String dirsdcardpath = Constants.Path.SDCARD + File.separator + mDownPath;
        int index = mDownUrl.lastIndexOf("/");
        String apkname = "/" + mDownUrl.substring(index + 1);
        File file = new File(dirsdcardpath + apkname);
        if (file.exists()) {
            //install
            String fileName = file.getAbsolutePath();
            if (!TextUtils.isEmpty(fileName)) {
                AppUtils.installApk(fileName, getApplicationContext());
            }
            return true;
        } else {
            startDownLoad();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back closes the dialog only for optional updates; a forced update can be left only by
        // installing.
        if (!mIsForceUpdate) {
            super.onBackPressed();
        }
    }
}
