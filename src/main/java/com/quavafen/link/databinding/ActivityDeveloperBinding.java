/*
 * An abstract data-binding class for the developer screen's layout. Its constructor receives the
 * root view and each child view already found, and stores them in public final fields. Screens
 * then reach those views as fields rather than by looking up ids. It adds no behaviour beyond
 * ViewDataBinding.
 */
package com.quavafen.link.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.quavafen.base.widge.CommonNorToolbar;

/**
 * Holds the views of activity_developer; every field is assigned once in the constructor.
 */
public abstract class ActivityDeveloperBinding extends ViewDataBinding {

  @NonNull
  public final Button changeClientId;

  @NonNull
  public final Button changeLinkUrl;

  @NonNull
  public final EditText clientId;

  @NonNull
  public final EditText linkUrl;

  @NonNull
  public final RelativeLayout rlBearTest;

  @NonNull
  public final RelativeLayout rlBearTest2;

  @NonNull
  public final RelativeLayout rlChange;

  @NonNull
  public final RelativeLayout rlLinkUrl;

  @NonNull
  public final RelativeLayout rlTest;

  @NonNull
  public final RelativeLayout rlX5;

  @NonNull
  public final CommonNorToolbar toolbar;

  @NonNull
  public final TextView tvEnv;

  /**
   * The first three arguments go to ViewDataBinding unchanged, and the view arguments come in the
   * same order as the fields they fill.
   */
  protected ActivityDeveloperBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button changeClientId, Button changeLinkUrl, EditText clientId, EditText linkUrl,
      RelativeLayout rlBearTest, RelativeLayout rlBearTest2, RelativeLayout rlChange,
      RelativeLayout rlLinkUrl, RelativeLayout rlTest, RelativeLayout rlX5, CommonNorToolbar toolbar,
      TextView tvEnv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.changeClientId = changeClientId;
    this.changeLinkUrl = changeLinkUrl;
    this.clientId = clientId;
    this.linkUrl = linkUrl;
    this.rlBearTest = rlBearTest;
    this.rlBearTest2 = rlBearTest2;
    this.rlChange = rlChange;
    this.rlLinkUrl = rlLinkUrl;
    this.rlTest = rlTest;
    this.rlX5 = rlX5;
    this.toolbar = toolbar;
    this.tvEnv = tvEnv;
  }
}
