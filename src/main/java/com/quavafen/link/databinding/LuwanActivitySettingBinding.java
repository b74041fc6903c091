/*
 * Abstract binding for the settings layout luwan_activity_setting. It holds nine views as final
 * fields, which a subclass fills through the protected constructor. Every static inflate and bind
 * method ends in ViewDataBinding.inflateInternal or bind with that layout ID. The non-deprecated
 * forms pass DataBindingUtil's default component.
 */
package com.quavafen.link.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quavafen.base.widge.CommonNorToolbar;
import com.quavafen.link.R;

public abstract class LuwanActivitySettingBinding extends ViewDataBinding {

  @NonNull
  public final RelativeLayout rlCache;

  @NonNull
  public final RelativeLayout rlPermissionsSettings;

  @NonNull
  public final RelativeLayout rlVersion;

  @NonNull
  public final RelativeLayout setPrivacy;

  @NonNull
  public final RelativeLayout setUserAgreen;

  @NonNull
  public final CommonNorToolbar toolbar;

  @NonNull
  public final TextView tvCache;

  @NonNull
  public final TextView tvLogoutButton;

  @NonNull
  public final TextView tvVersion;

  /**
   * _localFieldCount is the number of observables the subclass tracks. The views arrive already
   * found by the subclass and are only stored here.
   */
  protected LuwanActivitySettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rlCache, RelativeLayout rlPermissionsSettings, RelativeLayout rlVersion,
      RelativeLayout setPrivacy, RelativeLayout setUserAgreen, CommonNorToolbar toolbar,
      TextView tvCache, TextView tvLogoutButton, TextView tvVersion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rlCache = rlCache;
    this.rlPermissionsSettings = rlPermissionsSettings;
    this.rlVersion = rlVersion;
    this.setPrivacy = setPrivacy;
    this.setUserAgreen = setUserAgreen;
    this.toolbar = toolbar;
    this.tvCache = tvCache;
    this.tvLogoutButton = tvLogoutButton;
    this.tvVersion = tvVersion;
  }

  /**
   * root supplies the layout parameters, and attachToRoot decides whether the inflated view is
   * added to it.
   */
  @NonNull
  public static LuwanActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static LuwanActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LuwanActivitySettingBinding>inflateInternal(inflater, R.layout.luwan_activity_setting, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root view
   * itself.
   */
  @NonNull
  public static LuwanActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static LuwanActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LuwanActivitySettingBinding>inflateInternal(inflater, R.layout.luwan_activity_setting, null, false, component);
  }

  /**
   * view must be the root of a luwan_activity_setting layout; the result is cast to this type.
   */
  public static LuwanActivitySettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static LuwanActivitySettingBinding bind(@NonNull View view, @Nullable Object component) {
    return (LuwanActivitySettingBinding)bind(component, view, R.layout.luwan_activity_setting);
  }
}
