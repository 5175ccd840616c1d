/*
 * Binds the level-select layout's back button, level grid and summary text to typed fields.
 * inflate builds the tree and hands it to bind; bind alone serves trees inflated elsewhere. Each
 * required id is looked up in order, and the first one missing ends bind with a
 * NullPointerException naming it.
 */
package com.game.classicsnake.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.game.classicsnake.R;

public final class ActivityLevelSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnLevelBack;

  @NonNull
  public final GridLayout gridLevels;

  /**
   * Not looked up: bind casts the root to LinearLayout and stores that same object here and in
   * rootView.
   */
  @NonNull
  public final LinearLayout levelRoot;

  @NonNull
  public final TextView tvLevelSummary;

  private ActivityLevelSelectBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnLevelBack, @NonNull GridLayout gridLevels,
      @NonNull LinearLayout levelRoot, @NonNull TextView tvLevelSummary) {
    this.rootView = rootView;
    this.btnLevelBack = btnLevelBack;
    this.gridLevels = gridLevels;
    this.levelRoot = levelRoot;
    this.tvLevelSummary = tvLevelSummary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLevelSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLevelSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; when attachToParent is true the root is added to parent
    // below, which then must not be null.
    View root = inflater.inflate(R.layout.activity_level_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLevelSelectBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block skips construction and keeps the failing id in id for the
    // message.
    missingId: {
      id = R.id.btnLevelBack;
      ImageButton btnLevelBack = ViewBindings.findChildViewById(rootView, id);
      if (btnLevelBack == null) {
        break missingId;
      }

      id = R.id.gridLevels;
      GridLayout gridLevels = ViewBindings.findChildViewById(rootView, id);
      if (gridLevels == null) {
        break missingId;
      }

      // The cast sits between lookups, so a missing btnLevelBack or gridLevels is reported even
      // when the root is not a LinearLayout.
      LinearLayout levelRoot = (LinearLayout) rootView;

      id = R.id.tvLevelSummary;
      TextView tvLevelSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvLevelSummary == null) {
        break missingId;
      }

      return new ActivityLevelSelectBinding((LinearLayout) rootView, btnLevelBack, gridLevels,
          levelRoot, tvLevelSummary);
    }
    // Maps the failing numeric id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
