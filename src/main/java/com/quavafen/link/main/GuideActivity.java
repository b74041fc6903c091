/*
 * Shows the first-run guide layout and waits for its start button, which writes false under
 * "app_is_first_in" in the default preferences, opens VideoActivity and finishes.
 */
package com.quavafen.link.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quavafen.base.base.BaseActivity;
import com.quavafen.base.utils.ContextUtil;
import com.quavafen.base.utils.PreferencesManager;
import com.quavafen.link.R;

/**
 * First-run guide: its button clears "app_is_first_in", so the splash goes straight to the videos
 * from then on, and opens the videos.
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesManager preferences = PreferencesManager.getDefaultSharedPreference(ContextUtil.get().getContext());
                preferences.putBoolean("app_is_first_in", false);
                // The flag is committed before the video screen is started.
                preferences.commit();
                startActivity(new Intent(GuideActivity.this, VideoActivity.class));
                // Finishing takes the guide off the back stack, so pressing back from the videos
                // does not return to it.
                finish();
            }
        });
    }
}
