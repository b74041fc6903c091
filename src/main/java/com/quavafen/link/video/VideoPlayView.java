/*
 * A full-page overlay registered as a control component of the player. It shows the thumbnail
 * while idle, a play button while paused, and toggles play or pause on a tap. Each constructor
 * inflates layout_videoplay_controller, finds both images, installs the click listener and reads
 * the touch slop. onTouchEvent turns a press and release that stay within the slop into
 * performClick. The click then uses the ControlWrapper handed in through attach.
 */
package com.quavafen.link.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavafen.link.R;

import xyz.doikki.videoplayer.player.VideoView;

public class VideoPlayView extends FrameLayout implements xyz.doikki.videoplayer.controller.IControlComponent {

    //视频控制器
    private xyz.doikki.videoplayer.controller.ControlWrapper controller;

    //加载视频缩略图
    private ImageView thumbView;
    //开始按钮
    private ImageView playButton;

    //滑动事件最小距离
    private int touchSlop;
    //点击事件按下位置
    private int downX, downY;


    public VideoPlayView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_videoplay_controller, this, true);

        thumbView = findViewById(R.id.iv_thumb);
        playButton = findViewById(R.id.play_btn);

        // controller is set only through attach(controller); a click before that throws a
        // NullPointerException, which onTouchEvent catches.
        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                controller.togglePlay();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * The attribute-taking constructors are the ones layout inflation uses. All three perform the
     * same setup.
     */
    public VideoPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_videoplay_controller, this, true);

        thumbView = findViewById(R.id.iv_thumb);
        playButton = findViewById(R.id.play_btn);

        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                controller.togglePlay();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public VideoPlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_videoplay_controller, this, true);

        thumbView = findViewById(R.id.iv_thumb);
        playButton = findViewById(R.id.play_btn);

        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                controller.togglePlay();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * @param play 根据播放状态播放或暂停视频
     */
    public void togglePlayback(boolean play) {
        // start or pause is called only when the state would change. attach must have run first.
        if (play) {
            if (!controller.isPlaying()) controller.start();
        } else {
            if (controller.isPlaying()) controller.pause();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //按下与抬起的位移小于touchSlop时视为点击
        switch (event.getAction()) {
            // Returning true on ACTION_DOWN claims the gesture, so the matching ACTION_UP is
            // delivered to this view.
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int upX = (int) event.getX();
                int upY = (int) event.getY();

                //判断点击区域
                if (Math.abs(upX - downX) < touchSlop && Math.abs(upY - downY) < touchSlop) {
                    try {
                        performClick();
                    } catch (NullPointerException exception) {

                    }
                }
            // ACTION_UP has no return of its own and falls through to here, so it returns false
            // after the click check.
            default:
                return false;
        }
    }

    @Override
    public void attach(@NonNull xyz.doikki.videoplayer.controller.ControlWrapper controller) {
        this.controller = controller;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Preparing, buffering and the other states leave both views as they are. The play button
        // is hidden only on PLAYING and shown only on PAUSED.
        switch (playState) {
            case VideoView.STATE_IDLE:
                //idle，显示缩略图
                thumbView.setVisibility(VISIBLE);
                break;
            case VideoView.STATE_PLAYING:
                //playing，隐藏缩略图和播放按钮
                thumbView.setVisibility(GONE);
                playButton.setVisibility(GONE);
                break;
            case VideoView.STATE_PAUSED:
                //pause，显示播放按钮
                thumbView.setVisibility(GONE);
                playButton.setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

    }

    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    @Override
    public void setProgress(int currentPosition, int bufferedPercentage) {

    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }
}
