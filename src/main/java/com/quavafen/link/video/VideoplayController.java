/*
 * A gesture controller with no layout of its own, since getLayoutId returns 0, and with
 * showNetWarning returning false. The feed attaches VideoPlayView to it as the visible control
 * component for each page.
 */
package com.quavafen.link.video;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import xyz.doikki.videoplayer.controller.GestureVideoController;

public class VideoplayController extends GestureVideoController {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    public VideoplayController(@NonNull Context context) {
        super(context);
    }

    public VideoplayController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoplayController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean showNetWarning() {
        return false;
    }
}
