/*
 * Wraps the activity_shop layout: inflate builds the view tree and hands it to bind, which finds a
 * back ImageButton, a LinearLayout and a TextView by id and stores them with the root in final
 * fields. The root must itself be a LinearLayout and is kept twice, as the private root returned
 * by getRoot and as the public shopRoot. A missing child ends bind with a NullPointerException
 * naming its resource id, so any binding that exists holds every view.
 */
package com.game.classicsnake.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.game.classicsnake.R;

public final class ActivityShopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnShopBack;

  @NonNull
  public final LinearLayout llShopRows;

  /**
   * Same object as rootView, because bind casts the root instead of searching for a child.
   */
  @NonNull
  public final LinearLayout shopRoot;

  @NonNull
  public final TextView tvShopCoins;

  private ActivityShopBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnShopBack,
      @NonNull LinearLayout llShopRows, @NonNull LinearLayout shopRoot,
      @NonNull TextView tvShopCoins) {
    this.rootView = rootView;
    this.btnShopBack = btnShopBack;
    this.llShopRows = llShopRows;
    this.shopRoot = shopRoot;
    this.tvShopCoins = tvShopCoins;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for it, while attaching is left to
    // addView below; when attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_shop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShopBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.btnShopBack;
      ImageButton btnShopBack = ViewBindings.findChildViewById(rootView, id);
      if (btnShopBack == null) {
        break missingId;
      }

      id = R.id.llShopRows;
      LinearLayout llShopRows = ViewBindings.findChildViewById(rootView, id);
      if (llShopRows == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with a ClassCastException, before the last
      // lookup runs.
      LinearLayout shopRoot = (LinearLayout) rootView;

      id = R.id.tvShopCoins;
      TextView tvShopCoins = ViewBindings.findChildViewById(rootView, id);
      if (tvShopCoins == null) {
        break missingId;
      }

      return new ActivityShopBinding((LinearLayout) rootView, btnShopBack, llShopRows, shopRoot,
          tvShopCoins);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
