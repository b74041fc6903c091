package com.quavafen.link.main;

import android.content.Intent;
import android.os.Bundle;

import com.quavafen.base.base.BaseActivity;

/**
 * The video screen is the main screen, whose game page fills its video feed: it hands its extras on
 * to the one NewMainActivity (singleTask, so a main screen that is there is brought back) and closes.
 */
public class VideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All of this intent's extras are copied onto the new intent, so whatever the caller sent
        // reaches NewMainActivity.
        startActivity(new Intent(this, NewMainActivity.class).putExtras(getIntent()));
        finish();
    }
}
