/*
 * Bottom tab bar that dresses existing TabLayout tabs with a custom view holding an icon, a title
 * and a message badge. setItems binds one bean per tab position, stores it as the tab tag and
 * styles position 0 as selected. On each selection, refreshTabs resets all tabs to the normal icon
 * and colour, then updateSelectedTab restyles the chosen tab and sets the activity title. Icons
 * are cached per tab id in two maps. The tab with id 3 carries the badge.
 */
package com.quavafen.link.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavafen.base.statistics.StatisticsUitls;
import com.quavafen.base.utils.GlideApp;
import com.quavafen.base.utils.ViewUtil;
import com.quavafen.link.R;
import com.quavafen.link.main.adapter.MainSectionsPagerAdapter;
import com.quavafen.link.main.bean.MainTab;
import com.quavafen.link.main.bean.MainTab4Caesar;

import java.util.HashMap;
import java.util.List;

import unnamed.ImageTarget;
import unnamed.ImageTransition;

public class MainTabView extends TabLayout {

    /**
     * Icon caches keyed by tab id, filled by loadTabIcon when a non-GIF image arrives, so later
     * refreshes reuse the drawable instead of loading again.
     */
    private HashMap<Integer, Drawable> unselectedIcons;
    private HashMap<Integer, Drawable> selectedIcons;

    private MainSectionsPagerAdapter pagerAdapter;

    private List<MainTab4Caesar.ItemsBean> items;
    /**
     * Id of the selected bean, set during binding for position 0 and on each selection.
     * getCurrentTabPosition maps it back to a position.
     */
    private int selectedTabId;

    private int colorNormal;
    private int colorSelected;

    /**
     * Badge count for the tab with id 3; selecting that tab resets it to 0.
     */
    private int messageCount = 0;
    private int currentTabIndex = -1;

    public MainTabView(Context context) {
        super(context);
        initColors(context);
    }


    public MainTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors(context);
    }


    public MainTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initColors(context);
    }

    private void initColors(Context context) {
        colorNormal = getResources().getColor(R.color.main_tab_color_normal);
        colorSelected = getResources().getColor(R.color.main_default_black_color);
        unselectedIcons = new HashMap<>();
        selectedIcons = new HashMap<>();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Tabs must already exist: positions without a tab are skipped, and beans beyond the tab count
     * are not bound.
     */
    public void setItems(final List<MainTab4Caesar.ItemsBean> items) {
        this.items = items;
        currentTabIndex = -1;
        for (int position = 0; position < items.size(); position++) {
            final MainTab4Caesar.ItemsBean bean = items.get(position);
            TabLayout.Tab tab = this.getTabAt(position);
            if (tab == null) continue;

            // Tab views are LinearLayouts inside TabLayout; the edited params place each one at
            // the bottom with a 4dp bottom margin.
            if (tab.view instanceof LinearLayout) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.view.getLayoutParams();
                params.setMargins(0, 0, 0, ViewUtil.dp2px(4));
                params.gravity = Gravity.BOTTOM;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            // The bean is stored as the tab tag; refreshTabs and updateSelectedTab read it back
            // from there.
            tab.setTag(bean);
            tab.setCustomView(R.layout.view_main_tab);
            View customView = tab.getCustomView();
            if (customView != null) {
                bindTabView(position, bean, customView);
            }
        }

        // Each selection first resets every tab to its normal look, then restyles only the chosen
        // one, so one tab at a time shows the selected icon and colour.
        this.addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(Tab tab) {
                refreshTabs();
                updateSelectedTab(tab);
                if (tab.getTag() instanceof MainTab) {
                    MainTab mainTab = (MainTab) tab.getTag();
                    StatisticsUitls.tongJiClick("click_app_tab", "tab", tab.getPosition(), mainTab.getTitle(), "");
                }
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(Tab tab) {

            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });
    }

    private void bindTabView(final int index, MainTab4Caesar.ItemsBean bean, View tabView) {
        ImageView icon = tabView.findViewById(R.id.tab_icon);
        TextView name = tabView.findViewById(R.id.tab_name);
        if (bean == null || icon == null || name == null) {
            return;
        }
        final Context context = MainTabView.this.getContext();
        final int tabId = bean.getId();
        // Position 0 is styled as selected during binding: it uses the after image and sets the
        // activity title. Other positions get the before image and the normal colour.
        if (index == 0) {
            // 默认选中第一个
            if (context instanceof Activity) {
                ((Activity) context).setTitle(bean.getTitle());
            }
            selectedTabId = bean.getId();
            loadTabIcon(context, icon, bean.getAfImg(), selectedIcons, tabId);
            name.setTextColor(colorSelected);
        }

        if (index != 0) {
            loadTabIcon(context, icon, bean.getBfImg(), unselectedIcons, tabId);
            name.setTextColor(colorNormal);
        }
        name.setText(bean.getTitle());

    }

    private void refreshTabs() {
        for (int index = 0; index < this.getTabCount(); index++) {
            TabLayout.Tab tab = this.getTabAt(index);
            if (tab == null) continue;
            View customView = tab.getCustomView();
            if (customView == null) {
                continue;
            }
            MainTab4Caesar.ItemsBean bean = (MainTab4Caesar.ItemsBean) tab.getTag();
            ImageView icon = customView.findViewById(R.id.tab_icon);
            if (bean == null || icon == null) {
                continue;
            }
            int tabId = bean.getId();
            icon.setVisibility(VISIBLE);
            // A cached icon is reused; a missing entry starts a load. GIF icons are never cached,
            // so they load again on every refresh.
            if (unselectedIcons.containsKey(tabId)) {
                icon.setImageDrawable(unselectedIcons.get(tabId));
            } else {
                loadTabIcon(icon.getContext(), icon, bean.getBfImg(), unselectedIcons, tabId);
            }

            TextView name = customView.findViewById(R.id.tab_name);
            name.setTextColor(colorNormal);
            // The badge is only shown here, never hidden; hiding happens when tab 3 is selected.
            if (tabId == 3 && messageCount > 0) {
                TextView tv_message = customView.findViewById(R.id.tv_message);
                tv_message.setText(String.valueOf(messageCount));
                customView.findViewById(R.id.tv_message).setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateSelectedTab(Tab tab) {
        MainTab4Caesar.ItemsBean bean = (MainTab4Caesar.ItemsBean) tab.getTag();
        if (bean == null) {
            return;
        }
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setTitle(bean.getTitle());
        }
        selectedTabId = bean.getId();

        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }
        ImageView icon = customView.findViewById(R.id.tab_icon);
        if (icon == null) {
            return;
        }
        int tabId = bean.getId();
        if (selectedIcons.containsKey(tabId)) {
            icon.setImageDrawable(selectedIcons.get(tabId));
        } else {
            loadTabIcon(icon.getContext(), icon, bean.getAfImg(), selectedIcons, tabId);
        }

        TextView name = customView.findViewById(R.id.tab_name);
        name.setTextColor(colorSelected);
        // Selecting the tab with id 3 hides its badge and clears the count, so the following
        // refresh leaves it hidden.
        if (tabId == 3) {
            customView.findViewById(R.id.tv_message).setVisibility(View.INVISIBLE);
            messageCount = 0;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The icon caches are emptied, so a reattached bar loads its icons again.
        unselectedIcons.clear();
        selectedIcons.clear();
        // Adapter and items are dropped too, so getCurrentTabPosition needs setItems again after a
        // detach.
        pagerAdapter = null;
        items = null;
    }

    /**
     * A null or empty url leaves the icon unchanged. GIF urls load straight into the view through
     * GlideApp and skip the cache. Other urls go through a target that stores the drawable under
     * tabId in the given map and then shows it.
     */
    private void loadTabIcon(Context context, final ImageView imageView, String url, final HashMap cache, final int tabId) {
        if (url != null && !TextUtils.isEmpty(url)) {
            if (url.toLowerCase().endsWith(".gif")) {
                GlideApp.with(context)
                        .load(url)
                        .into(imageView);
            } else {
                Glide.with(context).load(url).into(new ImageTarget() {
                    @Override
                    public void onResourceReady(@NonNull Object resource, @Nullable ImageTransition transition) {
                        onDrawableReady((Drawable) resource, transition);
                    }

                    public void onDrawableReady(@NonNull Drawable resource, @Nullable ImageTransition<? super Drawable> transition) {
                        cache.put(tabId, resource);
                        if (imageView != null) {
                            imageView.setImageDrawable(resource);
                        }

                    }
                });
            }
        }
    }

    public void setFragmentAdapter(MainSectionsPagerAdapter adapter) {
        this.pagerAdapter = adapter;
    }


    public int getCurrentTabPosition() {
        // Linear search by id that returns 0 when no item matches. items must be set, since it is
        // null before setItems and after detach.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == selectedTabId) {
                return i;
            }
        }
        return 0;
    }

    private void refreshMessageBadge() {
        // A negative index means there is no tab to badge; setItems resets the index to -1.
        if (currentTabIndex < 0) {
            return;
        }
        TabLayout.Tab tab = this.getTabAt(currentTabIndex);
        if (tab == null) return;
        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }
        TextView tv_message = customView.findViewById(R.id.tv_message);
        tv_message.setText(String.valueOf(messageCount));
        customView.findViewById(R.id.tv_message).setVisibility(View.VISIBLE);
    }
}
