package com.quavafen.base.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quavafen.base.utils.ActivityStackManager;

/**
 * Base of the app's activities: each one is kept in {@link ActivityStackManager} from create to
 * destroy, so the stack can be checked, topped and finished.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added right after super.onCreate, so the stack already holds this activity while a
        // subclass runs its own onCreate.
        ActivityStackManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so getTopActivity stops returning it first.
        ActivityStackManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
