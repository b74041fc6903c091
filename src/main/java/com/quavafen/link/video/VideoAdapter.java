/*
 * Feeds the pages of a ViewPager from a list of VideoBean entries and reuses page views through a
 * small pool. instantiateItem takes a pooled view or inflates item_video_view, binds the bean at
 * that position into the VideoHolder kept in the view's tag, and adds the view to the container.
 * destroyItem detaches the view, calls PreloadManager.removePreloadTask for the bean's url and
 * puts the view back in the pool. addBeans replaces the whole list and calls notifyDataSetChanged.
 */
package com.quavafen.link.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.quavafen.link.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.PreloadManager;

/**
 * description ：视频数据适配器
 */
public class VideoAdapter extends PagerAdapter {

    private List<VideoBean> mVideoBeans = new ArrayList<>();

    /**
     * Holds views removed in destroyItem until they are reused. Each one carries its VideoHolder
     * as a tag, which the VideoHolder constructor sets and instantiateItem reads back with getTag.
     */
    private List<View> mViewPool = new ArrayList<>();

    public void addBeans(List<VideoBean> beans) {
        mVideoBeans.clear();
        mVideoBeans.addAll(beans);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mVideoBeans == null ? 0 : mVideoBeans.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Context ctx = container.getContext();
        View rootView = null;

        //取缓存
        if (mViewPool.size() > 0) {
            rootView = mViewPool.get(0);
            mViewPool.remove(0);
        }

        VideoHolder holder;//视图容器

        //没有缓存时新建视图
        if (rootView == null) {
            rootView = LayoutInflater.from(ctx).inflate(R.layout.item_video_view, container, false);
            holder = new VideoHolder(rootView);
        } else {
            holder = (VideoHolder) rootView.getTag();
        }

        VideoBean bean = mVideoBeans.get(position);

        // VideoFeedController.playVideoAt reads this position to find the attached page for an
        // index among the pager's children.
        holder.position = position;

        // A video page hands its url and position to PreloadManager and loads the thumbnail over a
        // black placeholder. An ad page hides the play view. Any other type leaves the visibility
        // the reused view already had.
        switch (bean.getType()) {
            case VideoType.TYPE_VIDEO:
                PreloadManager.getInstance(ctx).addPreloadTask(bean.getUrl(), position);

                Glide.with(ctx)
                        .load(bean.getThumbUrl())
                        .placeholder(R.drawable.background_black)
                        .into(holder.thumbView);
                holder.playView.setVisibility(View.VISIBLE);
                break;
            case VideoType.TYPE_AD:
                holder.playView.setVisibility(View.GONE);
                break;
        }

        container.addView(rootView);
        return rootView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);

        // The bean is looked up by the page's position in the current list, so the url sent to
        // removePreloadTask is whatever the list holds at that index now.
        VideoBean bean = mVideoBeans.get(position);

        PreloadManager.getInstance(container.getContext()).removePreloadTask(bean.getUrl());

        mViewPool.add(view);
    }

    public static class VideoHolder {
        public VideoPlayView playView;
        public ImageView thumbView;
        public int position;
        public FrameLayout container;

        /**
         * Stores itself as the item view's tag. Note that thumbView is searched for inside
         * playView, not inside the item root.
         */
        VideoHolder(@NonNull View itemView) {
            playView = itemView.findViewById(R.id.video_play_view);
            thumbView = playView.findViewById(R.id.iv_thumb);
            container = itemView.findViewById(R.id.container);

            itemView.setTag(this);
        }

    }

}
