/*
 * Shows MyFragment straight in the window's content view, with no layout of its own.
 */
package com.quavafen.link.main;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quavafen.base.base.BaseActivity;
import com.quavafen.link.MyFragment;

/**
 * The settings screen that the page's openNotify opens: shows {@link MyFragment}.
 */
@Route(path = "/main/SettingActivity")
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after re-creation the fragment manager restores MyFragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyFragment()).commitNow();
        }
    }
}
