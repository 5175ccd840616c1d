/*
 * Wraps the activity_team layout, tying a back ImageButton, a row LinearLayout and five TextViews
 * to final fields of one object. inflate builds the tree from the layout resource and delegates to
 * bind, which is also the entry point for a view inflated elsewhere. bind checks children in
 * declaration order, casts the root to LinearLayout, and throws a NullPointerException with the
 * first missing id's name, so the constructor is only reached once all views are found. teamRoot
 * and the root behind getRoot are one object.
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

public final class ActivityTeamBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnTeamBack;

  @NonNull
  public final LinearLayout llTeamRows;

  /**
   * Filled with the cast root, not a child lookup, so it always equals what getRoot returns.
   */
  @NonNull
  public final LinearLayout teamRoot;

  @NonNull
  public final TextView tvEmblemChar;

  @NonNull
  public final TextView tvTeamLevel;

  @NonNull
  public final TextView tvTeamMotto;

  @NonNull
  public final TextView tvTeamName;

  @NonNull
  public final TextView tvTeamTotal;

  private ActivityTeamBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnTeamBack,
      @NonNull LinearLayout llTeamRows, @NonNull LinearLayout teamRoot,
      @NonNull TextView tvEmblemChar, @NonNull TextView tvTeamLevel, @NonNull TextView tvTeamMotto,
      @NonNull TextView tvTeamName, @NonNull TextView tvTeamTotal) {
    this.rootView = rootView;
    this.btnTeamBack = btnTeamBack;
    this.llTeamRows = llTeamRows;
    this.teamRoot = teamRoot;
    this.tvEmblemChar = tvEmblemChar;
    this.tvTeamLevel = tvTeamLevel;
    this.tvTeamMotto = tvTeamMotto;
    this.tvTeamName = tvTeamName;
    this.tvTeamTotal = tvTeamTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTeamBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attach: the root has no parent layout
    // params and is not added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTeamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params to the inflater; attaching happens in the addView
    // call below, which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_team, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTeamBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.btnTeamBack;
      ImageButton btnTeamBack = ViewBindings.findChildViewById(rootView, id);
      if (btnTeamBack == null) {
        break missingId;
      }

      id = R.id.llTeamRows;
      LinearLayout llTeamRows = ViewBindings.findChildViewById(rootView, id);
      if (llTeamRows == null) {
        break missingId;
      }

      // A root of any other type throws ClassCastException here, and only after the back button
      // and row container were found.
      LinearLayout teamRoot = (LinearLayout) rootView;

      id = R.id.tvEmblemChar;
      TextView tvEmblemChar = ViewBindings.findChildViewById(rootView, id);
      if (tvEmblemChar == null) {
        break missingId;
      }

      id = R.id.tvTeamLevel;
      TextView tvTeamLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvTeamLevel == null) {
        break missingId;
      }

      id = R.id.tvTeamMotto;
      TextView tvTeamMotto = ViewBindings.findChildViewById(rootView, id);
      if (tvTeamMotto == null) {
        break missingId;
      }

      id = R.id.tvTeamName;
      TextView tvTeamName = ViewBindings.findChildViewById(rootView, id);
      if (tvTeamName == null) {
        break missingId;
      }

      id = R.id.tvTeamTotal;
      TextView tvTeamTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTeamTotal == null) {
        break missingId;
      }

      // Reached only when all five TextView lookups succeeded; rootView is cast again here, giving
      // the same object as teamRoot.
      return new ActivityTeamBinding((LinearLayout) rootView, btnTeamBack, llTeamRows, teamRoot,
          tvEmblemChar, tvTeamLevel, tvTeamMotto, tvTeamName, tvTeamTotal);
    }
    // id names the failing lookup, since each check sets it first; if tvTeamMotto is missing, the
    // message names that resource and no later view is searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
