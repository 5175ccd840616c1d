/*
 * Binds the leaderboard layout's back button, row container and six text views to typed fields.
 * inflate builds the tree from the layout and delegates to bind, which can also be called on a
 * tree inflated elsewhere. bind casts the root first, then checks each required id in turn. It
 * either returns a binding with every field non-null or throws a NullPointerException naming the
 * first id it could not find.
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

public final class ActivityLeaderboardBinding implements ViewBinding {
  /**
   * Returned by getRoot and set to the same LinearLayout object as boardRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout boardRoot;

  @NonNull
  public final ImageButton btnBoardBack;

  @NonNull
  public final LinearLayout llBoardRows;

  @NonNull
  public final TextView tvBoardMetric;

  @NonNull
  public final TextView tvBoardMy;

  @NonNull
  public final TextView tvTabClassic;

  @NonNull
  public final TextView tvTabDuo;

  @NonNull
  public final TextView tvTabEndless;

  @NonNull
  public final TextView tvTabQuest;

  private ActivityLeaderboardBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout boardRoot, @NonNull ImageButton btnBoardBack,
      @NonNull LinearLayout llBoardRows, @NonNull TextView tvBoardMetric,
      @NonNull TextView tvBoardMy, @NonNull TextView tvTabClassic, @NonNull TextView tvTabDuo,
      @NonNull TextView tvTabEndless, @NonNull TextView tvTabQuest) {
    this.rootView = rootView;
    this.boardRoot = boardRoot;
    this.btnBoardBack = btnBoardBack;
    this.llBoardRows = llBoardRows;
    this.tvBoardMetric = tvBoardMetric;
    this.tvBoardMy = tvBoardMy;
    this.tvTabClassic = tvTabClassic;
    this.tvTabDuo = tvTabDuo;
    this.tvTabEndless = tvTabEndless;
    this.tvTabQuest = tvTabQuest;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLeaderboardBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the new root gets no layout params from a parent and is
    // not added to any view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLeaderboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root by hand when asked; a null parent with attachToParent
    // true fails at addView.
    View root = inflater.inflate(R.layout.activity_leaderboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLeaderboardBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves this block early, with id holding the id that could not be found.
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException even if every child id exists.
      LinearLayout boardRoot = (LinearLayout) rootView;

      id = R.id.btnBoardBack;
      ImageButton btnBoardBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBoardBack == null) {
        break missingId;
      }

      id = R.id.llBoardRows;
      LinearLayout llBoardRows = ViewBindings.findChildViewById(rootView, id);
      if (llBoardRows == null) {
        break missingId;
      }

      id = R.id.tvBoardMetric;
      TextView tvBoardMetric = ViewBindings.findChildViewById(rootView, id);
      if (tvBoardMetric == null) {
        break missingId;
      }

      id = R.id.tvBoardMy;
      TextView tvBoardMy = ViewBindings.findChildViewById(rootView, id);
      if (tvBoardMy == null) {
        break missingId;
      }

      id = R.id.tvTabClassic;
      TextView tvTabClassic = ViewBindings.findChildViewById(rootView, id);
      if (tvTabClassic == null) {
        break missingId;
      }

      id = R.id.tvTabDuo;
      TextView tvTabDuo = ViewBindings.findChildViewById(rootView, id);
      if (tvTabDuo == null) {
        break missingId;
      }

      id = R.id.tvTabEndless;
      TextView tvTabEndless = ViewBindings.findChildViewById(rootView, id);
      if (tvTabEndless == null) {
        break missingId;
      }

      id = R.id.tvTabQuest;
      TextView tvTabQuest = ViewBindings.findChildViewById(rootView, id);
      if (tvTabQuest == null) {
        break missingId;
      }

      // Only reached after all eight lookups succeed; the root is passed twice, as rootView and as
      // boardRoot.
      return new ActivityLeaderboardBinding((LinearLayout) rootView, boardRoot, btnBoardBack,
          llBoardRows, tvBoardMetric, tvBoardMy, tvTabClassic, tvTabDuo, tvTabEndless, tvTabQuest);
    }
    // The id left by the failed lookup is turned into its resource name so the exception says
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
