/*
 * Wraps the activity_sign layout, whose root is a LinearLayout holding one back ImageButton,
 * another LinearLayout and six TextViews. Both inflate overloads end in bind, which resolves each
 * child by id in a fixed order and passes them all to the private constructor, so no binding can
 * be built with a null view. The order only shapes errors: the first absent id, not the full set,
 * names the NullPointerException. getRoot and signRoot hand back the same root view.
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

public final class ActivitySignBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnSignBack;

  @NonNull
  public final LinearLayout llSignWeek;

  /**
   * Not a separate child: bind fills it with the root cast to LinearLayout, so it is identical to
   * rootView.
   */
  @NonNull
  public final LinearLayout signRoot;

  @NonNull
  public final TextView tvSignBtn;

  @NonNull
  public final TextView tvSignCoins;

  @NonNull
  public final TextView tvSignDate;

  @NonNull
  public final TextView tvSignHint;

  @NonNull
  public final TextView tvSignState;

  @NonNull
  public final TextView tvSignStreak;

  private ActivitySignBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnSignBack,
      @NonNull LinearLayout llSignWeek, @NonNull LinearLayout signRoot,
      @NonNull TextView tvSignBtn, @NonNull TextView tvSignCoins, @NonNull TextView tvSignDate,
      @NonNull TextView tvSignHint, @NonNull TextView tvSignState, @NonNull TextView tvSignStreak) {
    this.rootView = rootView;
    this.btnSignBack = btnSignBack;
    this.llSignWeek = llSignWeek;
    this.signRoot = signRoot;
    this.tvSignBtn = tvSignBtn;
    this.tvSignCoins = tvSignCoins;
    this.tvSignDate = tvSignDate;
    this.tvSignHint = tvSignHint;
    this.tvSignState = tvSignState;
    this.tvSignStreak = tvSignStreak;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attaching is wanted, so the view is added by addView
    // below; that call needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_sign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.btnSignBack;
      ImageButton btnSignBack = ViewBindings.findChildViewById(rootView, id);
      if (btnSignBack == null) {
        break missingId;
      }

      id = R.id.llSignWeek;
      LinearLayout llSignWeek = ViewBindings.findChildViewById(rootView, id);
      if (llSignWeek == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a layout whose root is not a LinearLayout
      // throws ClassCastException here, after the first two lookups have passed.
      LinearLayout signRoot = (LinearLayout) rootView;

      id = R.id.tvSignBtn;
      TextView tvSignBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvSignBtn == null) {
        break missingId;
      }

      id = R.id.tvSignCoins;
      TextView tvSignCoins = ViewBindings.findChildViewById(rootView, id);
      if (tvSignCoins == null) {
        break missingId;
      }

      id = R.id.tvSignDate;
      TextView tvSignDate = ViewBindings.findChildViewById(rootView, id);
      if (tvSignDate == null) {
        break missingId;
      }

      id = R.id.tvSignHint;
      TextView tvSignHint = ViewBindings.findChildViewById(rootView, id);
      if (tvSignHint == null) {
        break missingId;
      }

      id = R.id.tvSignState;
      TextView tvSignState = ViewBindings.findChildViewById(rootView, id);
      if (tvSignState == null) {
        break missingId;
      }

      id = R.id.tvSignStreak;
      TextView tvSignStreak = ViewBindings.findChildViewById(rootView, id);
      if (tvSignStreak == null) {
        break missingId;
      }

      return new ActivitySignBinding((LinearLayout) rootView, btnSignBack, llSignWeek, signRoot,
          tvSignBtn, tvSignCoins, tvSignDate, tvSignHint, tvSignState, tvSignStreak);
    }
    // id still holds the lookup that failed, because each step assigns it before searching;
    // getResourceName turns it into the package:type/name form, so a missing tvSignHint reports
    // that name and not a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
