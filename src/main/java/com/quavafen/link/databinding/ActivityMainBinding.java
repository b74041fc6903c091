/*
 * An abstract data-binding class for the main screen's layout. It keeps the layout's views, among
 * them a NoDataView cover and a ScrollableViewPager, as public final fields set once by the
 * constructor. It also has a bindable MainViewHolder slot, which the subclass fills through
 * setViewmodel.
 */
package com.quavafen.link.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.quavafen.base.widge.NoDataView;
import com.quavafen.base.widge.ScrollableViewPager;
import com.quavafen.link.main.viewholder.MainViewHolder;

/**
 * Holds the views of activity_main; every field is assigned once in the constructor.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {

  @NonNull
  public final View mainTabBg;

  @NonNull
  public final FrameLayout mainTabFt;

  @NonNull
  public final FrameLayout mainView;

  /**
   * The BindingAdapter for dataLoading and loadingError lets layout expressions call setState on
   * this view.
   */
  @NonNull
  public final NoDataView noDataLayout;

  @NonNull
  public final FrameLayout popContent;

  @NonNull
  public final LinearLayout tabs;

  @NonNull
  public final ScrollableViewPager viewPager;

  /**
   * The model that the layout's expressions read; it stays null until setViewmodel is called, and
   * the setter accepts null.
   */
  @Bindable
  protected MainViewHolder mViewmodel;

  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View mainTabBg, FrameLayout mainTabFt, FrameLayout mainView, NoDataView noDataLayout,
      FrameLayout popContent, LinearLayout tabs, ScrollableViewPager viewPager) {
    // The first three arguments go to ViewDataBinding unchanged, and each view argument fills the
    // field of the same name.
    super(_bindingComponent, _root, _localFieldCount);
    this.mainTabBg = mainTabBg;
    this.mainTabFt = mainTabFt;
    this.mainView = mainView;
    this.noDataLayout = noDataLayout;
    this.popContent = popContent;
    this.tabs = tabs;
    this.viewPager = viewPager;
  }

  public abstract void setViewmodel(@Nullable MainViewHolder viewmodel);
}
