/*
 * Settings screen that shows the app version and cache size. Tapping a row clears the cache, opens
 * the agreement or privacy page, starts feedback or opens logout. Every click and lifecycle hook
 * also reports to the analytics helper after doing its own work.
 */
package com.quavafen.link;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavafen.base.utils.AppUtils;
import com.quavafen.base.utils.CacheUtil;
import com.quavafen.base.utils.NativeJumpUtil;
import com.quavafen.base.utils.ToastUtils;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.support.functions.FunctionEntrance;

public class MyFragment extends Fragment implements View.OnClickListener {
    private TextView mCache;
    private TextView mVersionView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching because the fragment adds the view itself; all five rows
        // share this fragment's onClick.
        View view = inflater.inflate(R.layout.fragment_setting,container,false);
        view.findViewById(R.id.rl_cache).setOnClickListener(this);
        view.findViewById(R.id.set_user_agreen).setOnClickListener(this);
        view.findViewById(R.id.set_privacy).setOnClickListener(this);
        view.findViewById(R.id.set_feedback).setOnClickListener(this);
        view.findViewById(R.id.set_loginout).setOnClickListener(this);
        mCache = view.findViewById(R.id.tv_cache);
        mVersionView = view.findViewById(R.id.tv_version);
        initData();
        return view;
    }

    /**
     * The version is shown with a V prefix; if measuring the cache throws, the label falls back to
     * 0MB.
     */
    private void initData() {
        String version = AppUtils.getAppVersionName(getContext(),getContext().getPackageName());
        mVersionView.setText("V"+version);
        try {
            String cache = CacheUtil.getTotalCacheSize(getContext());
            mCache.setText(cache);
        }catch (Exception e){
            e.printStackTrace();
            mCache.setText("0MB");
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_cache:
                CacheUtil.clearAllCache(getContext());
                // The label is set to 0MB directly rather than measured again after clearing.
                mCache.setText("0MB");
                ToastUtils.showSingleToast(getContext(),"缓存清理完成");
                break;
            case R.id.set_user_agreen:
                NativeJumpUtil.jumpProtocalPage();
                break;
            case R.id.set_privacy:
                NativeJumpUtil.jumpPrivatePage();
                break;
            case R.id.set_feedback:
                FunctionEntrance.launchUserFeedBackActivity(getContext());
                break;
            case R.id.set_loginout:
                SceneAdSdk.openLogoutPage(getActivity());
                break;
            default:
                break;
        }
        // Reached for every click, including ids the switch does not handle.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Each lifecycle override calls super first and then passes the same arguments to the tracking
     * helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
