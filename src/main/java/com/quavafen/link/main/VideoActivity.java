package com.quavafen.link.main;

import android.os.Bundle;

import com.quavafen.base.base.BaseActivity;
import com.quavafen.link.R;
import com.quavafen.link.video.VideoFeedController;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BusEvent;

/**
 * The video screen: hosts the video feed, which registers this activity on EventBus; the feed's
 * BusEvents are handed on to it.
 */
public class VideoActivity extends BaseActivity {

    private VideoFeedController mVideoFeed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        mVideoFeed = new VideoFeedController(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getObrarenWebMessage(BusEvent busEvent) {
        mVideoFeed.handleEvent(busEvent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoFeed.onDestroy();
    }
}
